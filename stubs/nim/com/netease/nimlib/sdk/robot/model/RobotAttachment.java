// Stand-in for the NetEase IM SDK's RobotAttachment: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RobotAttachment implements MsgAttachment {
    public boolean isRobotSend() {
        return false;
    }

    @Override
    public String toJson(boolean send) {
        return null;
    }
}
