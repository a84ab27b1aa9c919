package com.sysanex.xiaoshijie.data.product;

/**
 * ================================================
 *   充值记录
 * ================================================
 */
public class RechargeRecord {

    // 订单id
    private String order_id;
    // 金币数
    private int coin;
    // 价格(元)
    private int price;
    // 充值时间(秒)
    private String recharge_time;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRecharge_time() {
        return recharge_time;
    }

    public void setRecharge_time(String recharge_time) {
        this.recharge_time = recharge_time;
    }
}
