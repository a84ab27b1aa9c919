// Stand-in for the NIM AV chat SDK's AVChatType.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO
}
