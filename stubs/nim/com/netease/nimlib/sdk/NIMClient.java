// Stand-in for the NetEase IM SDK's NIMClient: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import stub.nim.ImClient;

public class NIMClient {
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        ImClient.getInstance().init(context, info, options);
    }

    public static <T> T getService(Class<T> clazz) {
        return ImClient.getInstance().getService(clazz);
    }

    public static StatusCode getStatus() {
        return ImClient.getInstance().getStatus();
    }
}
