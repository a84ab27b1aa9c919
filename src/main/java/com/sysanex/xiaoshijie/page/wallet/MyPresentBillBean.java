/*
 * Holds the list of gifts the user has sent. Each entry has a gift name, picture, coin value,
 * count, send time and receiving user. It has no paging info, unlike the received-gifts bean. It
 * keeps its own nested UserBean rather than sharing one.
 */
package com.sysanex.xiaoshijie.page.wallet;

import java.util.List;

/**
 * ================================================
 *   送礼账单
 * ================================================
 */
public class MyPresentBillBean {

    // 记录
    private List<ListBean> list;

    /**
     * Null until setList runs, since no empty list is created here.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One sent-gift record. It stores no total, so an entry's total would be gift_coin × num, e.g.
     * 10 × 3 = 30.
     */
    public static class ListBean {
        // 礼物名称
        private String gift_name;
        // 礼物图片
        private String gift_pic_url;
        // 礼物价值(金币)
        private int gift_coin;
        // 数量
        private int num;
        // 赠送时间(秒)
        private String giving_time;
        // 收礼人
        private UserBean recipient;

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getGift_pic_url() {
            return gift_pic_url;
        }

        public void setGift_pic_url(String gift_pic_url) {
            this.gift_pic_url = gift_pic_url;
        }

        public int getGift_coin() {
            return gift_coin;
        }

        public void setGift_coin(int gift_coin) {
            this.gift_coin = gift_coin;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        /**
         * Kept as a String of seconds, and no conversion happens here. Turning it into a date is
         * up to the caller.
         */
        public String getGiving_time() {
            return giving_time;
        }

        public void setGiving_time(String giving_time) {
            this.giving_time = giving_time;
        }

        /**
         * Null if the record came without a recipient object, so check it before reading nick or
         * avatar.
         */
        public UserBean getRecipient() {
            return recipient;
        }

        public void setRecipient(UserBean recipient) {
            this.recipient = recipient;
        }
    }

    /**
     * Minimal user shape with an id, a nickname and an avatar address, all as Strings.
     */
    public static class UserBean {
        // 用户id
        private String uid;
        // 昵称
        private String nick;
        // 头像
        private String avatar;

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
}
