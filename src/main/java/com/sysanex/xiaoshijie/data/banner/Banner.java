/*
 * Holds one banner: its id, image address and jump address. Bean mapping can fill it through the
 * setters, or the three-argument constructor can set it.
 */
package com.sysanex.xiaoshijie.data.banner;

/**
 * ================================================
 *   广告图
 * ================================================
 */
public class Banner {

    // id
    private String banner_id;
    // 图片地址
    private String pic_url;
    // 跳转地址
    private String jump_url;

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public Banner() {
    }

    /**
     * Sets all three fields in one call. The no-argument constructor leaves them null.
     */
    public Banner(String banner_id, String pic_url, String jump_url) {
        this.banner_id = banner_id;
        this.pic_url = pic_url;
        this.jump_url = jump_url;
    }
}
