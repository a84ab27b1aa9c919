package com.sysanex.xiaoshijie.data.recharge;

/**
 * ================================================
 *   订单支付状态
 * ================================================
 */
public class CommonStatusBean {

    // 1已支付 0未支付
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
