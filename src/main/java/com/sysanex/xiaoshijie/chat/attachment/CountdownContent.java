/*
 * Plain holder for a countdown's room id, mic order number and seconds; unlike the attachment
 * classes it has no type or JSON code, and it offers both an empty constructor with setters and a
 * full constructor.
 */
package com.sysanex.xiaoshijie.chat.attachment;

public class CountdownContent {

    private String roomId;  //聊天室ID
    private int micOrder;   //麦序号
    private int second;     //倒计时秒数

    public CountdownContent() {
    }

    public CountdownContent(String roomId, int micOrder, int second) {
        this.roomId = roomId;
        this.micOrder = micOrder;
        this.second = second;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getMicOrder() {
        return micOrder;
    }

    public void setMicOrder(int micOrder) {
        this.micOrder = micOrder;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
