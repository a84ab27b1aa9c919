package com.sysanex.xiaoshijie.data.auth;

import com.sysanex.xiaoshijie.data.PreferenceManager;

/**
 * Keeps the peer of the one-to-one chat in memory; with none kept, it reads the stored user.
 */
public class P2PCache {

    private static P2PCache sInstance;

    private UserInfo mUserInfo;

    public static P2PCache getInstance() {
        if (sInstance == null) {
            synchronized (P2PCache.class) {
                if (sInstance == null) {
                    sInstance = new P2PCache();
                }
            }
        }
        return sInstance;
    }

    private P2PCache() {
    }

    public UserInfo getUserInfo() {
        if (mUserInfo == null) { // 缓存可能被清掉了
            mUserInfo = PreferenceManager.getUserInfo();
        }
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        // Null input is ignored rather than clearing the cached user.
        if (userInfo != null) {
            this.mUserInfo = userInfo;
        }
    }

    public String getNick() {
        UserInfo mUserInfo = getUserInfo();
        if (mUserInfo != null) {
            return mUserInfo.getNick();
        }
        return null;
    }

    public String getAccount() {
        UserInfo mUserInfo = getUserInfo();
        if (mUserInfo != null) {
            return mUserInfo.getAccid();
        }
        return null;
    }

}
