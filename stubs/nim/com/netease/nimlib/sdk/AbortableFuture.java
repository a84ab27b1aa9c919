// Stand-in for the NetEase IM SDK's AbortableFuture: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
