// Stand-in for the NetEase IM SDK's InvocationFuture: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
