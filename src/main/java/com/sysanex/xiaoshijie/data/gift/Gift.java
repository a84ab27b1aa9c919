/*
 * Plain data holder for one gift, used as the element type of the full gift list, of the backpack
 * gift list and of the cached gift list; it holds only fields with getters and setters and no
 * logic.
 */
package com.sysanex.xiaoshijie.data.gift;

/**
 * 礼物实体类
 */
public class Gift {

    // 礼物ID
    private String gift_id;
    // 礼物名字
    private String gift_name;
    // 礼物对应的金币数
    private int coin;
    // 礼物图片
    private String pic_url;
    // 礼物动画地址
    private String animation_url;
    // 礼物标签
    private int tag;
    // 特效标识
    private int special_effects;
    // 数量
    private Integer num;

    /**
     * num is a boxed Integer, so it stays null until set, unlike coin, tag and special_effects,
     * which are ints and default to 0; unboxing it without a null check would throw.
     */
    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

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

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getAnimation_url() {
        return animation_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getSpecial_effects() {
        return special_effects;
    }

    public void setSpecial_effects(int special_effects) {
        this.special_effects = special_effects;
    }
}
