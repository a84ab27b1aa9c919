// Stand-in for the NetEase IM SDK's MemberType: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    UNKNOWN, GUEST, LIMITED, NORMAL, CREATOR, ADMIN, ANONYMOUS
}
