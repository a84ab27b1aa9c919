/*
 * Declares one operation: fetching a page of new users, delivered as a single list bean of user
 * info.
 */
package com.sysanex.xiaoshijie.data.discovery;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

public interface DiscoveryDataSource {
    void getNewUserList(int page, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback);
}
