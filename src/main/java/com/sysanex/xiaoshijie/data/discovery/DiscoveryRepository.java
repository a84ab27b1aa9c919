/*
 * Fetches one page of new users for the discovery feature by sending a GET with the current token
 * and paging values. It then forwards the parsed list bean, or the failure code and message, to
 * the caller.
 */
package com.sysanex.xiaoshijie.data.discovery;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;

public class DiscoveryRepository implements DiscoveryDataSource {

    private static DiscoveryRepository sInstance;

    /**
     * Double-checked lazy singleton; the inner null check under the class lock keeps concurrent
     * first calls from creating two instances.
     */
    public static DiscoveryRepository getInstance() {
        if (sInstance == null) {
            synchronized (DiscoveryRepository.class) {
                if (sInstance == null) {
                    sInstance = new DiscoveryRepository();
                }
            }
        }
        return sInstance;
    }

    private DiscoveryRepository() {
    }

    @Override
    public void getNewUserList(int page, int pageSize, final ObjectCallback<BaseListBean<UserInfo>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // The token is read on each call, so a token refreshed in the cache is picked up by the
        // next request.
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("page", page);
        map.put("page_size", pageSize);
        AppApi.get("/api/discovery/getNewUserList", map, new JsonCallback<BaseListBean<UserInfo>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(BaseListBean<UserInfo> response) {
                callback.onSuccess(response);
            }
        });
    }
}
