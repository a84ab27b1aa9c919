// Stand-in for the NetEase IM SDK's CustomNotification: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class CustomNotification implements Serializable {
    private String mSessionId;
    private SessionTypeEnum mSessionType = SessionTypeEnum.P2P;
    private String mFromAccount;
    private long mTime;
    private String mContent;

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return mSessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        mSessionType = sessionType;
    }

    public String getFromAccount() {
        return mFromAccount;
    }

    public void setFromAccount(String fromAccount) {
        mFromAccount = fromAccount;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
