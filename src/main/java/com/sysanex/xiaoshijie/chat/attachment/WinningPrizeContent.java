/*
 * Plain holder for a prize-draw win notice: how many, which pool, the winner, the prize and the
 * sending account. It has no logic, so object fields are null and int fields are 0 until set.
 */
package com.sysanex.xiaoshijie.chat.attachment;

/**
 * ================================================
 *   抽奖中奖(102)
 * ================================================
 */
public class WinningPrizeContent {

    // 数量
    private Integer num;
    // 奖池 1金币 2钻石
    private int source;
    // 中奖者
    private UserBean user;
    // 奖品
    private GiftBean gift;
    // 发送者
    private SenderBean sender;

    /**
     * Boxed, so it is null until set, and unboxing it to int then throws NullPointerException.
     */
    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    /**
     * An int, so an unset source reads as 0, which is not one of the listed pool values.
     */
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Null until setUser runs; check it before reading id, nick or avatar.
     */
    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public SenderBean getSender() {
        return sender;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    /**
     * 中奖者
     */
    public static class UserBean {
        // 中奖者账号
        private String id;
        // 昵称
        private String nick;
        // 头像
        private String avatar;

        /**
         * The winner is keyed by id here, unlike the uid used in the like and comment notices, so
         * code that reads both must use the right getter.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
     * 奖品
     */
    public static class GiftBean {
        // 礼物id
        private String id;
        // 礼物名称
        private String name;
        // 礼物图片
        private String pic_url;
        // 价值(金币)
        private int coin;

        /**
         * The prize id is text; compare it with equals.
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

        /**
         * Each prize has its own coin value, and nothing here multiplies it by num, so for num 2
         * of a 50-coin prize the caller must work out 100.
         */
        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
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
