package com.sysanex.xiaoshijie.data.room;

/**
 * ================================================
 *   房间频道
 * ================================================
 */
public class Channel {

    // 频道id
    private String channel_id;
    // 频道名称
    private String channel_name;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }
}
