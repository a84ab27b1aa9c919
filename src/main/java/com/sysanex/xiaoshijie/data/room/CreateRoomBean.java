/*
 * Holds the id of a newly created room as the server returns it, exposed through a getter and
 * setter.
 */
package com.sysanex.xiaoshijie.data.room;

/**
 * ================================================
 *   创建房间成功
 * ================================================
 */
public class CreateRoomBean {

    /**
     * 房间id
     */
    private String roomid;

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
