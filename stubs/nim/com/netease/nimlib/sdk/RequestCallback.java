// Stand-in for the NetEase IM SDK's RequestCallback: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
