// Stand-in for the NetEase IM SDK's ChatRoomUpdateInfo: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomUpdateInfo implements Serializable {
    private String announcement;

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }
}
