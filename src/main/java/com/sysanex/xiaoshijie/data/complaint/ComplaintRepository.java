/*
 * Singleton that files complaints against a room or a user. Both methods build one map with the
 * token from UserInfoCache, the target id, the text, the reasons passed through Util.platList and
 * the attachments from Util.buildAttachment added by Util.addParam, then post it through AppApi.
 * The JsonCallback passes failure and the success list straight to the caller's ListCallback.
 */
package com.sysanex.xiaoshijie.data.complaint;

import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class ComplaintRepository implements ComplaintDataSource {

    private static ComplaintRepository sInstance;

    private ComplaintRepository() {

    }

    public static ComplaintRepository getInstance() {
        if (sInstance == null) {
            synchronized (ComplaintRepository.class) {
                if (sInstance == null) {
                    sInstance = new ComplaintRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void roomComplaint(String roomId, String content, List<Integer> type, List<String> enclosure, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("content", content);
        params.put("type", Util.platList(type));
        // Attachments go in through Util.addParam rather than a plain put; the key "encloseure" is
        // the name the request sends, so changing its spelling changes that name.
        Util.addParam(params, "encloseure", Util.buildAttachment(enclosure));
        // Unlike the room reports, no "t" value is added, and the request uses post rather than
        // signPost.
        AppApi.post("/api/complaint/roomComplaint", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void userComplaint(String uid, String content, List<Integer> type, List<String> enclosure, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Same map as roomComplaint except the target goes under "uid" instead of "roomid".
        params.put("uid", uid);
        params.put("content", content);
        params.put("type", Util.platList(type));
        Util.addParam(params, "encloseure", Util.buildAttachment(enclosure));
        AppApi.post("/api/complaint/userComplaint", params, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

}
