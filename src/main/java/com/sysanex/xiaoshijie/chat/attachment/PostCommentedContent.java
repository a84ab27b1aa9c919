/*
 * Plain holder for a notice that a post was commented on: when it happened, the comment text, who
 * wrote it and which post. It has no logic, so every object field is null and every number is 0
 * until set.
 */
package com.sysanex.xiaoshijie.chat.attachment;

/**
 * ================================================
 *   动态被评论(106)
 * ================================================
 */
public class PostCommentedContent {

    // 时间(秒)
    private long time;
    // 评论内容
    private String comment;
    // 评论者
    private UserBean user;
    // 被评论的动态
    private ContentBean content;

    /**
     * Reads 0 until setTime runs, since nothing here fills it.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The comment text is stored apart from the post text in ContentBean; both are plain strings
     * with no length check.
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * 评论者
     */
    public static class UserBean {
        // 用户id
        private String uid;
        // 昵称
        private String nick;
        // 头像
        private String avatar;

        /**
         * Same fields as the liker holder in the like notice, but a separate class.
         */
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * 动态
     */
    public static class ContentBean {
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

        /**
         * Identifies the commented post; the commenter is in user, so the two ids must not be
         * mixed up.
         */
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
         * An int, so an unset type reads as 0 rather than null.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * A double, so fractional lengths such as 2.5 are kept; it reads 0.0 when unset.
         */
        public double getDuration() {
            return duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }
    }
}
