/*
 * Holds the recharge screen's requests and hands each result to the screen as a value on the event
 * stored for its request tag. Each request method calls either AppApi directly or
 * RechargeRepository. On success it posts to getObserver(tag), which creates that event on first
 * use, so the screen can observe tags before any data exists. The five tags are the keys the
 * screen switches on, and the value type posted under each tag is what the screen casts to.
 * Failures from the direct AppApi calls show a toast at once, while repository failures go through
 * setToast.
 */
package com.sysanex.xiaoshijie.page.recharge;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.product.RechargeMoney;
import com.sysanex.xiaoshijie.data.recharge.CommonStatusBean;
import com.sysanex.xiaoshijie.data.recharge.OrderIdBean;
import com.sysanex.xiaoshijie.data.recharge.RechargeRepository;
import com.sysanex.xiaoshijie.data.user.Wallet;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeViewModel extends BaseViewModel {

    /**
     * These values must stay distinct, because they serve both as map keys here and as switch
     * labels in the screen.
     */
    public final static int REQUEST_PRODUCT_LIST = 0;
    public final static int REQUEST_CREATE_ORDER = 1;
    public final static int REQUEST_PAY_PROTOCOL = 2;
    public final static int REQUEST_ORDER_RESULT = 3;
    public final static int REQUEST_WALLET = 4;
    /**
     * Holds one event per tag, created lazily by getObserver and kept for the life of this view
     * model.
     */
    private Map<Integer, SingleLiveEvent> liveDatas = new HashMap<>();

    public RechargeViewModel(@NonNull Application application) {
        super(application);
    }

    public <T> SingleLiveEvent getObserver(int tag) {
        // The first call for a tag creates and stores its event, and later calls from the screen
        // or from a result callback return that same instance, so the observer and the poster meet
        // on one object.
        if (liveDatas.get(tag) == null) {
            SingleLiveEvent observerLiveEvent = new SingleLiveEvent();
            liveDatas.put(tag, observerLiveEvent);
            return observerLiveEvent;
        }
        return liveDatas.get(tag);
    }

    public void getWalletInfo() {
        HashMap<String, Object> map = new HashMap<>();
        // The session token from UserInfoCache is sent under the "token" key, the same key the
        // product list request uses.
        map.put("token", UserInfoCache.getInstance().getToken());
        AppApi.get("/api/user/getWalletInfo", map, new JsonCallback<Wallet>() {
            @Override
            protected void onFail(int code, String msg) {
                AppToast.show(msg);
            }

            @Override
            protected void onSuccess(Wallet result) {
                // postValue delivers the value on the main thread, so it can be called from a
                // network callback, and the screen reads the value as a Wallet.
                getObserver(REQUEST_WALLET).postValue(result);
            }
        });
    }

    public void doGetProductList() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        AppApi.post("/api/product/getAllList", map, new JsonCallback<List<RechargeMoney>>() {
            @Override
            protected void onFail(int code, String msg) {
                AppToast.show(msg);
            }

            @Override
            protected void onSuccess(List<RechargeMoney> result) {
                // Posted as a List<RechargeMoney>, which is the type the screen casts to under
                // this tag.
                getObserver(REQUEST_PRODUCT_LIST).postValue(result);
            }
        });
    }

    public void doCreateOrder(String product_id, String payType) {
        RechargeRepository.getInstance().createOrder(product_id, payType, new ObjectCallback<OrderIdBean>() {
            @Override
            public void onSuccess(OrderIdBean obj) {
                // The screen reacts to this event by storing the order id and calling
                // getPayProtocol, which continues the chain.
                getObserver(REQUEST_CREATE_ORDER).postValue(obj);
            }

            @Override
            public void onFailed(int code, String error) {
                setToast(error);
            }
        });
    }

    public void getPayProtocol(String curOrderId) {
        RechargeRepository.getInstance().getPayProtocol(curOrderId, new ObjectCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                // The screen passes the posted protocol string unchanged to the chosen pay SDK.
                getObserver(REQUEST_PAY_PROTOCOL).postValue(obj);
            }

            @Override
            public void onFailed(int code, String error) {
                setToast(error);
            }
        });

    }

    public void getOrderPayInfo(String curOrderId) {
        RechargeRepository.getInstance().getOrderPayInfo(curOrderId, new ObjectCallback<CommonStatusBean>() {
            @Override
            public void onSuccess(CommonStatusBean obj) {
                // Any successful lookup is posted whatever the bean holds, and the screen treats
                // receipt of this event as payment success.
                getObserver(REQUEST_ORDER_RESULT).postValue(obj);
            }

            @Override
            public void onFailed(int code, String error) {
                setToast(error);
            }
        });
    }
}
