/*
 * Carries out gift requests against the app's HTTP API through one shared, lazily created
 * instance. Each method builds a parameter map that starts with the current user's token, sends it
 * with AppApi, and forwards either the failure code and message or the parsed result unchanged to
 * the caller's callback. Only the gift list has a local cache, kept in PreferenceManager: it is
 * served when younger than twelve hours, and a non-empty fresh list is written back to it. The
 * four giving methods differ only in endpoint and in whether they send one accid or a joined
 * accids list.
 */
package com.sysanex.xiaoshijie.data.gift;

import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class GiftRepository implements GiftDataSource {

    private static GiftRepository sInstance;

    /**
     * The outer check skips locking once the instance exists; the inner check, made under the
     * class lock, stops a second thread that also passed the outer check from building another
     * instance.
     */
    public static GiftRepository getInstance() {
        if (null == sInstance) {
            synchronized (GiftRepository.class) {
                if (null == sInstance) {
                    sInstance = new GiftRepository();
                }
            }
        }
        return sInstance;
    }

    private GiftRepository() {
    }

    /**
     * 获取全部礼物列表
     */
    @Override
    public void getAllGiftList(final ListCallback<Gift> callback) {

        List<Gift> cacheList = PreferenceManager.getGift();
        // The cache is served only if it exists and the stored refresh time is at most 12 h =
        // 43,200,000 ms old; a refresh 11 hours ago hits the cache, and one 13 hours ago falls
        // through to the network. On a hit the callback runs before this method returns.
        if (System.currentTimeMillis() - PreferenceManager.getGiftRefreshTime() <= 12 * 60 * 60 * 1000L && cacheList != null) {
            callback.onSuccess(cacheList);
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        AppApi.get("/api/gift/getAllList", params, new JsonCallback<List<Gift>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Gift> bean) {
                // Only a non-empty reply overwrites the cache, so a null or empty reply leaves the
                // old list in place, yet the caller still receives that null or empty value.
                if (bean != null && bean.size() > 0) PreferenceManager.setGift(bean);
                callback.onSuccess(bean);
            }
        });
    }

    /**
     * 赠送礼物
     */
    @Override
    public void givingGift(String accid, String roomid, String giftId, int num, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("accid", accid);
        // Unlike the other keys, roomid goes in through Util.addParam instead of a direct put.
        Util.addParam(params, "roomid", roomid);
        params.put("gift_id", giftId);
        params.put("num", num); // 礼物个数
        // Success carries no data of use; the List<Void> result is passed straight on.
        AppApi.post("/api/gift/givingGift", params, new JsonCallback<List<Void>>() {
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

    /**
     * 赠送背包礼物
     */
    @Override
    public void givingBackpackGift(String accid, String roomid, String giftId, int num, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("accid", accid);
        Util.addParam(params, "roomid", roomid);
        params.put("gift_id", giftId);
        params.put("num", num);
        // Same parameters as givingGift; only the endpoint differs.
        AppApi.post("/api/gift/givingBackpackGift", params, new JsonCallback<List<Void>>() {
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

    /**
     * 批量赠送礼物
     */
    @Override
    public void batchGivingGift(List<String> accids, String roomid, String giftId, int num, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The receivers go out as one string built by Util.platListStr from the list, not as an
        // array parameter.
        params.put("accids", Util.platListStr(accids));
        Util.addParam(params, "roomid", roomid);
        params.put("gift_id", giftId);
        params.put("num", num);
        AppApi.post("/api/gift/batchGivingGift", params, new JsonCallback<List<Void>>() {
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

    /**
     * 批量赠送背包礼物
     */
    @Override
    public void batchGivingBackpackGift(List<String> accids, String roomid, String giftId, int num, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Same parameters as batchGivingGift, including the joined accids string; only the
        // endpoint differs.
        params.put("accids", Util.platListStr(accids));
        Util.addParam(params, "roomid", roomid);
        params.put("gift_id", giftId);
        params.put("num", num);
        AppApi.post("/api/gift/batchGivingBackpackGift", params, new JsonCallback<List<Void>>() {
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
}
