/*
 * Declares the asynchronous room operations: listing rooms and channels, entering and leaving,
 * passwords, blacklists, member roles, countdowns, public screen control, administrator lists,
 * default images and room creation. Queries report through an ObjectCallback or a ListCallback.
 * Operations whose result carries no data are typed ListCallback<Void>. leaveRoom and closeRoom
 * take no callback, so callers receive no result from them.
 */
package com.sysanex.xiaoshijie.data.room;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

/**
 * ================================================
 *   房间相关数据
 * ================================================
 */
public interface RoomDataSource {

    /**
     * page and size select one page of the room list, which comes back wrapped in a BaseListBean.
     */
    void getList(String type, int page, int size, ObjectCallback<BaseListBean<RoomInfo>> callback);

    void getChannelList(ListCallback<Channel> callback);

    void getRoomInfo(String roomId,ObjectCallback<RoomInfo> callback);

    void enterRoom(String roomId, int password, ListCallback<Void> callback);

    void leaveRoom(String roomId);

    void closeRoom(String roomId);

    void verifyRoomPass(String roomId, String password, ListCallback<Void> callback);

    void updateRoomInfo(RoomInfo roomInfo, ListCallback<Void> callback);

    void toBlackList(boolean addToBlack, String roomId, String account, ListCallback<Void> callback);

    void getUserBlacklist(String roomId, ListCallback<UserInfo> callback);

    void setRoomMemberRole(String roomId, String account, int memberLevel, ListCallback<Void> callback);

    void cancelRoomMemberRole(String roomId, String account, ListCallback<Void> callback);

    /**
     * Returns the caller's Role in the given room through an ObjectCallback.
     */
    void getRoomUserRoleInfo(String roomId, ObjectCallback<Role> callback);

    void setCountDown(String roomId, int time, ListCallback<Void> callback);

    void getCountDownList(String roomId,ListCallback<Countdown> callback);

    void publicScreenControl(String roomId, int open, ListCallback<Void> callback);

    void getAdministratorList(String roomId, ListCallback<UserInfo> callback);

    void getDefaultRoomBgImageList(ListCallback<String> callback);

    void getDefaultRoomCoverList(ListCallback<String> callback);

    /**
     * The new room's id comes back in a CreateRoomBean.
     */
    void createRoom(String name, String channel, String cover_url, String
            bg_img_url, ObjectCallback<CreateRoomBean> callback);

}
