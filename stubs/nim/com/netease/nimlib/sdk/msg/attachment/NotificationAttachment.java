// Stand-in for the NetEase IM SDK's NotificationAttachment: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class NotificationAttachment implements MsgAttachment {
    protected NotificationType mType = NotificationType.undefined;

    public NotificationType getType() {
        return mType;
    }

    public void setType(NotificationType type) {
        mType = type;
    }

    @Override
    public String toJson(boolean send) {
        return null;
    }
}
