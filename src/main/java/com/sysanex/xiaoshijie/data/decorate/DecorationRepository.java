/*
 * Fetches decoration listings and buys decorations by sending requests that carry the user's token
 * to the app's HTTP API through AppApi, then relays each outcome to the caller's callback. Every
 * method builds a fresh parameter map and reads the current token from UserInfoCache at call time.
 * The server's failure code and message, or the parsed response, are passed through unchanged.
 * Results arrive asynchronously, so callers must not expect data on return.
 */
package com.sysanex.xiaoshijie.data.decorate;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class DecorationRepository implements DecorateDataSource {

    private static DecorationRepository sInstance;

    /**
     * Lazily creates one shared instance; the check inside the class lock stops two threads that
     * both saw null from each building one.
     */
    public static DecorationRepository getInstance() {
        if (sInstance == null) {
            synchronized (DecorationRepository.class) {
                if (sInstance == null) {
                    sInstance = new DecorationRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain the repository.
     */
    private DecorationRepository() {
    }

    @Override
    public void getHeadwearList(int page, int pageSize, final ObjectCallback<BaseListBean<Decoration>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        // Paging values are passed as given with no range check; page and page_size are the
        // parameter names the request uses.
        map.put("page", page);
        map.put("page_size", pageSize);
        AppApi.get("/api/decorate/getHeadwearList", map, new JsonCallback<BaseListBean<Decoration>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(BaseListBean<Decoration> response) {
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public void getCarList(int page, int pageSize, final ObjectCallback<BaseListBean<Car>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("page", page);
        map.put("page_size", pageSize);
        AppApi.get("/api/decorate/getCarList", map, new JsonCallback<BaseListBean<Car>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(BaseListBean<Car> response) {
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public void buyDecorate(String id, String password, final ListCallback<Void> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("id", id);
        map.put("password", password);
        // Purchase uses POST, unlike the listing GETs, and the success body is parsed as a list of
        // Void, so the caller learns only that the purchase succeeded.
        AppApi.post("/api/decorate/buyDecorate", map, new JsonCallback<List<Void>>() {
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
