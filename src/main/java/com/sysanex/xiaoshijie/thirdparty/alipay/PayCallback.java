/*
 * Receives the outcome of one payment. AliPayUtil calls exactly one of the two methods per pay.
 */
package com.sysanex.xiaoshijie.thirdparty.alipay;

public interface PayCallback {
    void onPaySuccess();

    void onPayFailed();
}
