/*
 * Declares the asynchronous contract for loading message channels through a list callback.
 */
package com.sysanex.xiaoshijie.data.message;

import com.sysanex.xiaoshijie.data.callback.ListCallback;

public interface MessageDataSource {
    void getChannelInfo(ListCallback<MsgChannel> callback);
}
