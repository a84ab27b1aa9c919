/*
 * Declares the follow relationship operations: three paged user lists returned as list beans, and
 * follow and unfollow actions keyed by user id whose results carry no data.
 */
package com.sysanex.xiaoshijie.data.follow;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

public interface FollowDataSource {

    // 获取粉丝列表
    void getFansList(int page, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback);

    // 获取互关列表
    void getMutualFollowList(int page, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback);

    // 获取关注列表
    void getFollowList(int page, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback);

    // 关注
    void addFollow(String uid, ListCallback<Void> callback);

    // 取消关注
    void deleteFollow(String uid, ListCallback<Void> callback);
}
