/*
 * Plain holder for a decoration purchase notice, split into the bought item and the account that
 * sent it. Nothing here parses or checks values, so every field is null until its setter runs.
 */
package com.sysanex.xiaoshijie.chat.attachment;

/**
 * ================================================
 *   装扮购买成功(103)
 * ================================================
 */
public class DecorateBuyContent {

    // 装扮
    private DecorateBean decorate;
    // 发送者
    private SenderBean sender;

    /**
     * Returns null until setDecorate is called, so callers should check before reading id, name or
     * picture.
     */
    public DecorateBean getDecorate() {
        return decorate;
    }

    public void setDecorate(DecorateBean decorate) {
        this.decorate = decorate;
    }

    public SenderBean getSender() {
        return sender;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    /**
     * 装扮
     */
    public static class DecorateBean {
        // 装扮id
        private String id;
        // 装扮名称
        private String name;
        // 图片
        private String pic_url;

        /**
         * The id is kept as text, so compare it with equals, not ==.
         */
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

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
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
         * This sender type has the same three fields as the sender holders in the other notice
         * classes, but each is its own nested class, so values must be copied between them rather
         * than passed.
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
