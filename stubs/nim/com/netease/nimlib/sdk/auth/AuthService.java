// Stand-in for the NetEase IM SDK's AuthService: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
