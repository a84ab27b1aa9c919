// Stand-in for the NetEase IM SDK's ChatRoomInfo: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomInfo implements Serializable {
    private String mRoomId;
    private String mName;
    private String mCreator;
    private String mAnnouncement;
    private int mOnlineUserCount;
    private boolean mMute;
    private Map<String, Object> mExtension;

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public String getAnnouncement() {
        return mAnnouncement;
    }

    public void setAnnouncement(String announcement) {
        mAnnouncement = announcement;
    }

    public int getOnlineUserCount() {
        return mOnlineUserCount;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        mOnlineUserCount = onlineUserCount;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public Map<String, Object> getExtension() {
        return mExtension;
    }

    public void setExtension(Map<String, Object> extension) {
        mExtension = extension;
    }
}
