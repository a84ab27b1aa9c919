// Stand-in for the NetEase IM SDK's AuthServiceObserver: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
