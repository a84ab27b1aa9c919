// Stand-in for the NetEase IM SDK's ChatRoomMember: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomMember implements Serializable {
    private String mRoomId;
    private String mAccount;
    private MemberType mMemberType;
    private String mNick;
    private String mAvatar;
    private Map<String, Object> mExtension;
    private boolean mOnline;
    private boolean mInBlackList;
    private boolean mMuted;
    private long mEnterTime;

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public MemberType getMemberType() {
        return mMemberType;
    }

    public void setMemberType(MemberType memberType) {
        mMemberType = memberType;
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

    public boolean isOnline() {
        return mOnline;
    }

    public void setOnline(boolean online) {
        mOnline = online;
    }

    public boolean isInBlackList() {
        return mInBlackList;
    }

    public void setInBlackList(boolean inBlackList) {
        mInBlackList = inBlackList;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    public long getEnterTime() {
        return mEnterTime;
    }

    public void setEnterTime(long enterTime) {
        mEnterTime = enterTime;
    }
}
