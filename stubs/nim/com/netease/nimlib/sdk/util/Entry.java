// Stand-in for the NetEase IM SDK's Entry: written from the app's calls; backed by the IM part of the stub server.
package com.netease.nimlib.sdk.util;

import java.io.Serializable;

public class Entry<K, V> implements Serializable {
    public final K key;
    public final V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
