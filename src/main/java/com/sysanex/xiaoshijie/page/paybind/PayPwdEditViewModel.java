/*
 * Validates a pay-password change and sends it to PasswordRepository. editPayPwd reads the three
 * bound fields, checks them in a fixed order and stops at the first problem with one toast. On
 * success it records in UserInfoCache that a pay password exists and fires the finish event the
 * activity listens for.
 */
package com.sysanex.xiaoshijie.page.paybind;

import android.app.Application;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.password.PasswordRepository;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;
import com.sysanex.xiaoshijie.util.Util;

import java.util.List;

public class PayPwdEditViewModel extends BaseViewModel {

    public final ObservableField<String> mOldPwd = new ObservableField<>();
    public final ObservableField<String> mNewPwd = new ObservableField<>();
    public final ObservableField<String> mNewConfirmPwd = new ObservableField<>();

    private SingleLiveEvent<Void> mFinishEvent = new SingleLiveEvent<>();

    public PayPwdEditViewModel(Application application) {
        super(application);
    }



    /**
     * Checks run in this order: old password valid, new password valid, new differs from old,
     * confirmation valid, confirmation equals new. Example: if old and new are both 123456, both
     * pass the first two checks, and the change is rejected as the same password before the
     * confirmation is looked at. A null value fails before Util.payPasswordValid is called.
     */
    public void editPayPwd() {
        String oldPwd = mOldPwd.get();
        String pwd = mNewPwd.get();
        String pwdConfirm = mNewConfirmPwd.get();

        if (oldPwd == null || !Util.payPasswordValid(oldPwd)) {
            setToast(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }

        if (pwd == null || !Util.payPasswordValid(pwd)) {
            setToast(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }

        if (TextUtils.equals(pwd, oldPwd)) {
            setToast(getApplication().getString(R.string.security_modify_password_same));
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

        // Only the old and new passwords are sent; the confirmation is checked locally only.
        PasswordRepository.getInstance().changePayPassword( oldPwd,pwd, new ListCallback<Void>() {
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
     * Marks the cached user as having a pay password; does nothing when no user is cached.
     */
    private void updatePayPasswordCache() {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.setSet_pay_password(true);
        }
    }
}
