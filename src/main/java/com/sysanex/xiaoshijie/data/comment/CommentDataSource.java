/*
 * Contract for a post's comments: paging through them, publishing one and deleting one, each tied
 * to the post id and answered through a callback.
 */
package com.sysanex.xiaoshijie.data.comment;

import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

public interface CommentDataSource {

    void getList(String postsId, int p, int pageSize, ObjectCallback<BaseListBean<Comment>> callback);

    void publish(String postsId, Comment comment, ListCallback<Void> callback);

    void delete(String postsId, String commentId, ListCallback<Void> callback);

}
