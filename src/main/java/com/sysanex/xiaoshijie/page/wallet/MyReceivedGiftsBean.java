/*
 * Holds one page of gifts the user has received, plus paging info. Each entry has a gift name,
 * picture, coin value, count, receive time and the sending user. The shape mirrors the sent-gift
 * bean, except that the time field and the user field have different names and paging is included.
 */
package com.sysanex.xiaoshijie.page.wallet;

import com.sysanex.xiaoshijie.data.base.PageBean;

import java.util.List;

/**
 * ================================================
 *   收礼账单
 * ================================================
 */
public class MyReceivedGiftsBean {

    // 记录
    private List<ListBean> list;
    // 分页信息
    private PageBean pageInfo;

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
     * Null when the response had no paging object, so check it before reading page fields.
     */
    public PageBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * One received-gift record. The entry total is not stored, so it would be gift_coin × num,
     * e.g. 5 × 4 = 20.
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
        // 收礼时间(秒)
        private String receive_time;
        // 赠送人
        private UserBean presenter;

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
         * Kept as a String of seconds with no parsing here. A malformed value only shows up when a
         * caller converts it.
         */
        public String getReceive_time() {
            return receive_time;
        }

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }

        /**
         * Null if the record came without a presenter object, so check it before reading nick or
         * avatar.
         */
        public UserBean getPresenter() {
            return presenter;
        }

        public void setPresenter(UserBean presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * A separate copy of the user shape from the sent-gift bean. Changing one does not change the
     * other.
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
