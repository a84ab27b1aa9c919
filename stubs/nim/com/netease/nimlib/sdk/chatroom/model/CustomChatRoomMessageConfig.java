// Stand-in for the NetEase IM SDK's CustomChatRoomMessageConfig: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class CustomChatRoomMessageConfig implements Serializable {
    public boolean skipHistory = false;
}
