// Stand-in for the NetEase IM SDK's MemberOption: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class MemberOption implements Serializable {
    private String mRoomId;
    private String mAccount;
    private Map<String, Object> mNotifyExtension;

    public MemberOption(String roomId, String account) {
        mRoomId = roomId;
        mAccount = account;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getAccount() {
        return mAccount;
    }

    public Map<String, Object> getNotifyExtension() {
        return mNotifyExtension;
    }

    public void setNotifyExtension(Map<String, Object> notifyExtension) {
        mNotifyExtension = notifyExtension;
    }
}
