/*
 * Plain holder for a system push notice: the message to show and the sending account. It has no
 * parsing or checks, so each field is null until set.
 */
package com.sysanex.xiaoshijie.chat.attachment;

/**
 * ================================================
 *   系统推送(104)
 * ================================================
 */
public class SystemPushContent {

    // 推送内容
    private MessageBean message;
    // 发送者
    private SenderBean sender;

    /**
     * Null until setMessage runs, so check it before reading title, text, cover or page address.
     */
    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public SenderBean getSender() {
        return sender;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    /**
     * 推送内容
     */
    public static class MessageBean {
        // 标题
        private String name;
        // 内容
        private String content;
        // 封面
        private String cover_url;
        // 网页地址
        private String url;

        /**
         * The title is read through getName, not a getTitle method, because the field is called
         * name.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * The cover address is a plain string and is null when unset.
         */
        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        /**
         * The page address is stored as given; nothing here checks that it is a valid URL or opens
         * it.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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
         * A separate class from the other notices' sender holders despite having the same fields,
         * so values must be copied across.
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
