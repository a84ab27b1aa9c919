/*
 * Declares a paged topic list fetch that reports its page through an ObjectCallback.
 */
package com.sysanex.xiaoshijie.data.topic;

import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

public interface TopicDataSource {
    void getList(int page, int pageSize, ObjectCallback<BaseListBean<Topic>> callback);
}
