// Stand-in for the NetEase IM SDK's MsgStatusEnum: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
