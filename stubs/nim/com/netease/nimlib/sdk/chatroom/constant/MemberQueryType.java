// Stand-in for the NetEase IM SDK's MemberQueryType: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    NORMAL, ONLINE_NORMAL, GUEST, UNKNOWN
}
