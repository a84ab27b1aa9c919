/*
 * Sends reports to the service endpoints: a bare log report, and a user's entry into and exit from
 * a room. Each call builds a new parameter map holding the current token from UserInfoCache. The
 * room reports add the room id and a t value from Util.getSecond() and go through AppApi.signPost,
 * while the log report uses AppApi.get. A lazily created shared instance carries no other state.
 */
package com.sysanex.xiaoshijie.data.service;

import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class ServiceRepository implements ServiceDataSource {
    private static ServiceRepository sInstance;

    private ServiceRepository() {

    }

    public static ServiceRepository getInstance() {
        if (sInstance == null) {
            synchronized (ServiceRepository.class) {
                if (sInstance == null) {
                    sInstance = new ServiceRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Fire-and-forget: both handlers are empty, so the caller learns nothing of success or
     * failure, and the method takes no callback to tell it.
     */
    @Override
    public void reportLog() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());

        AppApi.get("/api/service/reportLog", paramsMap, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String msg) {
            }

            @Override
            protected void onSuccess(List<Void> voidList) {
            }
        });
    }

    @Override
    public void reportUserEnterRoom(String roomId, ListCallback<Void> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("roomid", roomId);
        // t is taken from Util.getSecond() at call time, so each report carries its own value;
        // reportUserLeaveRoom builds the same three parameters.
        paramsMap.put("t", Util.getSecond());

        // On success the List<Void> body goes to callback unchanged; on failure the code and
        // message are passed on. callback must be non-null, since both handlers dereference it.
        AppApi.signPost("/api/service/reportUserEnterRoom", paramsMap, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> voidList) {
                callback.onSuccess(voidList);
            }
        });
    }

    @Override
    public void reportUserLeaveRoom(String roomId, ListCallback<Void> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("roomid", roomId);
        paramsMap.put("t", Util.getSecond());

        AppApi.signPost("/api/service/reportUserLeaveRoom", paramsMap, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> voidList) {
                callback.onSuccess(voidList);
            }
        });
    }

}
