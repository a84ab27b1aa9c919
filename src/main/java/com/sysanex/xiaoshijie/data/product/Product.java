package com.sysanex.xiaoshijie.data.product;

/**
 * ================================================
 *   充值商品
 * ================================================
 */
public class Product {

    // 商品id
    private String product_id;
    // 金币数
    private int coin;
    // 价格(元)
    private int price;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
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
}
