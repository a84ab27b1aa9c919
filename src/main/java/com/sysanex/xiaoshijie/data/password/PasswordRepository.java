/*
 * Sends pay-password requests to the server as POSTs, each built from a fresh parameter map that
 * starts with the current user's token from UserInfoCache. Setting and resetting send the same
 * four keys to different paths. Changing sends the old and new passwords instead of a phone value
 * and code. Each reply goes unchanged to the caller: success as a list of Void, failure as the
 * error code and message.
 */
package com.sysanex.xiaoshijie.data.password;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PasswordRepository implements PasswordDataSource {
    private static PasswordRepository mInstance;

    private PasswordRepository() {

    }

    public static PasswordRepository getInstance() {
        if (mInstance == null) {
            synchronized (PasswordRepository.class) {
                if (mInstance == null) {
                    mInstance = new PasswordRepository();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void setPayPassword(String password, String phoneCode, String authCode, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("password", password);
        // The phoneCode argument is sent under the key phone, and authCode under the key code.
        params.put("phone", phoneCode);
        params.put("code", authCode);
        AppApi.post("/api/password/setPayPassword", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onSuccess(List<Void> list) {
                callback.onSuccess(list);
            }

            @Override
            protected void onFail(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    @Override
    public void resetPayPassword(String password, String phoneCode, String authCode, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("password", password);
        params.put("phone", phoneCode);
        params.put("code", authCode);
        AppApi.post("/api/password/resetPayPassword", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onSuccess(List<Void> list) {
                callback.onSuccess(list);
            }

            @Override
            protected void onFail(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    @Override
    public void changePayPassword(String oldPassword, String newPassword, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The server expects the keys old_pass and new_pass here, not password as in the set and
        // reset requests.
        params.put("old_pass", oldPassword);
        params.put("new_pass", newPassword);
        AppApi.post("/api/password/changePayPassword", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onSuccess(List<Void> list) {
                callback.onSuccess(list);
            }

            @Override
            protected void onFail(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }
}
