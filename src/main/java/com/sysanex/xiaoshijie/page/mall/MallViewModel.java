/*
 * Runs the decoration-store network calls and hands their results to screens through one
 * SingleLiveEvent per integer tag. A screen observes getObserver(tag), a request method calls the
 * backend through AppApi or UserRepository, and on success it posts the response to that tag's
 * event. Failures become toasts, sent either through setToast or through AppToast directly. Tags 1
 * to 4 carry the store and owned car and headwear lists, and tags 5 to 7 carry the wallet,
 * purchase and renewal results.
 */
package com.sysanex.xiaoshijie.page.mall;

import android.app.Activity;
import android.app.Application;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.decorate.Car;
import com.sysanex.xiaoshijie.data.decorate.Decoration;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.data.user.Wallet;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.page.paybind.PayPwdSetActivity;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallViewModel extends BaseViewModel {

    /**
     * The hex values are plain 6, 5 and 7; MallListActivity registers its observers with those
     * literal numbers.
     */
    public static final int REQUEST_BUY_DECORATE = 0x0006;

    public static final int REQUEST_WALLET = 0x0005;

    public static final int REQUEST_RENEWAL_DECORATE = 0x0007;

    public MallViewModel(Application application) {
        super(application);
    }

    /**
     * Shared between screens and callbacks: the event a screen observes and the one a callback
     * posts to are the same object only because both go through getObserver with the same tag.
     */
    private Map<Integer, SingleLiveEvent> liveDatas = new HashMap<>();

    /**
     * The first request for a tag creates and stores its event, and later calls return the stored
     * one, so observers may be registered before or after the matching request is made.
     */
    public <T> SingleLiveEvent getObserver(int tag) {
        if (liveDatas.get(tag) == null) {
            SingleLiveEvent<T> liveData = new SingleLiveEvent<>();
            liveDatas.put(tag, liveData);
            return liveData;
        }
        return liveDatas.get(tag);
    }

    /**
     * 获取金币余额
     */
    public void getWalletInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        // Unlike the list calls, this is a GET, and failures show directly through AppToast.
        AppApi.get("/api/user/getWalletInfo", map, new JsonCallback<Wallet>() {
            @Override
            protected void onFail(int errCode, String errMsg) {
                AppToast.show(errMsg);
            }

            @Override
            protected void onSuccess(Wallet wallet) {
                // postValue can be called from any thread and delivers on the main thread, which
                // is why every callback here posts rather than setting the value.
                getObserver(REQUEST_WALLET).postValue(wallet);
            }
        });
    }

    /**
     * 商城座驾列表
     */
    public void getCarList(int pageNo, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        // Paging parameters go out under the keys "page" and "pageSize"; the whole response bean
        // goes to tag 1 so the observer can read both the items and the paging data.
        map.put("page", pageNo);
        map.put("pageSize", pageSize);
        AppApi.post("/api/decorate/getCarList", map, new JsonCallback<MallCarListBean>() {

            @Override
            protected void onFail(int errCode, String errMsg) {
                setToast(errMsg);
            }

            @Override
            protected void onSuccess(MallCarListBean mallCarListBean) {
                getObserver(1).postValue(mallCarListBean);
            }
        });

    }

    /**
     * 商城饰品列表
     */
    public void getHeadwearList(int pageNo, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("page", pageNo);
        map.put("pageSize", pageSize);
        AppApi.post("/api/decorate/getHeadwearList", map, new JsonCallback<MallHeadwareListBean>() {

            @Override
            protected void onFail(int errCode, String errMsg) {
                setToast(errMsg);
            }

            @Override
            protected void onSuccess(MallHeadwareListBean mallHeadwareListBean) {
                getObserver(2).postValue(mallHeadwareListBean);
            }
        });
    }

    /**
     * Both buying and renewing go through this endpoint with only the item id; isMall does not
     * change the request.
     */
    public void buyDecorate(final Activity activity,String id,final boolean isMall){
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("id", id);
        AppApi.post("/api/decorate/buyDecorate", map, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int errCode, String errMsg) {
                // A server error that mentions the pay password sends the user to set one, and the
                // message is still shown as a toast.
                if(errMsg.contains("支付密码")){
                    PayPwdSetActivity.startActivity(activity, 0);
                }
                setToast(errMsg);
            }

            @Override
            protected void onSuccess(List<Void> List) {
                if(isMall)
                    getObserver(REQUEST_BUY_DECORATE).postValue(List);
                else
                    getObserver(REQUEST_RENEWAL_DECORATE).postValue(List);
            }
        });
    }

        /**
         * 获取座驾信息
         */
    public void getCarInfo() {
        // The owned-car list comes from UserRepository rather than AppApi and is posted to tag 3.
        UserRepository.getInstance().getCarInfo(new ListCallback<Car>() {

            @Override
            public void onSuccess(List<Car> cars) {
                getObserver(3).postValue(cars);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                setToast(errMsg);
            }
        });
    }

    /**
     * 获取头饰信息
     */
    public void getHeadwearInfo() {
        UserRepository.getInstance().getHeadwearInfo(new ListCallback<Decoration>() {

            @Override
            public void onSuccess(List<Decoration> list) {
                getObserver(4).postValue(list);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                AppToast.show(errMsg);
            }
        });
    }

    /**
     * 装饰接口
     */
    public void decorateSetting(String decorateId) {
        // Posts no event; the only feedback is a toast, so observers do not hear about a
        // successful change.
        UserRepository.getInstance().decorateSetting(decorateId, new ListCallback<Void>() {

            @Override
            public void onSuccess(List<Void> list) {
                AppToast.show("装饰成功");
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                AppToast.show(errMsg);
            }
        });
    }

    /**
     * 取消装饰
     */
    public void unDecorateSetting(String id, final String toDecorateId) {
        UserRepository.getInstance().unDecorateSetting(id, new ListCallback<Void>() {

            @Override
            public void onSuccess(List<Void> list) {
                // Without a follow-up id this only removes an item. Otherwise removal is followed
                // by decorateSetting, so switching items means removing the old one and then
                // applying the new one; if removal fails, the new item is never applied.
                if (toDecorateId == null) {
                    AppToast.show("取消装饰成功");
                } else {
                    decorateSetting(toDecorateId);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                AppToast.show(errMsg);
            }
        });
    }
}
