/*
 * Carries the one phone number that receives the code for binding an Alipay account.
 */
package com.sysanex.xiaoshijie.page.paybind;

/**
 * ================================================
 *   绑定支付宝验证码
 * ================================================
 */
public class BindAlipaySmsBean {

    // 接收验证码的手机号
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
