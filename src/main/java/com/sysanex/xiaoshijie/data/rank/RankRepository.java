/*
 * Fetches wealth and charm ranking lists from the server, either app-wide or for one room, and
 * hands them to the caller's ListCallback. Each method builds a query map from the cached login
 * token in UserInfoCache and the type, added through Util.addParam. The room variants also put the
 * room id under the key roomid. Each method then issues a GET through AppApi. The JsonCallback
 * adapter forwards a failure as onFailed with its code and message, and a success as onSuccess
 * with the parsed list, so results arrive asynchronously and nothing is kept here.
 */
package com.sysanex.xiaoshijie.data.rank;

import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

/**
 * ================================================
 *   排行相关数据
 * ================================================
 */
public class RankRepository implements RankDataSource {

    /**
     * Lazily created shared instance; the private constructor leaves getInstance as the only way
     * to obtain one.
     */
    private static RankRepository sInstance;

    private RankRepository() {

    }

    /**
     * Checks for null outside the class lock and again inside it, so a thread that waited on the
     * lock does not build a second instance.
     */
    public static RankRepository getInstance() {
        if (sInstance == null) {
            synchronized (RankRepository.class) {
                if (sInstance == null) {
                    sInstance = new RankRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void getWealthList(String type, ListCallback<WealthRank> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // The token is read at call time, so each request carries whatever UserInfoCache holds at
        // that moment.
        map.put("token", UserInfoCache.getInstance().getToken());
        // Unlike token, type goes through Util.addParam; how a null or empty type is handled is
        // decided there.
        Util.addParam(map, "type", type);
        // The type argument of JsonCallback declares the expected response as a list of
        // WealthRank.
        AppApi.get("/api/rank/getWealthList", map, new JsonCallback<List<WealthRank>>() {
            @Override
            protected void onFail(int code, String msg) {
                // Failure code and message pass through unchanged; a null callback would throw
                // NullPointerException here.
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<WealthRank> bean) {
                callback.onSuccess(bean);
            }
        });
    }

    @Override
    public void getCharmList(String type, ListCallback<CharmRank> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        Util.addParam(map, "type", type);
        // Same flow as getWealthList, against the charm endpoint and typed as CharmRank.
        AppApi.get("/api/rank/getCharmList", map, new JsonCallback<List<CharmRank>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<CharmRank> bean) {
                callback.onSuccess(bean);
            }
        });
    }

    @Override
    public void getRoomWealthList(String roomId, String type, ListCallback<WealthRank> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        // The room id goes in under the lowercase key roomid; a null roomId is stored as a null
        // map value.
        map.put("roomid", roomId);
        Util.addParam(map, "type", type);
        AppApi.get("/api/rank/getRoomWealthList", map, new JsonCallback<List<WealthRank>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<WealthRank> bean) {
                callback.onSuccess(bean);
            }
        });
    }

    @Override
    public void getRoomCharmList(String roomId, String type, ListCallback<CharmRank> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("roomid", roomId);
        Util.addParam(map, "type", type);
        // Room charm ranking: same parameters as getRoomWealthList, with the response typed as a
        // list of CharmRank.
        AppApi.get("/api/rank/getRoomCharmList", map, new JsonCallback<List<CharmRank>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<CharmRank> bean) {
                callback.onSuccess(bean);
            }
        });
    }
}
