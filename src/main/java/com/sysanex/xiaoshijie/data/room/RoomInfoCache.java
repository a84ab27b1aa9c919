/*
 * Keeps a single process-wide RoomInfo and answers simple questions about it. setRoomInfo stores a
 * room, first filling an empty cover with the user's avatar, and clearRoomInfo drops it. While
 * nothing is stored, the getters return null, or -1 for the online count. inRoom is true exactly
 * when the stored room has a non-null room id.
 */
package com.sysanex.xiaoshijie.data.room;

import android.text.TextUtils;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;

/**
 * ================================================
 *   房间信息缓存
 * ================================================
 */
public class RoomInfoCache {

    /**
     * Lazily created shared instance, reachable only through getInstance.
     */
    private static RoomInfoCache sInstance;

    private RoomInfo mRoomInfo;

    private RoomInfoCache() {

    }

    public static RoomInfoCache getInstance() {
        if (sInstance == null) {
            synchronized (RoomInfoCache.class) {
                if (sInstance == null) {
                    sInstance = new RoomInfoCache();
                }
            }
        }
        return sInstance;
    }

    public void clearRoomInfo() {
        mRoomInfo = null;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        // The passed object itself is modified. For example, a room with an empty cover_url gets
        // the cached user's avatar as its cover; with no cached user, the cover stays empty.
        if (roomInfo != null && TextUtils.isEmpty(roomInfo.getCover_url())) {
            // 如果封面为空，则采用用户自己的头像
            UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
            if (userInfo != null) {
                roomInfo.setCover_url(userInfo.getAvatar());
            }
        }
        mRoomInfo = roomInfo;
    }

    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public String getCreatorAccount() {
        UserInfo creator = getCreator();
        if (creator != null) {
            return creator.getAccid();
        }
        return null;
    }

    public UserInfo getCreator() {
        if (mRoomInfo != null) {
            return mRoomInfo.getCreator();
        }
        return null;
    }

    /**
     * A stored RoomInfo whose roomid is null still counts as not in a room.
     */
    public boolean inRoom() {
        return getRoomId() != null;
    }

    public String getRoomId() {
        if (mRoomInfo != null) {
            return mRoomInfo.getRoomid();
        }
        return null;
    }

    public int getOnlineCount() {
        if (mRoomInfo != null) {
            return mRoomInfo.getOnline_user_count();
        }

        // -1 marks that no room is stored, as opposed to a room with zero users online.
        return -1;
    }

    public String getAnnouncement() {
        if (mRoomInfo != null) {
            return mRoomInfo.getAnnouncement();
        }

        return null;
    }
}
