/*
 * Describes one chat room: its id, name, cover and background image URLs, channel, online count,
 * creator, charm mode, lock state with password, recommendation flag and public screen setting. It
 * extends the NIM SDK's ChatRoomUpdateInfo, so one object carries these fields along with the
 * inherited ones; RoomInfoCache reads the announcement from that parent. Fields use snake_case
 * names with matching getters and setters. The flags open_charm, is_lock and public_screen are
 * boxed Integers that stay null until set, while online_user_count and recommend are primitives
 * that default to 0 and false.
 */
package com.sysanex.xiaoshijie.data.room;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfo;

/**
 * ================================================
 *   房间信息
 * ================================================
 */
public class RoomInfo extends ChatRoomUpdateInfo {
    /**
     * 房间id
     */
    private String roomid;

    /**
     * 封面
     */
    private String cover_url;

    /**
     * 背景图片
     */
    private String bg_img_url;

    /**
     * 频道id
     */
    private String channel_id;

    /**
     * 房间名称
     */
    private String room_name;

    /**
     * 频道名称
     */
    private String channel_name;

    /**
     * 在线用户数
     */
    private int online_user_count;

    /**
     * 房间创建者
     */
    private UserInfo creator;

    /**
     * 是否开启魅力值模式
     */
    private Integer open_charm;

    /**
     * 是否锁定开播
     */
    private Integer is_lock;
    /**
     * 锁定开播的密码
     */
    private String password;

    // 是否是推荐房间
    private boolean recommend;

    /**
     * Boxed like open_charm and is_lock, so a value that was never set reads null rather than 0.
     */
    private Integer public_screen;


    /**
     * May return null; unboxing the result straight into an int throws NullPointerException.
     */
    public Integer getOpen_charm() {
        return open_charm;
    }

    public void setOpen_charm(Integer open_charm) {
        this.open_charm = open_charm;
    }

    public Integer getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(Integer is_lock) {
        this.is_lock = is_lock;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Primitive boolean, so an unset flag reads false.
     */
    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getBg_img_url() {
        return bg_img_url;
    }

    public void setBg_img_url(String bg_img_url) {
        this.bg_img_url = bg_img_url;
    }

    public Integer getPublic_screen() {
        return public_screen;
    }

    public void setPublic_screen(Integer public_screen) {
        this.public_screen = public_screen;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    /**
     * Primitive, so an unset count reads 0, unlike the -1 that RoomInfoCache returns when no room
     * is stored.
     */
    public int getOnline_user_count() {
        return online_user_count;
    }

    public void setOnline_user_count(int online_user_count) {
        this.online_user_count = online_user_count;
    }

    /**
     * RoomInfoCache takes this creator's accid as the room creator's account.
     */
    public UserInfo getCreator() {
        return creator;
    }

    public void setCreator(UserInfo creator) {
        this.creator = creator;
    }
}
