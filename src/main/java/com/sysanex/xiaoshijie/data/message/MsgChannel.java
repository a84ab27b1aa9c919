package com.sysanex.xiaoshijie.data.message;

/**
 * ================================================
 *   消息频道(系统聊天室)
 * ================================================
 */
public class MsgChannel {

    // 聊天室id
    private String roomid;
    // 名称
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
