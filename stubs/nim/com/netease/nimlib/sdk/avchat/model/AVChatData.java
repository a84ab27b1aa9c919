// Stand-in for the NIM AV chat SDK's AVChatData (the joined room; the app reads nothing from it).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {
}
