/*
 * Declares submitting one feedback entry with text, a type code and attachment references.
 */
package com.sysanex.xiaoshijie.data.feedback;

import com.sysanex.xiaoshijie.data.callback.ListCallback;

import java.util.List;

public interface FeedbackDataSource {

    void addFeedback(String content, int type, List<String> attachments, ListCallback<Void> callback);
}
