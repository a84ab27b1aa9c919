/*
 * Represents one member sitting on a seat and converts it to and from org.json objects, so it can
 * be stored as text and rebuilt. Both the JSON and the String constructors go through parse, and
 * toJson writes the same five keys that parse reads. As a result, new QueueMember(m.toString())
 * gives back the same field values, and unset fields stay null in both directions.
 */
package com.sysanex.xiaoshijie.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * ================================================
 *   麦位上的成员，存放在聊天室队列的值(QueueInfo)中
 * ================================================
 */
public class QueueMember implements Serializable {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_NICK = "nick";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_HEADWEAR = "headwear";

    // 云信账号
    private String account;
    // 昵称
    private String nick;
    // 头像
    private String avatar;
    // 性别 1男 2女
    private Integer gender;
    // 头饰动画地址
    private String headwear;

    /**
     * Leaves headwear null; set it afterwards with setHeadwear if needed.
     */
    public QueueMember(String account, String nick, String avatar, Integer gender) {
        this.account = account;
        this.nick = nick;
        this.avatar = avatar;
        this.gender = gender;
    }

    public QueueMember(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Malformed text is caught and only printed, leaving every field null rather than throwing.
     */
    public QueueMember(String json) {
        try {
            parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        account = jsonObject.optString(KEY_ACCOUNT, null);
        nick = jsonObject.optString(KEY_NICK, null);
        avatar = jsonObject.optString(KEY_AVATAR, null);
        // Uses has so that an absent gender stays null instead of 0; a present but non-numeric
        // value still becomes 0 through optInt.
        gender = jsonObject.has(KEY_GENDER) ? jsonObject.optInt(KEY_GENDER) : null;
        headwear = jsonObject.optString(KEY_HEADWEAR, null);
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes a key when put is given null, so null fields are left out of the
            // output and parse reads them back as null.
            jsonObject.put(KEY_ACCOUNT, account);
            jsonObject.put(KEY_NICK, nick);
            jsonObject.put(KEY_AVATAR, avatar);
            jsonObject.put(KEY_GENDER, gender);
            jsonObject.put(KEY_HEADWEAR, headwear);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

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

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getHeadwear() {
        return headwear;
    }

    public void setHeadwear(String headwear) {
        this.headwear = headwear;
    }

    @Override
    public String toString() {
        // Returns JSON text, which is exactly what the String constructor accepts.
        return toJson().toString();
    }
}
