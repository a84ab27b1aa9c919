// Stand-in for the NetEase IM SDK's ChatRoomMessageBuilder: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import stub.nim.ImRoomMessage;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return ImRoomMessage.createText(roomId, text);
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return ImRoomMessage.createCustom(roomId, attachment);
    }
}
