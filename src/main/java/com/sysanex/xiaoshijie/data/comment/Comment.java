/*
 * Holds one comment on a post: its ids, text, publish time and author. The author is a full
 * UserInfo.
 */
package com.sysanex.xiaoshijie.data.comment;

import com.sysanex.xiaoshijie.data.auth.UserInfo;

/**
 * ================================================
 *   评论
 * ================================================
 */
public class Comment {

    // 评论id
    private String id;
    // 动态id
    private String posts_id;
    // 内容
    private String content;
    // 发布时间(秒)
    private String publish_time;
    // 评论者
    private UserInfo user_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    /**
     * publish_time is text, so parse it as a number before doing time arithmetic.
     */
    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * Because the author is a UserInfo, comparing two authors with equals matches on uid only.
     */
    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
}
