/*
 * Holds one gift in a prize pool: its id, name, image and coin value.
 */
package com.sysanex.xiaoshijie.data.lottery;

/**
 * ================================================
 *   奖池礼物
 * ================================================
 */
public class PrizeItem {

    // 礼物id
    private String gift_id;
    // 礼物名称
    private String gift_name;
    // 礼物图片
    private String pic_url;
    // 价值(金币)
    private Integer coin;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    /**
     * coin is an Integer and stays null when not set. Unlike GiftRecord.gift_coin it has no 0
     * default, so check it before unboxing.
     */
    public Integer getCoin() {
        return coin;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }
}
