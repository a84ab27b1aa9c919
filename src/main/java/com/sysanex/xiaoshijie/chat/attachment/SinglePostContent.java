/*
 * Plain holder for a post shared in a one-to-one chat. It has the same five fields as the post
 * parts of the like and comment notices, but as its own top-level class.
 */
package com.sysanex.xiaoshijie.chat.attachment;

/**
 * ================================================
 *   单聊分享的动态
 * ================================================
 */
public class SinglePostContent {

    // 动态id
    private String posts_id;
    // 动态内容
    private String content;
    // 第一张图片
    private String pic_url;
    // 动态类型
    private int type;
    // 语音时长(秒)
    private double duration;

    public String getPosts_id() {
        return posts_id;
    }

    public void setPosts_id(String posts_id) {
        this.posts_id = posts_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    /**
     * An int, so an unset type reads as 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A double, so fractional lengths are kept; it reads 0.0 when unset.
     */
    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
