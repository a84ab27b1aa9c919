/*
 * Declares asynchronous post operations: three paged list queries, publishing, fetching one post
 * by id, deleting, and reporting a share. Lists and single objects arrive through an object
 * callback, while delete and the share report use a list callback typed to Void.
 */
package com.sysanex.xiaoshijie.data.post;

import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

public interface PostDataSource {
    void getList(int page, int pageSize, String topicId, ObjectCallback<BaseListBean<Post>> callback);

    void getSelectedPostsList(int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback);

    void getFollowPostsList(int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback);

    void publish(Post post, boolean isPersonalHome, ObjectCallback<String> callback);

    void detail(String id, ObjectCallback<Post> callback);

    void delete(String id, ListCallback<Void> callback);

    void postsShareReport(String postsId, ListCallback<Void> callback);
}
