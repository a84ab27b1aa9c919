/*
 * Implements the account operations as HTTP posts through AppApi. Each method builds a parameter
 * map, posts it, and passes the JsonCallback's failure or payload on to the caller's callback.
 * Calls made for a signed-in user attach the token held by UserInfoCache, and every signed post
 * adds a time value from Util.getSecond(). Both login paths share onLoginSuc, which stores the
 * credentials in UserInfoCache and then logs into NimUIKit, so the caller hears of success only
 * after both steps. Logout works the other way round: it logs out of the NIM services and then
 * clears the cache.
 */
package com.sysanex.xiaoshijie.data.auth;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class AuthRepository implements AuthDataSource {

    /**
     * Lazily created single instance; the repository holds no other state, so each call depends
     * only on its arguments and on UserInfoCache.
     */
    private static AuthRepository sInstance;

    /**
     * The second null check inside the class lock keeps two threads that both pass the outer check
     * from creating two instances.
     */
    public static AuthRepository getInstance() {
        if (sInstance == null) {
            synchronized (AuthRepository.class) {
                if (sInstance == null) {
                    sInstance = new AuthRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private AuthRepository() {
    }

    @Override
    public void register(String phone, String password, String code, String device, ListCallback<Void> callback) {
        // Sends phone, password, code and device with the time value; the server's list payload
        // reaches the callback unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("device", device);
        params.put("t", Util.getSecond());
        AppApi.signPost("/api/auth/register", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> list) {
                callback.onSuccess(list);
            }
        });
    }

    @Override
    public void login(String account, String password, String device, ObjectCallback<UserInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("device", device);
        params.put("t", Util.getSecond());
        // The success response is not delivered directly but routed through onLoginSuc, so the
        // callback fires only after the chat login also finishes.
        AppApi.signPost("/api/auth/accountLogin", params, new JsonCallback<UserInfo>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(UserInfo response) {
                onLoginSuc(response, callback);
            }
        });
    }

    @Override
    public void wxLogin(String code, String device, ObjectCallback<UserInfo> callback) {
        // Same flow as login but authenticated by the code alone; inside onFail, the parameter
        // code is the error code and hides this method's code argument.
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("device", device);
        params.put("t", Util.getSecond());
        AppApi.signPost("/api/auth/wxLogin", params, new JsonCallback<UserInfo>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(UserInfo response) {
                onLoginSuc(response, callback);
            }
        });
    }

    @Override
    public void logout(String device, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The token is read from the cache before the request; if no user is stored it is null and
        // the request is still sent.
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("device", device);
        params.put("t", Util.getSecond());
        AppApi.signPost("/api/auth/logout", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> list) {
                // On failure nothing is logged out or cleared. On success the cache is cleared
                // only after the callback runs, so code inside the callback can still read the
                // token and user.
                NIMClient.getService(AuthService.class).logout();
                NimUIKit.logout();
                callback.onSuccess(list);
                UserInfoCache.getInstance().clearUserInfo();
            }
        });
    }

    @Override
    public void findPassword(String phone, String password, String code, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("t", Util.getSecond());
        AppApi.signPost("/api/auth/findPassword", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> list) {
                callback.onSuccess(list);
            }
        });
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("old_pass", oldPassword);
        params.put("new_pass", newPassword);
        // Uses the plain post with no time value, and the path sits under /api/password rather
        // than /api/auth.
        AppApi.post("/api/password/changePassword", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> list) {
                callback.onSuccess(list);
            }
        });
    }

    @Override
    public void isBindPhone(ObjectCallback<CheckBindBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Sends only the token; the bound state arrives in CheckBindBean.is_bind.
        AppApi.post("/api/auth/isBindPhone", params, new JsonCallback<CheckBindBean>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(CheckBindBean bean) {
                callback.onSuccess(bean);
            }
        });
    }

    @Override
    public void bindPhone(String phone, String password, String code, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("t", Util.getSecond());
        // Carries the token as well as the phone fields, so it applies to the current user; a
        // failure leaves the cache untouched.
        AppApi.signPost("/api/auth/bindPhone", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> list) {
                callback.onSuccess(list);
            }
        });
    }

    /**
     * The credentials are written to the cache before the chat login, so they stay stored even if
     * NimUIKit login then fails.
     */
    private void onLoginSuc(UserInfo response, ObjectCallback<UserInfo> callback) {
        // 写入用户内存cache：
        UserInfoCache.getInstance().setLoginData(response);
        // The chat login uses the account id and the separate chat token from the server response,
        // not the app token.
        NimUIKit.login(new LoginInfo(response.getAccid(), response.getNetease_token()), new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailed(int code) {
                // A chat login failure reports its numeric code with a null message.
                callback.onFailed(code, null);
            }

            @Override
            public void onException(Throwable exception) {
                // An exception is reported as code -1, with the message taken from
                // Util.getErrorMsg.
                callback.onFailed(-1, Util.getErrorMsg(exception));
            }
        });
    }
}
