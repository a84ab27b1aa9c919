// Stand-in for the NIM AV chat SDK's AVChatChannelInfo (the created room; the app reads nothing from it).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
}
