/*
 * Builds the JSON for a gift-sending message: the base fields, the send time, and then the sender,
 * receivers, gift and room, each written only when set. JsonUtil turns the nested beans into JSON
 * text, and org.json parses that text back, so they nest as objects and arrays instead of quoted
 * strings. UserBean compares users by account alone, so receiver lists can be searched or
 * de-duplicated by account.
 */
package com.sysanex.xiaoshijie.chat.attachment;

import android.text.TextUtils;

import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * ================================================
 *   送礼消息
 * ================================================
 */
public class GiftSendingAttachment extends BaseCustomAttachment {

    // 送礼时间(毫秒)
    private long optime;
    // 送礼人
    private UserBean sender;
    // 收礼人
    private List<UserBean> receivers;
    // 礼物
    private GiftBean gift;
    // 房间
    private RoomBean room;

    public long getOptime() {
        return optime;
    }

    public void setOptime(long optime) {
        this.optime = optime;
    }

    public UserBean getSender() {
        return sender;
    }

    public void setSender(UserBean sender) {
        this.sender = sender;
    }

    public List<UserBean> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<UserBean> receivers) {
        this.receivers = receivers;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    /**
     * The type is fixed to gift sending; there is no constructor that takes another type.
     */
    public GiftSendingAttachment() {
        super(CustomAttachmentType.GIFT_SENDING);
    }

    @Override
    protected void buildJsonObject(JSONObject obj) throws JSONException {
        super.buildJsonObject(obj);
        // Written every time, so an unset time goes out as 0.
        obj.put("optime", optime);
        if (sender != null) {
            // Parsing the JsonUtil text back into a JSONObject nests the sender as an object. If
            // that text is not a JSON object, the JSONException ends buildJsonObject and the later
            // keys are not written.
            obj.put("sender", new JSONObject(JsonUtil.toJson(sender)));
        }
        if (receivers != null) {
            // An empty receiver list is written as an empty array, while a null list leaves the
            // key out.
            obj.put("receivers", new JSONArray(JsonUtil.toJson(receivers)));
        }
        if (gift != null) {
            obj.put("gift", new JSONObject(JsonUtil.toJson(gift)));
        }
        if (room != null) {
            obj.put("room", new JSONObject(JsonUtil.toJson(room)));
        }
    }

    /**
     * 送礼/收礼用户
     */
    public static class UserBean {
        // 云信账号
        private String account;
        // 昵称
        private String nick;
        // 头像
        private String avatar;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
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
            @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof UserBean)) {
                return false;
            }
            // Users match by account only, so two entries with account a1 but different nicks are
            // equal, and two entries with null accounts are equal too.
            return TextUtils.equals(account, ((UserBean) o).account);
        }

        @Override
        public int hashCode() {
            // Follows equals: the same account gives the same hash, and a null account hashes to
            // 0.
            return account == null ? 0 : account.hashCode();
        }
    }

    /**
     * 礼物
     */
    public static class GiftBean {
        // 礼物id
        private String gift_id;
        // 礼物名称
        private String gift_name;
        // 礼物图片
        private String pic_url;
        // 礼物动画
        private String animation_url;
        // 数量
        private Integer num;
        // 单价(金币)
        private int coin;

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getAnimation_url() {
            return animation_url;
        }

        public void setAnimation_url(String animation_url) {
            this.animation_url = animation_url;
        }

        /**
         * Boxed, so it is null when unset; unboxing it to int then throws NullPointerException,
         * unlike coin, which defaults to 0.
         */
        public Integer getNum() {
            return num;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        /**
         * Nothing here multiplies coin by num, so the caller must work out a total such as num 3
         * at coin 10 giving 30.
         */
        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }

    /**
     * 送礼所在房间
     */
    public static class RoomBean {
        // 房间id
        private String roomid;
        // 房间名称
        private String name;

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
