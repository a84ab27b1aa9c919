/*
 * Sends like and unlike requests for a post through one shared, lazily created instance. Both
 * methods put the user's token, the post id and a timestamp into the parameters, send them with
 * AppApi.signPost to the add or delete endpoint, and pass the failure code and message or the
 * empty result straight to the callback.
 */
package com.sysanex.xiaoshijie.data.like;

import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class LikeRepository implements LikeDataSource {

    private static LikeRepository sInstance;

    public static LikeRepository getInstance() {
        // The inner null check under the class lock keeps a thread that passed the outer check
        // from building a second instance.
        if (null == sInstance) {
            synchronized (LikeRepository.class) {
                if (null == sInstance) {
                    sInstance = new LikeRepository();
                }
            }
        }
        return sInstance;
    }

    private LikeRepository() {
    }

    @Override
    public void add(String id, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("posts_id", id);
        // t holds the value of Util.getSecond at call time, so each signed request goes out with
        // its own timestamp next to the other parameters.
        params.put("t", Util.getSecond());
        AppApi.signPost("/api/userlike/add", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> bean) {
                callback.onSuccess(bean);
            }
        });
    }

    @Override
    public void delete(String id, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("posts_id", id);
        params.put("t", Util.getSecond());
        // Same parameters and signing as add; only the endpoint differs.
        AppApi.signPost("/api/userlike/delete", params, new JsonCallback<List<Void>>() {

            @Override
            protected void onSuccess(List<Void> bean) {
                callback.onSuccess(bean);
            }

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }
}
