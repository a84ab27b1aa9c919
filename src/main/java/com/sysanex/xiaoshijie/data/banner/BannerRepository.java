/*
 * Fetches banner lists by sending the cached token through AppApi's signed post and passing the
 * JsonCallback's failure or list straight to the caller's callback. The two methods differ only in
 * the endpoint, and unlike the signed auth calls neither adds a time value. The repository keeps
 * no state beyond its singleton instance.
 */
package com.sysanex.xiaoshijie.data.banner;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class BannerRepository implements BannerDataSource {

    /**
     * Lazily created single instance, built on the first getInstance call.
     */
    private static BannerRepository sInstance;

    /**
     * The second null check under the class lock stops two racing threads from each creating an
     * instance.
     */
    public static BannerRepository getInstance() {
        if (sInstance == null) {
            synchronized (BannerRepository.class) {
                if (sInstance == null) {
                    sInstance = new BannerRepository();
                }
            }
        }
        return sInstance;
    }

    private BannerRepository() {
    }

    @Override
    public void getIndexBannerList(ListCallback<Banner> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The token comes from UserInfoCache; with no stored user it is null, and the request is
        // still sent.
        params.put("token", UserInfoCache.getInstance().getToken());
        AppApi.signPost("/api/banner/getIndexBannerList", params, new JsonCallback<List<Banner>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Banner> list) {
                // The list is forwarded as received, so an empty or null list reaches the caller
                // unchanged.
                callback.onSuccess(list);
            }
        });
    }

    @Override
    public void getRoomBannerList(ListCallback<Banner> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Same parameters as the index fetch; only the endpoint differs.
        params.put("token", UserInfoCache.getInstance().getToken());
        AppApi.signPost("/api/banner/getRoomBannerList", params, new JsonCallback<List<Banner>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Banner> list) {
                callback.onSuccess(list);
            }
        });
    }

}
