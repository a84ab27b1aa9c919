/*
 * Holds one gift entry of a record: the gift's id, name, image, coin value and count.
 */
package com.sysanex.xiaoshijie.data.gift;

/**
 * ================================================
 *   礼物记录
 * ================================================
 */
public class GiftRecord {

    // 礼物id
    private String gift_id;
    // 礼物名称
    private String gift_name;
    // 礼物图片
    private String gift_pic_url;
    // 礼物价值(金币)
    private int gift_coin;
    // 数量
    private Integer num;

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

    public String getGift_pic_url() {
        return gift_pic_url;
    }

    public void setGift_pic_url(String gift_pic_url) {
        this.gift_pic_url = gift_pic_url;
    }

    /**
     * gift_coin is an int that defaults to 0. num is an Integer that stays null when not set, so
     * unbox it only after a null check.
     */
    public int getGift_coin() {
        return gift_coin;
    }

    public void setGift_coin(int gift_coin) {
        this.gift_coin = gift_coin;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
