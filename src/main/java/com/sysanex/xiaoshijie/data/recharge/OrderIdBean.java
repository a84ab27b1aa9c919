/*
 * Carries the server's reply to an order request: an order id and a parameter string for payment,
 * both plain strings with getters and setters.
 */
package com.sysanex.xiaoshijie.data.recharge;

/**
 * ================================================
 *   生成商品订单
 * ================================================
 */
public class OrderIdBean {
    /**
     * 订单id
     */
    private String order_id;
    /**
     * 支付参数
     */
    private String parameter;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
