/*
 * Runs keyword searches for users and rooms against one search endpoint, sending one request per
 * call. A lazily created shared instance holds no state of its own. Each call builds a fresh
 * parameter map with the current session token, sends it with AppApi.get, and passes the
 * JsonCallback outcome on to the caller's ObjectCallback. The two methods differ only in the type
 * value they send and in the element type of the returned list.
 */
package com.sysanex.xiaoshijie.data.search;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;

public class SearchRepository implements SearchDataSource {
    /**
     * Shared instance, created on the first getInstance call and kept from then on.
     */
    private static SearchRepository sInstance;

    private SearchRepository() {

    }

    public static SearchRepository getInstance() {
        if (sInstance == null) {
            synchronized (SearchRepository.class) {
                if (sInstance == null) {
                    sInstance = new SearchRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * The token is read from UserInfoCache on every call, so a token replaced after login is used
     * by the next search. callback must be non-null, because both handlers call it directly.
     */
    @Override
    public void indexUser(String search, int page, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("keyword", search);
        // Selects user results from the shared search path; indexRoom sends room to the same path
        // with the same other keys.
        paramsMap.put("type", "user");
        paramsMap.put("page", page);
        paramsMap.put("page_size", pageSize);

        AppApi.get("/api/search/index", paramsMap, new JsonCallback<BaseListBean<UserInfo>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(BaseListBean<UserInfo> userInfoBaseListBean) {
                callback.onSuccess(userInfoBaseListBean);
            }
        });
    }

    @Override
    public void indexRoom(String search, int page, int pageSize, ObjectCallback<BaseListBean<RoomInfo>> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("keyword", search);
        paramsMap.put("type", "room");
        paramsMap.put("page", page);
        paramsMap.put("page_size", pageSize);

        AppApi.get("/api/search/index", paramsMap, new JsonCallback<BaseListBean<RoomInfo>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(BaseListBean<RoomInfo> roomInfoBaseListBean) {
                callback.onSuccess(roomInfoBaseListBean);
            }
        });
    }
}
