// Stand-in for the NetEase IM SDK's ChatRoomPartClearAttachment: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class ChatRoomPartClearAttachment extends ChatRoomNotificationAttachment {
    private Map<String, String> mContentMap;

    public Map<String, String> getContentMap() {
        return mContentMap;
    }

    public void setContentMap(Map<String, String> contentMap) {
        mContentMap = contentMap;
    }
}
