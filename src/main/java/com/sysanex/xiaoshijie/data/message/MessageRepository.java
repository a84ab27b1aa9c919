/*
 * Fetches message channel information from the server with a GET request that carries the current
 * user's token. It passes the parsed channel list, or the failure code and message, unchanged to
 * the caller's list callback. One instance is created lazily on the first getInstance call and
 * reused after that.
 */
package com.sysanex.xiaoshijie.data.message;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRepository implements MessageDataSource {
    private static MessageRepository mInstance;

    private MessageRepository() {

    }

    public static MessageRepository getInstance() {
        if (mInstance == null) {
            synchronized (MessageRepository.class) {
                if (mInstance == null) {
                    mInstance = new MessageRepository();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void getChannelInfo(final ListCallback<MsgChannel> callback) {
        Map<String, Object> params = new HashMap<>();
        // The token is read on each call, so a login or logout between calls changes what the next
        // request sends.
        params.put("token", UserInfoCache.getInstance().getToken());
        AppApi.get("/api/message/getChannelInfo", params, new JsonCallback<List<MsgChannel>>() {
            @Override
            protected void onSuccess(List<MsgChannel> list) {
                callback.onSuccess(list);
            }

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}
