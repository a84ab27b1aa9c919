/*
 * Contract for general account services: sending an SMS, uploading a file, fetching forbidden
 * words and reporting room entry and exit, each answered through a callback.
 */
package com.sysanex.xiaoshijie.data.base;

import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

import java.io.File;

public interface CommonDataSource {

    void sendSms(String phone, String type, ListCallback<Void> callback);

    void uploadResource(String type, File file, ObjectCallback<ResourceResp> callback);

    void getForbiddenWord(ListCallback<String> callback);

    void reportUserEnterRoom(String roomId, ListCallback<Void> callback);

    void reportUserLeaveRoom(String roomId, ListCallback<Void> callback);

}
