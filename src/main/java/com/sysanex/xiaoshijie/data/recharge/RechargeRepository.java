/*
 * Wraps the server's recharge endpoints: a payment-limit check, order creation, the payment
 * protocol string and pay info for an order, and the supported payment methods. Every request
 * carries the cached login token. The three order calls go through AppApi.signPost, while the
 * limit check and the method list use AppApi.get. createOrder first runs paySecurity and posts the
 * order only when that check reports no limit; otherwise it fails with code 10036 and the message
 * ErrorMap gives for it. All results arrive asynchronously through the ObjectCallback or
 * ListCallback passed in.
 */
package com.sysanex.xiaoshijie.data.recharge;

import android.text.TextUtils;

import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.ErrorMap;
import com.sysanex.xiaoshijie.http.JsonCallback;
import com.sysanex.xiaoshijie.http.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ================================================
 *   充值相关数据
 * ================================================
 */
public class RechargeRepository implements RechargeDataSource {

    /**
     * Lazily created shared instance, reachable only through getInstance.
     */
    private static RechargeRepository sInstance;

    private RechargeRepository() {

    }

    /**
     * The second null check inside the lock keeps a thread that waited on it from creating another
     * instance.
     */
    public static RechargeRepository getInstance() {
        if (sInstance == null) {
            synchronized (RechargeRepository.class) {
                if (sInstance == null) {
                    sInstance = new RechargeRepository();
                }
            }
        }
        return sInstance;
    }

    // 是否受支付限制：limit 为 0 时不受限，否则受限
    @Override
    public void paySecurity(ObjectCallback<Boolean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        // The body is taken as a raw String and parsed by hand below to read the limit field.
        AppApi.get("/api/recharge/paySecurity", map, new JsonCallback<String>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(String bean) {
                // Only a limit of 0 gives false (not limited). Because optInt returns 0 for a
                // missing key, an object without limit also gives false. For example, {"limit":2}
                // gives true and {} gives false.
                if (!TextUtils.isEmpty(bean)) {
                    try {
                        JSONObject obj = new JSONObject(bean);
                        int limit = obj.optInt("limit");
                        if (limit == 0) {
                            callback.onSuccess(false);
                            return;
                        }
                    } catch (JSONException e) {

                    }
                }
                // Reached for an empty body, unparsable JSON or any nonzero limit.
                callback.onSuccess(true);
            }
        });
    }

    // 申请创建订单
    @Override
    public void createOrder(String productId, String type, ObjectCallback<OrderIdBean> callback) {
        // Order creation is chained behind the limit check, so each createOrder makes two
        // requests, one after the other.
        paySecurity(new ObjectCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean limited) {
                // Unboxes the Boolean; paySecurity as shown only ever passes true or false.
                if (limited) {
                    // 10036 serves both as the error code and as the key for the message looked up
                    // in ErrorMap.
                    callback.onFailed(10036, ErrorMap.getErrorMsg(10036));
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("token", UserInfoCache.getInstance().getToken());
                    map.put("product_id", productId);
                    map.put("type", type);
                    // t carries the value of Util.getSecond among the signed parameters.
                    map.put("t", Util.getSecond());
                    // Sent through signPost, like the other order calls; the signing itself
                    // happens inside AppApi.
                    AppApi.signPost("/api/recharge/createOrder", map, new JsonCallback<OrderIdBean>() {
                        @Override
                        protected void onFail(int code, String msg) {
                            callback.onFailed(code, msg);
                        }

                        @Override
                        protected void onSuccess(OrderIdBean bean) {
                            callback.onSuccess(bean);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed limit check aborts the order and passes its code and message straight
                // through.
                callback.onFailed(code, msg);
            }
        });
    }

    // 获取支付协议
    @Override
    public void getPayProtocol(String orderId, ObjectCallback<String> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("order_id", orderId);
        // StringCallback delivers the body unparsed, so the caller gets the protocol as a raw
        // string.
        AppApi.signPost("/api/recharge/getPayProtocol", map, new StringCallback() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(String bean) {
                callback.onSuccess(bean);
            }
        });
    }

    // 获取订单支付信息
    @Override
    public void getOrderPayInfo(String orderId, ObjectCallback<CommonStatusBean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("order_id", orderId);
        // Parsed into a CommonStatusBean, which is handed over unchanged.
        AppApi.signPost("/api/recharge/getOrderPayInfo", map, new JsonCallback<CommonStatusBean>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(CommonStatusBean bean) {
                callback.onSuccess(bean);
            }
        });
    }

    @Override
    public void getSupportedPaymentMethods(ListCallback<PayTypeBean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        // A plain GET with only the token, parsed as a list of PayTypeBean.
        AppApi.get("/api/recharge/getSupportedPaymentMethods", map, new JsonCallback<List<PayTypeBean>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<PayTypeBean> bean) {
                callback.onSuccess(bean);
            }
        });
    }
}
