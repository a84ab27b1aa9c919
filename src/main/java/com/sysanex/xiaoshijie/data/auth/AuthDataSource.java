/*
 * Declares the account operations: registration, password or code login, logout, password recovery
 * and change, and phone binding. None returns a value; each reports its outcome through the
 * callback it is given, an object callback for login results and bind status and a list callback
 * otherwise.
 */
package com.sysanex.xiaoshijie.data.auth;

import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

public interface AuthDataSource {

    void register(String phone, String password, String code, String device, ListCallback<Void> callback);

    void login(String account, String password, String device, ObjectCallback<UserInfo> callback);

    void wxLogin(String code, String device, ObjectCallback<UserInfo> callback);

    void logout(String device, ListCallback<Void> callback);

    void findPassword(String phone, String password, String code, ListCallback<Void> callback);

    void changePassword(String oldPassword, String newPassword, ListCallback<Void> callback);

    void isBindPhone(ObjectCallback<CheckBindBean> callback);

    void bindPhone(String phone, String password, String code, ListCallback<Void> callback);
}
