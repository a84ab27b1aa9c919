/*
 * Keeps the signed-in user's UserInfo in memory, backed by PreferenceManager: reads reload the
 * stored copy when the field is empty, and every write saves as well. setLoginData merges fresh
 * credentials into the current record. setUserInfo does the reverse and keeps the cached account
 * and tokens on a new profile. clearUserInfo empties both layers, and all getters return null when
 * nothing is stored.
 */
package com.sysanex.xiaoshijie.data.auth;

import com.sysanex.xiaoshijie.data.PreferenceManager;

public class UserInfoCache {

    private static UserInfoCache sInstance;

    private UserInfo mUserInfo;

    public static UserInfoCache getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoCache.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoCache();
                }
            }
        }
        return sInstance;
    }

    private UserInfoCache() {
    }

    public UserInfo getUserInfo() {
        if (mUserInfo == null) { // 缓存可能被清掉了
            mUserInfo = PreferenceManager.getUserInfo();
        }
        return mUserInfo;
    }

    /**
     * 登录时存储
     */
    public void setLoginData(UserInfo userInfo) {
        // With no record, the new object is stored whole; otherwise only the account id, token and
        // chat token are copied over, so profile fields such as the nick keep their old values.
        UserInfo mUserInfo = getUserInfo();
        if(mUserInfo == null) {
            this.mUserInfo = userInfo;
            PreferenceManager.setUserInfo(userInfo);
        } else {
            mUserInfo.setAccid(userInfo.getAccid());
            mUserInfo.setToken(userInfo.getToken());
            mUserInfo.setNetease_token(userInfo.getNetease_token());
            this.mUserInfo = mUserInfo;
            PreferenceManager.setUserInfo(mUserInfo);
        }
    }

    public void clearUserInfo() {
        // Both layers must be cleared; clearing only the field would be undone by getUserInfo
        // reloading the stored copy.
        mUserInfo = null;
        PreferenceManager.clearUserInfo();
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // The credentials are read from the current record before it is replaced, so a profile
            // update never changes the login; if no record exists, they become null.
            userInfo.setAccid(getAccount());
            userInfo.setToken(getToken());
            userInfo.setNetease_token(getNeteaseToken());
            this.mUserInfo = userInfo;
            PreferenceManager.setUserInfo(userInfo);
        }
    }

    /**
     * 获取密钥
     */
    public String getToken() {
        UserInfo mUserInfo = getUserInfo();
        if (mUserInfo != null) {
            return mUserInfo.getToken();
        }
        return null;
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

    /**
     * 网易token
     */
    public String getNeteaseToken() {
        UserInfo mUserInfo = getUserInfo();
        if (mUserInfo != null) {
            return mUserInfo.getNetease_token();
        }
        return null;
    }

}
