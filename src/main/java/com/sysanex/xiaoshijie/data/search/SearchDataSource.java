/*
 * Declares paged keyword search over users and over rooms. Each result arrives later through an
 * ObjectCallback holding a BaseListBean, not as a return value.
 */
package com.sysanex.xiaoshijie.data.search;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.room.RoomInfo;

public interface SearchDataSource {
    void indexUser(String search, int page, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback);
    void indexRoom(String search, int page, int pageSize, ObjectCallback<BaseListBean<RoomInfo>> callback);
}
