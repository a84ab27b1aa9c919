/*
 * Backs both modes of the pay-password setup screen. It requests an SMS code for a phone number
 * and submits either a first-time password or a reset. sendSms has to succeed first so the user
 * has a code to enter. setPayPwd and resetPayPwd both send password, phone and code to
 * PasswordRepository after local checks. Each failure is reported as one toast. On success the
 * cached user is marked as having a pay password and the finish event closes the activity.
 */
package com.sysanex.xiaoshijie.page.paybind;

import android.app.Application;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.CommonRepository;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.password.PasswordRepository;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;
import com.sysanex.xiaoshijie.util.Util;

import java.util.List;

public class PayPwdSetViewModel extends BaseViewModel {

    /**
     * Form fields bound to the layout; mConfirmPwd is read only by setPayPwd.
     */
    public final ObservableField<String> mPwd = new ObservableField<>();
    public final ObservableField<String> mPhone = new ObservableField<>();
    public final ObservableField<String> mCode = new ObservableField<>();
    /**
     * True until a code has been sent; sendSms ignores calls while it is false.
     */
    public final ObservableField<Boolean> mCanGetCode = new ObservableField<>(true);
    public final ObservableField<String> mConfirmPwd = new ObservableField<>();

    /**
     * Guards against a second SMS request while one is in flight; reset on success and failure
     * alike.
     */
    private boolean mCodeSending;

    private SingleLiveEvent<Void> mFinishEvent = new SingleLiveEvent<>();

    public PayPwdSetViewModel(Application application) {
        super(application);
    }

    /**
     * Returns silently when a request is already running or a code was already sent. Otherwise the
     * phone has to pass Util.phoneValid before anything is sent.
     */
    public void sendSms() {
        if (mCodeSending) {
            return;
        }

        if (mCanGetCode.get()) {
            String phone = mPhone.get();
            if (TextUtils.isEmpty(phone) || !Util.phoneValid(phone)) {
                setToast(getApplication().getString(R.string.register_phone_invalid));
                return;
            }

            mCodeSending = true;

            // Uses the shared CommonRepository sender with the fixed argument "paypass". The
            // Alipay flow differs: it asks UserRepository and gets the phone back in the response.
            CommonRepository.getInstance().sendSms(phone, "paypass", new ListCallback<Void>() {

                @Override
                public void onSuccess(List<Void> data) {
                    mCanGetCode.set(false);
                    setToast(getApplication().getString(R.string.register_get_code_suc));
                    mCodeSending = false;
                }

                @Override
                public void onFailed(int code, String error) {
                    mCodeSending = false;
                    setToast(error);
                }
            });
        }

    }

    /**
     * Checks run in this order: password valid, confirmation valid, both equal, phone non-empty,
     * code valid. Example: password 123456 with confirmation 123465 fails at the equality check,
     * so phone and code are not examined. Here the phone is only tested for emptiness; its format
     * is checked in sendSms.
     */
    public void setPayPwd() {
        String pwd = mPwd.get();
        String phone = mPhone.get();
        String pwdConfirm = mConfirmPwd.get();
        String code = mCode.get();

        if (pwd == null || !Util.payPasswordValid(pwd)) {
            setToast(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }

        if (pwdConfirm == null || !Util.payPasswordValid(pwdConfirm)) {
            setToast(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }

        if (!TextUtils.equals(pwdConfirm, pwd)) {
            setToast(getApplication().getString(R.string.pay_confirm_new_pay_invalid));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            setToast(getApplication().getString(R.string.register_phone_invalid));
            return;
        }

        if (TextUtils.isEmpty(code) || !Util.codeValid(code)) {
            setToast(getApplication().getString(R.string.resiger_code_invalid));
            return;
        }

        PasswordRepository.getInstance().setPayPassword(pwd, phone, code, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> data) {
                setToast(getApplication().getString(R.string.set_suc));
                updatePayPasswordCache();
                mFinishEvent.call();
            }

            @Override
            public void onFailed(int code, String error) {
                setToast(error);
            }
        });
    }

    /**
     * Works like setPayPwd but skips the confirmation and checks the phone first. The request goes
     * to resetPayPassword instead of setPayPassword.
     */
    public void resetPayPwd() {
        String phone = mPhone.get();
        String pwd = mPwd.get();
        String code = mCode.get();

        if (TextUtils.isEmpty(phone)) {
            setToast(getApplication().getString(R.string.register_phone_invalid));
            return;
        }

        if (pwd == null || !Util.payPasswordValid(pwd)) {
            setToast(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }

        if (TextUtils.isEmpty(code) || !Util.codeValid(code)) {
            setToast(getApplication().getString(R.string.resiger_code_invalid));
            return;
        }

        PasswordRepository.getInstance().resetPayPassword(pwd, phone, code, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> data) {
                setToast(getApplication().getString(R.string.set_suc));
                updatePayPasswordCache();
                mFinishEvent.call();
            }

            @Override
            public void onFailed(int code, String error) {
                setToast(error);
            }
        });
    }

    public SingleLiveEvent<Void> getFinishEvent() {
        return mFinishEvent;
    }

    /**
     * Shared by both submit paths; does nothing when no user is cached.
     */
    private void updatePayPasswordCache() {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.setSet_pay_password(true);
        }
    }
}
