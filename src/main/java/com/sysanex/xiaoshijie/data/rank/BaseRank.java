package com.sysanex.xiaoshijie.data.rank;

/**
 * ================================================
 *   排行榜条目
 * ================================================
 */
public class BaseRank {

    // 用户id
    private String uid;
    // 昵称
    private String nick;
    // 头像
    private String avatar;
    // 性别 1男 2女
    private Integer gender;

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

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
