// Stand-in for the NetEase IM SDK's EnterChatRoomResultData: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class EnterChatRoomResultData implements Serializable {
    private final String mRoomId;
    private final ChatRoomInfo mRoomInfo;
    private final ChatRoomMember mMember;

    public EnterChatRoomResultData(String roomId, ChatRoomInfo roomInfo, ChatRoomMember member) {
        mRoomId = roomId;
        mRoomInfo = roomInfo;
        mMember = member;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ChatRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public ChatRoomMember getMember() {
        return mMember;
    }

    public int getResCode() {
        return 200;
    }
}
