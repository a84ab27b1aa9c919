package com.sysanex.xiaoshijie.data.auth;

/**
 * Keeps the peer of the open one-to-one chat in memory.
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
