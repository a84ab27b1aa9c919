/*
 * Declares log reporting and room enter and leave reporting; the room calls answer through a
 * ListCallback.
 */
package com.sysanex.xiaoshijie.data.service;

import com.sysanex.xiaoshijie.data.callback.ListCallback;

public interface ServiceDataSource {
    void reportLog();
    void reportUserEnterRoom(String roomId, ListCallback<Void> callback);
    void reportUserLeaveRoom(String roomId, ListCallback<Void> callback);
}
