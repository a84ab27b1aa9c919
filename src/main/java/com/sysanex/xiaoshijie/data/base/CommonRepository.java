/*
 * Singleton that carries out the general service calls by building a parameter map per request and
 * handing it to AppApi with an endpoint path. Every request's JsonCallback passes onFail to the
 * caller's onFailed and onSuccess to onSuccess unchanged, so results reach the caller only through
 * those callbacks. Most requests read the login token from UserInfoCache at call time, but sendSms
 * sends none.
 */
package com.sysanex.xiaoshijie.data.base;

import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CommonRepository implements CommonDataSource {

    /**
     * Set lazily by getInstance and only assigned while still null.
     */
    private static CommonRepository sInstance;

    private CommonRepository() {

    }

    /**
     * The unlocked null check skips the lock once the instance exists, and the second check under
     * the class lock keeps two first callers from each creating one.
     */
    public static CommonRepository getInstance() {
        if (sInstance == null) {
            synchronized (CommonRepository.class) {
                if (sInstance == null) {
                    sInstance = new CommonRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void sendSms(String phone, String type, final ListCallback<Void> callback) {
        // Unlike the other requests here, no token is read from UserInfoCache; the map goes
        // through signPost with a "t" value from Util.getSecond.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        params.put("t", Util.getSecond());
        // The result type is List<Void>, whose elements can only be null, so success tells the
        // caller only that the request went through.
        AppApi.signPost("/api/service/sendSms", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            public void onSuccess(List<Void> list) {
                callback.onSuccess(list);
            }
        });
    }

    @Override
    public void uploadResource(String type, File file, final ObjectCallback<ResourceResp> callback) {
        // The map holds String values to match what AppApi.upload takes, where the other requests
        // use Object values.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("type", type);
        AppApi.upload("/api/service/uploadResource", file, params, new JsonCallback<ResourceResp>() {

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(ResourceResp data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getForbiddenWord(final ListCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // A GET with only the token; the words arrive as a List<String> handed straight to the
        // caller.
        AppApi.get("/api/service/getForbiddenWords", params, new JsonCallback<List<String>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<String> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void reportUserEnterRoom(String roomId, ListCallback<Void> callback) {
        // Enter and leave reports send the same keys (token, roomid and the "t" value) and differ
        // only in the endpoint path.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("t", Util.getSecond());
        AppApi.post("/api/service/reportUserEnterRoom", params, new JsonCallback<List<Void>>() {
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
    public void reportUserLeaveRoom(String roomId, ListCallback<Void> callback) {
        // Mirrors reportUserEnterRoom except for the path.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("t", Util.getSecond());
        AppApi.post("/api/service/reportUserLeaveRoom", params, new JsonCallback<List<Void>>() {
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
