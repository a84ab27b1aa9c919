package com.sysanex.xiaoshijie.data.message;

/**
 * ================================================
 *   消息频道(系统聊天室)
 * ================================================
 */
public class MsgChannel {

    // 频道id
    private String channel_id;
    // 聊天室id
    private String roomid;
    // 名称
    private String name;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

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
