/*
 * Plain holder for one gift notice: sender, gift, receiver, a source code, room and a time. In
 * LotterySlideView, the sender's nick and the gift name fill the banner text, and a source of 1
 * selects the gold background.
 */
package com.sysanex.xiaoshijie.view.room;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.room.RoomInfo;

public class PiaoBean {

    private UserInfo userInfo;
    private Gift gift;
    private UserInfo receiverInfo;//接收者信息
    private int source;//数据来源
    private RoomInfo room;
    private long time;

    public PiaoBean() {
    }

    /**
     * Leaves receiver and room null and source and time at 0.
     */
    public PiaoBean(UserInfo userInfo, Gift gift) {
        this.userInfo = userInfo;
        this.gift = gift;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public UserInfo getReceiverInfo() {
        return receiverInfo;
    }

    public void setReceiverInfo(UserInfo receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public RoomInfo getRoom() {
        return room;
    }

    public void setRoom(RoomInfo room) {
        this.room = room;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
