/*
 * Calls the server's post endpoints, turning each request into a parameter map that starts with
 * the current user's token. Each parsed reply or failure goes straight to the caller's callback.
 * Reads use GET and the share report uses a plain POST, while publish and delete use signPost with
 * an added t value taken from a seconds clock. The paged list methods send page and page_size as
 * given, and getList adds a topic filter only when one is supplied. One instance is created lazily
 * under a class lock and kept in a volatile field.
 */
package com.sysanex.xiaoshijie.data.post;

import android.text.TextUtils;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;
import com.sysanex.xiaoshijie.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostRepository implements PostDataSource {
    /**
     * Volatile, so a thread that checks the field outside the lock sees a fully constructed
     * instance.
     */
    private static volatile PostRepository mInstance;

    private PostRepository() {

    }

    public static PostRepository getInstance() {
        if (mInstance == null) {
            synchronized (PostRepository.class) {
                if (mInstance == null) {
                    mInstance = new PostRepository();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void getList(int page, int pageSize, String topicId, ObjectCallback<BaseListBean<Post>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        // A null or empty topicId leaves topic_id out of the map entirely. For example, page 1,
        // size 20 and topicId "" send only token, page and page_size.
        if (!TextUtils.isEmpty(topicId)) {
            params.put("topic_id", topicId);
        }
        AppApi.get("/api/posts/getList", params, new JsonCallback<BaseListBean<Post>>() {
            @Override
            protected void onSuccess(BaseListBean<Post> list) {
                callback.onSuccess(list);
            }

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    @Override
    public void getSelectedPostsList(int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        AppApi.get("/api/posts/getSelectedPostsList", params, new JsonCallback<BaseListBean<Post>>() {
            @Override
            protected void onSuccess(BaseListBean<Post> list) {
                callback.onSuccess(list);
            }

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    @Override
    public void getFollowPostsList(int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        AppApi.get("/api/posts/getFollowPostsList", params, new JsonCallback<BaseListBean<Post>>() {
            @Override
            protected void onSuccess(BaseListBean<Post> list) {
                callback.onSuccess(list);
            }

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    @Override
    public void publish(Post post, boolean isPersonalHome, ObjectCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Content, topic id, picture URL and audio URL each pass through Util.nullToEmpty from the
        // util package before they go into the map.
        params.put("content", Util.nullToEmpty(post.getContent()));
        params.put("topic_id", Util.nullToEmpty(post.getTopic_id()));
        // The flag is sent as an integer: isPersonalHome true gives is_public=1, and false gives
        // is_public=0.
        params.put("is_public", isPersonalHome ? 1 : 0);
        params.put("pic_url", Util.nullToEmpty(post.getPic_url()));
        params.put("audio_url", Util.nullToEmpty(post.getAudio_url()));
        // t comes from the data package's Util, not the util package's Util imported above, which
        // is why the name is fully qualified. Publish and delete both add t before the request is
        // signed.
        params.put("t", com.sysanex.xiaoshijie.data.Util.getSecond());
        // signPost is used here instead of post, and delete does the same on its own map, which
        // also includes t.
        AppApi.signPost("/api/posts/publish", params, new JsonCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    @Override
    public void detail(String id, ObjectCallback<Post> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("id", id);
        AppApi.get("/api/posts/detail", params, new JsonCallback<Post>() {
            @Override
            protected void onSuccess(Post post) {
                callback.onSuccess(post);
            }

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    @Override
    public void delete(String id, ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("id", id);
        params.put("t", com.sysanex.xiaoshijie.data.Util.getSecond());
        AppApi.signPost("/api/posts/delete", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onSuccess(List<Void> list) {
                callback.onSuccess(list);
            }

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    @Override
    public void postsShareReport(String postsId, ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("posts_id", postsId);
        AppApi.post("/api/service/postsShareReport", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onSuccess(List<Void> list) {
                callback.onSuccess(list);
            }

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}
