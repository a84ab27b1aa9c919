package com.sysanex.xiaoshijie.data.banner;

/**
 * ================================================
 *   广告图
 * ================================================
 */
public class Banner {

    // id
    private String id;
    // 图片地址
    private String pic_url;
    // 跳转地址
    private String jump_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Banner(String id, String pic_url, String jump_url) {
        this.id = id;
        this.pic_url = pic_url;
        this.jump_url = jump_url;
    }
}
