// Stand-in for the NetEase IM SDK's MsgTypeEnum: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef, text, image, audio, video, location, file, avchat, notification, tip, robot, custom
}
