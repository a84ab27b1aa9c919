// Stand-in for the NetEase IM SDK's MsgDirectionEnum: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
