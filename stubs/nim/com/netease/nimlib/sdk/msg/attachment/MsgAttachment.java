// Stand-in for the NetEase IM SDK's MsgAttachment: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
