// Stand-in for the NetEase IM SDK's SessionTypeEnum: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P, Team, SUPER_TEAM, System, ChatRoom
}
