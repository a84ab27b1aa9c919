/*
 * Holds one lazily created instance reached through getInstance, built under a class lock on first
 * use; the class keeps no other state and offers nothing else.
 */
package com.sysanex.xiaoshijie.data.message;

public class MessageChannelCache {
    private static MessageChannelCache mInstance;

    private MessageChannelCache() {

    }

    public static MessageChannelCache getInstance() {
        if (mInstance == null) {
            synchronized (MessageChannelCache.class) {
                if (mInstance == null) {
                    mInstance = new MessageChannelCache();
                }
            }
        }
        return mInstance;
    }
}
