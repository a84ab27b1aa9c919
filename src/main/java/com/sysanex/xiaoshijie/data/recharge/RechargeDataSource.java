/*
 * Declares the recharge operations: a limit check, order creation, protocol and pay-info lookups
 * by order id, and the list of payment methods, all reported through callbacks.
 */
package com.sysanex.xiaoshijie.data.recharge;

import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

public interface RechargeDataSource {
    void paySecurity(ObjectCallback<Boolean> callback);

    void createOrder(String productId, String type, ObjectCallback<OrderIdBean> callback);

    void getPayProtocol(String orderId, ObjectCallback<String> callback);

    void getOrderPayInfo(String orderId, ObjectCallback<CommonStatusBean> callback);

    void getSupportedPaymentMethods(ListCallback<PayTypeBean> callback);
}
