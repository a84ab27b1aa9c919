/*
 * Submits user feedback as a POST with the current token, the content, an integer type and the
 * attachments. It then relays the server's failure code and message, or success, to the caller.
 * The single instance comes from a lazily created, lock-guarded getInstance.
 */
package com.sysanex.xiaoshijie.data.feedback;

import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class FeedbackRepository implements FeedbackDataSource {

    private static FeedbackRepository sInstance;

    public static FeedbackRepository getInstance() {
        if (sInstance == null) {
            synchronized (FeedbackRepository.class) {
                if (sInstance == null) {
                    sInstance = new FeedbackRepository();
                }
            }
        }
        return sInstance;
    }

    private FeedbackRepository() {
    }

    @Override
    public void addFeedback(String content, int type, List<String> attachments, final ListCallback<Void> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("content", content);
        map.put("type", type);
        // The attachment list is not put directly: Util.buildAttachment turns it into one value,
        // which Util.addParam stores under the enclosure key. Any handling of an empty or null
        // list depends on those helpers.
        Util.addParam(map, "enclosure", Util.buildAttachment(attachments));
        AppApi.post("/api/feedback/add", map, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> response) {
                callback.onSuccess(response);
            }
        });
    }
}
