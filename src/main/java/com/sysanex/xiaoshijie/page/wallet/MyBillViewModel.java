/*
 * Sends the four bill queries used by MyBillListFragment and publishes each successful result on a
 * SingleLiveEvent looked up by that fragment's tag constant. Failures are passed to setToast from
 * BaseViewModel, and the fragment observes them through getToastEvent.
 */
package com.sysanex.xiaoshijie.page.wallet;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.withdraw.CashRecord;
import com.sysanex.xiaoshijie.data.withdraw.WithdrawRepository;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;

import java.util.HashMap;
import java.util.Map;

public class MyBillViewModel extends BaseViewModel {

    /**
     * Holds one event per tag, created on first lookup; the map lives as long as this view model
     * instance.
     */
    private Map<Integer, SingleLiveEvent> liveDatas = new HashMap<>();

    /**
     * Returns the same event for a tag on every call. The fragment's first call in initViews
     * creates it, and the success callback's later call finds that same instance, so posted data
     * reaches the registered observer. The raw return type leaves the element type unchecked.
     */
    public <T> SingleLiveEvent getObserver(int tag) {
        SingleLiveEvent<T> liveData;
        if (liveDatas.get(tag) == null) {
            liveData = new SingleLiveEvent<>();
            liveDatas.put(tag, liveData);
            return liveData;
        } else {
            return liveDatas.get(tag);
        }
    }

    public MyBillViewModel(@NonNull Application application) {
        super(application);
    }


    //我的充值账单
    public void getRechargeList(int page, int pageSize, String startTime, String endTime) {
        // The query is built from the token, the 1-based page, the page size and the start and end
        // time strings. This endpoint is requested with GET, while the two gift lists use POST.
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("start_time", startTime);
        params.put("end_time", endTime);


        AppApi.get("/api/bill/getRechargeList", params, new JsonCallback<MyRechargeBillBean>() {
            @Override
            protected void onFail(int code, String msg) {
                setToast(msg);
            }

            @Override
            protected void onSuccess(MyRechargeBillBean data) {
                SingleLiveEvent<MyRechargeBillBean> observer = getObserver(MyBillListFragment.TAG_RECHARGE);
                // postValue hands the value over to the main thread, so this callback may run on
                // any thread.
                observer.postValue(data);
            }
        });
    }


    //我的 赠送 账单
    public void getGiftGiveList(int page, int pageSize, String startTime, String endTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("start_time", startTime);
        params.put("end_time", endTime);


        AppApi.post("/api/bill/getGiftGiveList", params, new JsonCallback<MyPresentBillBean>() {
            @Override
            protected void onFail(int code, String msg) {
                setToast(msg);
            }

            @Override
            protected void onSuccess(MyPresentBillBean data) {
                SingleLiveEvent<MyPresentBillBean> observer = getObserver(MyBillListFragment.TAG_PRESENT);
                observer.postValue(data);

            }
        });
    }


    //我的收礼账单
    public void getReceiveGiftList(int page, int pageSize, String startTime, String endTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("start_time", startTime);
        params.put("end_time", endTime);


        AppApi.post("/api/bill/getReceiveGiftList", params, new JsonCallback<MyReceivedGiftsBean>() {
            @Override
            protected void onFail(int code, String msg) {
                setToast(msg);
            }

            @Override
            protected void onSuccess(MyReceivedGiftsBean data) {
                SingleLiveEvent<MyReceivedGiftsBean> observer = getObserver(MyBillListFragment.TAG_RECEIVING_GIFTS);
                observer.postValue(data);

            }
        });
    }


    //我的 提现 账单
    public void getWithdrawList(int page, int pageSize) {
        // Withdrawals go through WithdrawRepository with paging only; the token and time window
        // used by the other queries are not passed here.
        WithdrawRepository.getInstance().getDealList(page, pageSize, new ObjectCallback<BaseListBean<CashRecord>>() {
            @Override
            public void onSuccess(BaseListBean<CashRecord> data) {
                SingleLiveEvent<BaseListBean<CashRecord>> observer = getObserver(MyBillListFragment.TAG_WITHDRAW);
                observer.postValue(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }
}
