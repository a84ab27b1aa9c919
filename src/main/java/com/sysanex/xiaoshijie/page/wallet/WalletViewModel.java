/*
 * Holds the wallet requests: balance, diamond-to-coin exchange, withdrawal product list and
 * withdrawal deal. Each success is posted on a SingleLiveEvent looked up through getObserver by
 * one of the REQUEST_ constants. A screen must call getObserver with the same constant and observe
 * it to receive the result. Failures of getWalletInfo and getProductList are shown directly with
 * AppToast, while exchangeCoin and withdrawDeal pass them to setToast for the screen to observe.
 */
package com.sysanex.xiaoshijie.page.wallet;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.user.Wallet;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletViewModel extends BaseViewModel {


    /**
     * Events are created on first lookup and keyed by the REQUEST_ constants below.
     */
    private Map<Integer, SingleLiveEvent> liveDatas = new HashMap<>();

    public WalletViewModel(@NonNull Application application) {
        super(application);
    }



    /**
     * Keys into liveDatas; each request method posts only to its own key.
     */
    public static final int REQUEST_WALLET = 1;
    public static final int REQUEST_EXCHANGE_COIN = 2;

    public static final int REQUEST_WITHDRAW_PRODUCT = 3;
    public static final int REQUEST_WITHDRAW_DEAL = 4;


    /**
     * Same lookup as in MyBillViewModel: the first call for a key creates and stores the event,
     * and later calls return that instance.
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

    public void getWalletInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());

        AppApi.get("/api/user/getWalletInfo", params, new JsonCallback<Wallet>() {
            @Override
            protected void onFail(int code, String msg) {
                AppToast.show(msg);
            }

            @Override
            protected void onSuccess(Wallet data) {

                SingleLiveEvent<Wallet> observer = getObserver(REQUEST_WALLET);
                observer.postValue(data);

            }
        });
    }

    /**
     * The diamond amount and password are sent as the given strings. The response body is typed
     * List<Void>, so observers learn only that the exchange succeeded, from the event firing.
     */
    public void exchangeCoin(String diamond, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("diamond", diamond);
        params.put("password", password);

        AppApi.post("/api/user/exchangeCoin",
                params,
                new JsonCallback<List<Void>>() {
                    @Override
                    protected void onFail(int code, String msg) {
                        setToast(msg);
                    }

                    @Override
                    protected void onSuccess(List<Void> data) {

                        SingleLiveEvent<List<Void>> observer = getObserver(REQUEST_EXCHANGE_COIN);
                        observer.postValue(data);

                    }
                });
    }


    /*提现*/
    public void getProductList() {
        // Fetches withdrawal products using only the token; the list arrives on
        // REQUEST_WITHDRAW_PRODUCT.
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());

        AppApi.get("/api/withdrawal/getProductList", params, new JsonCallback<List<WithdrawProductBean>>() {
            @Override
            protected void onFail(int code, String msg) {
                AppToast.show(msg);

            }

            @Override
            protected void onSuccess(List<WithdrawProductBean> data) {
                SingleLiveEvent<List<WithdrawProductBean>> observer = getObserver(REQUEST_WITHDRAW_PRODUCT);
                observer.postValue(data);

            }
        });
    }

    /*提现*/
    public void withdrawDeal(String productId, String password) {
        // Submits a withdrawal for the chosen product id together with the password. As with
        // exchangeCoin, success is signalled only by the event on REQUEST_WITHDRAW_DEAL, and a
        // failure goes to setToast.
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("product_id", productId);
        params.put("password", password);

        AppApi.post("/api/withdrawal/deal",
                params, new JsonCallback<List<Void>>() {
                    @Override
                    protected void onFail(int code, String msg) {
                        setToast(msg);

                    }

                    @Override
                    protected void onSuccess(List<Void> data) {
                        SingleLiveEvent<List<Void>> observer = getObserver(REQUEST_WITHDRAW_DEAL);
                        observer.postValue(data);

                    }
                });

    }

}
