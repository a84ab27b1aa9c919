/*
 * Declares three asynchronous pay-password operations: set, reset and change. Each reports
 * completion through a list callback typed to Void, so success carries no usable items.
 */
package com.sysanex.xiaoshijie.data.password;

import com.sysanex.xiaoshijie.data.callback.ListCallback;

public interface PasswordDataSource {
    void setPayPassword(String password, String phoneCode, String authCode, ListCallback<Void> callback);
    void resetPayPassword(String password, String phoneCode, String authCode, ListCallback<Void> callback);
    void changePayPassword(String oldPassword, String newPassword, ListCallback<Void> callback);
}
