/*
 * Carries out lottery requests against the app's HTTP API through one shared, lazily created
 * instance. Every method starts its parameter map with the current user's token, adds any request
 * fields, sends it with AppApi, and forwards either the failure code and message or the parsed
 * result unchanged to the caller's callback. The two draw calls also add a timestamp and go
 * through signPost; the winning record list and the backpack list use signGet; the switch info and
 * both prize lists use plain get. Nothing is cached here, so each call makes a fresh request.
 */
package com.sysanex.xiaoshijie.data.lottery;

import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class LotteryRepository implements LotteryDataSource {

    private static LotteryRepository sInstance;

    public static LotteryRepository getInstance() {
        // The inner null check under the class lock keeps a thread that passed the outer check
        // from building a second instance.
        if (null == sInstance) {
            synchronized (LotteryRepository.class) {
                if (null == sInstance) {
                    sInstance = new LotteryRepository();
                }
            }
        }
        return sInstance;
    }

    private LotteryRepository() {
    }

    /**
     * 获取开关信息
     */
    @Override
    public void getSwitchInfo(final ObjectCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The switch info comes back as a raw String and is passed on without being parsed here.
        AppApi.get("/api/lottery/getSwitchInfo", params, new JsonCallback<String>() {

            @Override
            protected void onSuccess(String info) {
                callback.onSuccess(info);
            }

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * 金币抽奖
     */
    @Override
    public void goldDeal(int times, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // times is sent exactly as given; this side makes no range check on how many draws one
        // call asks for.
        params.put("times", times);
        // t holds Util.getSecond at call time, giving each signed draw request its own timestamp,
        // as in the like requests.
        params.put("t", Util.getSecond());
        AppApi.signPost("/api/lottery/goldDeal", params, new JsonCallback<List<Void>>() {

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
     * 钻石抽奖
     */
    @Override
    public void diamondDeal(int times, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("times", times);
        params.put("t", Util.getSecond());
        // Same parameters and signing as goldDeal; only the endpoint differs.
        AppApi.signPost("/api/lottery/diamondDeal", params, new JsonCallback<List<Void>>() {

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
     * 获取中奖记录列表
     */
    @Override
    public void getWinningPrizeList(String type, int source, int page, int pagesize, final ObjectCallback<BaseListBean<Lottery>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("type", type);   // 抽奖类型
        // page and pagesize go out unchanged, pagesize under the key page_size; the reply is
        // parsed into a BaseListBean of Lottery records.
        params.put("page", page);
        params.put("page_size", pagesize);
        // source is sent as a plain int next to type; this code does not interpret it.
        params.put("source", source);
        // This read is signed with signGet, yet it gets no t timestamp, unlike the signed draw
        // posts.
        AppApi.signGet("/api/lottery/getWinningPrizeList", params, new JsonCallback<BaseListBean<Lottery>>() {

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(BaseListBean<Lottery> bean) {
                callback.onSuccess(bean);
            }
        });
    }

    /**
     * 获取钻石抽奖奖品列表
     */
    @Override
    public void getDiamondPrizesList(final ListCallback<PrizeItem> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The diamond and gold prize lists share one shape: token only, a plain get, and a list of
        // PrizeItem passed straight through.
        AppApi.get("/api/lottery/getDiamondPrizesList", params, new JsonCallback<List<PrizeItem>>() {

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<PrizeItem> bean) {
                callback.onSuccess(bean);
            }
        });
    }

    /**
     * 获取金币抽奖奖品列表
     */
    @Override
    public void getGoldPrizesList(final ListCallback<PrizeItem> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        AppApi.get("/api/lottery/getGoldPrizesList", params, new JsonCallback<List<PrizeItem>>() {

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<PrizeItem> bean) {
                callback.onSuccess(bean);
            }
        });
    }

    /**
     * 获取背包礼物列表
     */
    @Override
    public void getGiftBackpackInfo(final ListCallback<Gift> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The backpack list uses Gift from the gift package as its element type and is fetched
        // with signGet, without a t timestamp.
        AppApi.signGet("/api/lottery/getGiftBackpackInfo", params, new JsonCallback<List<Gift>>() {

            @Override
            protected void onSuccess(List<Gift> bean) {
                callback.onSuccess(bean);
            }

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }
}
