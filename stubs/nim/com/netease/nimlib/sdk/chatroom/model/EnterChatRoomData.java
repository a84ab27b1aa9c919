// Stand-in for the NetEase IM SDK's EnterChatRoomData: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class EnterChatRoomData implements Serializable {
    private String mRoomId;
    private String mNick;
    private String mAvatar;
    private Map<String, Object> mExtension;
    private Map<String, Object> mNotifyExtension;

    public EnterChatRoomData(String roomId) {
        mRoomId = roomId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public String getNick() {
        return mNick;
    }

    public void setNick(String nick) {
        mNick = nick;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public Map<String, Object> getExtension() {
        return mExtension;
    }

    public void setExtension(Map<String, Object> extension) {
        mExtension = extension;
    }

    public Map<String, Object> getNotifyExtension() {
        return mNotifyExtension;
    }

    public void setNotifyExtension(Map<String, Object> notifyExtension) {
        mNotifyExtension = notifyExtension;
    }
}
