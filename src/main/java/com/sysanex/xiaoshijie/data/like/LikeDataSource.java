/*
 * Contract for liking and unliking a post by its id, each reporting its outcome through a
 * callback.
 */
package com.sysanex.xiaoshijie.data.like;

import com.sysanex.xiaoshijie.data.callback.ListCallback;

public interface LikeDataSource {

    /**
     * 添加点赞数据
     */
    void add(String id, ListCallback<Void> callback);

    /**
     * 删除点赞数据
     */
    void delete(String id, ListCallback<Void> callback);
}
