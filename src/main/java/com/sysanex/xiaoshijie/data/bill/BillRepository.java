/*
 * Singleton that fetches pages of gift records the user has sent and received. Each method puts
 * the token from UserInfoCache, the page number, page size and a start and end time into a map and
 * issues a GET through AppApi. The JsonCallback passes failure and the parsed BaseListBean page to
 * the caller's ObjectCallback unchanged. The two calls differ in endpoint, record type and time
 * bounds, which are longs for sent gifts and Strings for received ones.
 */
package com.sysanex.xiaoshijie.data.bill;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.gift.GiftReceiveRecord;
import com.sysanex.xiaoshijie.data.gift.GiftSendRecord;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;

public class BillRepository implements BillDataSource {

    /**
     * volatile lets the double-checked getInstance publish a fully constructed instance to threads
     * that skip the lock.
     */
    private volatile static BillRepository sInstance;

    private BillRepository() {

    }

    public static BillRepository getInstance() {
        if (sInstance == null) {
            synchronized (BillRepository.class) {
                if (sInstance == null) {
                    sInstance = new BillRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void getGiftGiveList(int p, int pageSize, long startTime, long endTime, final ObjectCallback<BaseListBean<GiftSendRecord>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The caller's p goes out under the key "page" as given; nothing here adjusts or checks
        // its range.
        params.put("page", p);
        params.put("page_size", pageSize);
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        AppApi.get("/api/bill/getGiftGiveList", params, new JsonCallback<BaseListBean<GiftSendRecord>>() {

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(BaseListBean<GiftSendRecord> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getReceiveGiftList(int p, int pageSize, String startTime, String endTime, final ObjectCallback<BaseListBean<GiftReceiveRecord>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", p);
        params.put("page_size", pageSize);
        // Same keys as getGiftGiveList, but the time bounds are the caller's strings, passed on
        // with no conversion.
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        AppApi.get("/api/bill/getReceiveGiftList", params, new JsonCallback<BaseListBean<GiftReceiveRecord>>() {

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(BaseListBean<GiftReceiveRecord> data) {
                callback.onSuccess(data);
            }
        });
    }
}
