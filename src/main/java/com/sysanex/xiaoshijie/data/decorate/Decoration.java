/*
 * Holds one owned headwear: id, name, price, expiry, image, animation address and a local selected
 * flag. Its id, name, pic_url and animation_url fields match UserInfo.HeadwearBean, the form
 * stored in a user's decorate JSON.
 */
package com.sysanex.xiaoshijie.data.decorate;

/**
 * ================================================
 *   我的头饰
 * ================================================
 */
public class Decoration {

    // id
    private String id;
    // 名称
    private String name;
    // 价格(金币)
    private int coin;
    // 到期时间(秒) 0为永久
    private long end_time;
    // 图片
    private String pic_url;
    // 动画地址
    private String animation_url;
    // 是否选中(本地)
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    /**
     * end_time is in seconds, so compare it with Util.getSecond(), or multiply it by 1000 before
     * using it with millisecond clocks.
     */
    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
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

    /**
     * A plain flag with no notification; setting it changes only this item.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
