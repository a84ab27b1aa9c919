// Stand-in for the NetEase IM SDK's Observer: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
