package com.sysanex.xiaoshijie.data.complaint;

import com.sysanex.xiaoshijie.data.callback.ListCallback;

import java.util.List;

/**
 * Complaints against a room or a user. Both take the same content, reason types and attachment
 * list, and report only success or failure.
 */
public interface ComplaintDataSource {

    /**
     * 投诉房间
     *
     * @param roomId      房间id
     * @param content      内容
     * @param type         投诉的理由
     * @param enclosure     资源文件
     * @param callback      callback
     */
    void roomComplaint(String roomId, String content, List<Integer> type, List<String> enclosure, ListCallback<Void> callback);

    /**
     * 投诉用户
     *
     * @param uid        用户id
     * @param content    内容
     * @param type       投诉的理由
     * @param enclosure  资源文件
     * @param callback      callback
     */
    void userComplaint(String uid, String content, List<Integer> type, List<String> enclosure, ListCallback<Void> callback);

}
