/*
 * Singleton that sends comment requests for a post, reading the login token from UserInfoCache
 * when each call is made. Every request, including the paged read, goes through AppApi.signPost,
 * and each JsonCallback passes failure and the parsed result straight to the caller's callback.
 * The post id is sent under "id" when listing but under "posts_id" when publishing or deleting,
 * where "id" names the comment instead.
 */
package com.sysanex.xiaoshijie.data.comment;

import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class CommentRepository implements CommentDataSource {

    private static CommentRepository sInstance;

    private CommentRepository() {

    }

    /**
     * The unlocked null check skips the lock once built; the second check under the class lock
     * stops two first callers from both creating an instance.
     */
    public static CommentRepository getInstance() {
        if (sInstance == null) {
            synchronized (CommentRepository.class) {
                if (sInstance == null) {
                    sInstance = new CommentRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void getList(String postsId, int p, int pageSize, final ObjectCallback<BaseListBean<Comment>> callback) {
        // Listing sends no "t" value, unlike publish and delete.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("id", postsId);
        params.put("page", p);
        params.put("page_size", pageSize);
        AppApi.signPost("/api/comment/getList", params, new JsonCallback<BaseListBean<Comment>>() {

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(BaseListBean<Comment> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void publish(String postsId, Comment comment, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Only the comment's content is sent, and a null comment throws NullPointerException here
        // before any request is made.
        params.put("content", comment.getContent());
        params.put("posts_id", postsId);
        params.put("t", Util.getSecond());
        AppApi.signPost("/api/comment/publish", params, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void delete(String postsId, String commentId, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("id", commentId);
        params.put("posts_id", postsId);
        params.put("t", Util.getSecond());
        // Success yields a List<Void>, so the caller learns only that the delete went through.
        AppApi.signPost("/api/comment/delete", params, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }
}
