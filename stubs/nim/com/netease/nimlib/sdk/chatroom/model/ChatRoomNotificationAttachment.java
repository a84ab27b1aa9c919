// Stand-in for the NetEase IM SDK's ChatRoomNotificationAttachment: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import java.util.ArrayList;
import java.util.Map;

public class ChatRoomNotificationAttachment extends NotificationAttachment {
    private String mOperator;
    private String mOperatorNick;
    private ArrayList<String> mTargets;
    private ArrayList<String> mTargetNicks;
    private Map<String, Object> mExtension;

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }

    public String getOperatorNick() {
        return mOperatorNick;
    }

    public void setOperatorNick(String operatorNick) {
        mOperatorNick = operatorNick;
    }

    public ArrayList<String> getTargets() {
        return mTargets;
    }

    public void setTargets(ArrayList<String> targets) {
        mTargets = targets;
    }

    public ArrayList<String> getTargetNicks() {
        return mTargetNicks;
    }

    public void setTargetNicks(ArrayList<String> targetNicks) {
        mTargetNicks = targetNicks;
    }

    public Map<String, Object> getExtension() {
        return mExtension;
    }

    public void setExtension(Map<String, Object> extension) {
        mExtension = extension;
    }
}
