/*
 * Holds the user's recharge records, each with an order id, the coins bought, the price paid and
 * the time. It has no paging info.
 */
package com.sysanex.xiaoshijie.page.wallet;

import java.util.List;

/**
 * ================================================
 *   充值账单
 * ================================================
 */
public class MyRechargeBillBean {

    // 记录
    private List<ListBean> list;

    /**
     * Null until setList runs, since no empty list is created here.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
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

        /**
         * Whole yuan as an int, so fractional amounts cannot be held. For example, 6 means 6 yuan.
         */
        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        /**
         * Kept as a String of seconds, and converting it is up to the caller.
         */
        public String getRecharge_time() {
            return recharge_time;
        }

        public void setRecharge_time(String recharge_time) {
            this.recharge_time = recharge_time;
        }
    }
}
