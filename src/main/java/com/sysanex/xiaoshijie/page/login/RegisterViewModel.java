/*
 * Backs the register, password and bind-phone form. It sends SMS codes through CommonRepository
 * and submits the form through AuthRepository, according to the type set by setIntentData. Every
 * result is reported by a toast, and a successful submit also fires the finish event that closes
 * RegisterActivity. mCodeSending and mCanGetCode block repeat code requests while one is pending
 * or after one has succeeded.
 */
package com.sysanex.xiaoshijie.page.login;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.AuthRepository;
import com.sysanex.xiaoshijie.data.base.CommonRepository;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.phone.PhoneIdentityUtil;

import java.util.List;

public class RegisterViewModel extends BaseViewModel {

    public final ObservableField<String> mPhone = new ObservableField<>();
    public final ObservableField<String> mCode = new ObservableField<>();
    /**
     * Starts true and is set false once a code is sent. After that, sendSms returns early until
     * something sets it back.
     */
    public final ObservableField<Boolean> mCanGetCode = new ObservableField<>(true);
    public final ObservableField<String> mPassword = new ObservableField<>();
    private SingleLiveEvent<Void> mFinishEvent;
    /**
     * True while an SMS request is in flight. Both callbacks clear it, so a failure allows a
     * retry.
     */
    private boolean mCodeSending;
    /**
     * Holds a RegisterActivity type constant, or -1 when the intent had none. Until setIntentData
     * runs it is 0, which equals TYPE_FORGET.
     */
    private int mType;

    public RegisterViewModel(@NonNull Application application) {
        super(application);
        mFinishEvent = new SingleLiveEvent<>();
    }

    public void setIntentData(int type) {
        mType = type;
    }

    public void sendSms() {
        // Guards run in this order: pending request, code already sent, unknown type (which
        // returns silently), then the phone check with a toast.
        if (mCodeSending) return;
        if (!mCanGetCode.get()) return;
        String type = getTypeDes();
        if (type == null) return;
        String phone = mPhone.get();
        if (phone == null || !Util.phoneValid(phone)) {
            setToast(getApplication().getString(R.string.register_phone_invalid));
            return;
        }
        // Set before the call so a second tap during the request is ignored.
        mCodeSending = true;
        CommonRepository.getInstance().sendSms(phone, type, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {
                mCanGetCode.set(false);
                setToast(getApplication().getString(R.string.register_get_code_suc));
                mCodeSending = false;
            }

            @Override
            public void onFailed(int code, String msg) {
                mCodeSending = false;
                setToast(msg);
            }
        });
    }

    /**
     * Validates phone, password and code in that order, stopping with a toast at the first
     * failure. After that, only TYPE_REGISTER, TYPE_FORGET and TYPE_BIND_PHONE send a request;
     * TYPE_RESET or -1 does nothing once validation passes.
     */
    public void register() {
        String phone = mPhone.get();
        String password = mPassword.get();
        String code = mCode.get();
        if (phone == null || !Util.phoneValid(phone)) {
            setToast(getApplication().getString(R.string.register_phone_invalid));
            return;
        }
        if (password == null || !Util.passwordValid(password)) {
            setToast(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }
        if (code == null || !Util.codeValid(code)) {
            setToast(getApplication().getString(R.string.resiger_code_invalid));
            return;
        }
        if (mType == RegisterActivity.TYPE_REGISTER) {
            // Registration also sends the device IMEI; the other two requests do not.
            AuthRepository.getInstance().register(phone, password, code, PhoneIdentityUtil.getIMEI(getApplication())
                    , new ListCallback<Void>() {
                        @Override
                        public void onSuccess(List<Void> list) {
                            // The success toast is posted before the finish event fires.
                            setToast(getApplication().getString(R.string.register_suc));
                            mFinishEvent.call();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            setToast(msg);
                        }
                    });
        } else if (mType == RegisterActivity.TYPE_FORGET) {
            AuthRepository.getInstance().findPassword(phone, password, code, new ListCallback<Void>() {
                @Override
                public void onSuccess(List<Void> list) {
                    setToast(getApplication().getString(R.string.reset_password_suc));
                    mFinishEvent.call();
                }

                @Override
                public void onFailed(int code, String msg) {
                    setToast(msg);
                }
            });
        } else if (mType == RegisterActivity.TYPE_BIND_PHONE) {
            AuthRepository.getInstance().bindPhone(phone, password, code, new ListCallback<Void>() {
                @Override
                public void onSuccess(List<Void> list) {
                    setToast(getApplication().getString(R.string.bind_suc));
                    mFinishEvent.call();
                }

                @Override
                public void onFailed(int code, String msg) {
                    setToast(msg);
                }
            });
        }
    }

    /**
     * Maps the type to the string sent as the SMS purpose. An unknown type gives null, so sendSms
     * returns without a request.
     */
    private String getTypeDes() {
        String des = null;
        switch (mType) {
            case RegisterActivity.TYPE_FORGET:
                des = "findpass";
                break;
            case RegisterActivity.TYPE_RESET:
                des = "resetpass";
                break;
            case RegisterActivity.TYPE_REGISTER:
                des = "register";
                break;
            case RegisterActivity.TYPE_BIND_PHONE:
                des = "bindphone";
                break;
        }
        return des;
    }

    public SingleLiveEvent<Void> getFinishEvent() {
        return mFinishEvent;
    }
}
