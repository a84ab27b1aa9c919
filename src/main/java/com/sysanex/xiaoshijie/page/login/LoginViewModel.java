/*
 * Holds the phone login form and runs both login paths through AuthRepository, sending the device
 * IMEI with each request. On success it fires the jump event and then a success toast. On failure
 * it only toasts the server message, so the screen stays open.
 */
package com.sysanex.xiaoshijie.page.login;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.AuthRepository;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.phone.PhoneIdentityUtil;

public class LoginViewModel extends BaseViewModel {

    /**
     * Form fields read by login(); both start as null.
     */
    public final ObservableField<String> mPhone = new ObservableField<>();
    public final ObservableField<String> mPassword = new ObservableField<>();
    /**
     * A raw SingleLiveEvent; LoginActivity observes its call() as a Void event.
     */
    private SingleLiveEvent mJumpEvent;

    public LoginViewModel(@NonNull Application application) {
        super(application);
        mJumpEvent = new SingleLiveEvent();
    }

    /**
     * code is the WeChat authorization code and is sent without any local check.
     */
    public void wxLogin(String code) {
        AuthRepository.getInstance().wxLogin(code, PhoneIdentityUtil.getIMEI(getApplication())
                , new ObjectCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        mJumpEvent.call();
                        setToast(getApplication().getString(R.string.login_suc));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        setToast(msg);
                    }
                });
    }

    public void login() {
        String phone = mPhone.get();
        String password = mPassword.get();
        // Phone is checked before password. The first null or invalid field gets a toast and no
        // request is sent.
        if (phone == null || !Util.phoneValid(phone)) {
            setToast(getApplication().getString(R.string.register_phone_invalid));
            return;
        }
        if (password == null || !Util.passwordValid(password)) {
            setToast(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }
        AuthRepository.getInstance().login(phone, password
                , PhoneIdentityUtil.getIMEI(getApplication())
                , new ObjectCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        mJumpEvent.call();
                        setToast(getApplication().getString(R.string.login_suc));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        setToast(msg);
                    }

                });
    }

    public SingleLiveEvent getJumpEvent() {
        return mJumpEvent;
    }
}
