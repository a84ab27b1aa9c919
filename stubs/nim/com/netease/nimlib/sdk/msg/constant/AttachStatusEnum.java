// Stand-in for the NetEase IM SDK's AttachStatusEnum: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
