/*
 * Plain holder for a notice that a followed user came online, pairing that user with the sending
 * account. No parsing or checks happen here, so each field is null until set.
 */
package com.sysanex.xiaoshijie.chat.attachment;

/**
 * ================================================
 *   关注的人上线(10003)
 * ================================================
 */
public class OnlineContent {

    // 上线的用户
    private UserBean user;
    // 发送者
    private SenderBean sender;

    /**
     * Returns null until setUser runs; check it before reading uid, nick or avatar.
     */
    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public SenderBean getSender() {
        return sender;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    /**
     * 上线的用户
     */
    public static class UserBean {
        // 用户id
        private String uid;
        // 昵称
        private String nick;
        // 头像
        private String avatar;

        /**
         * The online user is identified by uid, while the sender below uses accid; these are two
         * separate fields and nothing here compares them.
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
     * 发送者(系统账号)
     */
    public static class SenderBean {
        // 发送者账号
        private String accid;
        // 发送者昵称
        private String nick;
        // 发送者头像
        private String avatar;

        /**
         * This sender type is separate from the sender types in the other notice classes even
         * though the fields match, so values must be copied between them.
         */
        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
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
}
