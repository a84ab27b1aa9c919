/*
 * Holds the Alipay binding form and performs its two network steps: requesting an SMS code and
 * submitting the binding. sendSms asks UserRepository for a code without passing a phone number,
 * then sends the phone from the response to the activity through the phone event. bind validates
 * the form locally, then submits account, name and code. Results reach the user as toast messages.
 * A successful bind marks the cached user as bound before firing the finish event that closes the
 * activity.
 */
package com.sysanex.xiaoshijie.page.paybind;

import android.app.Application;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.http.JsonCallback;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;
import com.sysanex.xiaoshijie.util.Util;

import java.util.List;

public class BindAlipayViewModel extends BaseViewModel {

    /**
     * Form values read by bind; they may be null until the user types, which the TextUtils.isEmpty
     * checks handle.
     */
    public final ObservableField<String> mAccount = new ObservableField<>();
    public final ObservableField<String> mName = new ObservableField<>();
    public final ObservableField<String> mCode = new ObservableField<>();
    /**
     * Starts true and is set to false once a code has been sent; sendSms does nothing while it is
     * false.
     */
    public final ObservableField<Boolean> mCanGetCode = new ObservableField<>(true);

    /**
     * Set while an SMS request is in flight so repeated taps don't start a second request; cleared
     * on both success and failure.
     */
    private boolean mCodeSending;

    private SingleLiveEvent<Void> mFinishEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mGetPhoneEvent = new SingleLiveEvent<>();

    public BindAlipayViewModel(Application application) {
        super(application);
    }

    public void sendSms() {
        if (mCodeSending) {
            return;
        }

        if (mCanGetCode.get()) {
            mCodeSending = true;

            UserRepository.getInstance().bindAlipaySendSms(new JsonCallback<BindAlipaySmsBean>() {
                @Override
                protected void onFail(int code, String error) {
                    mCodeSending = false;
                    setToast(error);
                }

                @Override
                public void onSuccess(BindAlipaySmsBean bean) {
                    mCanGetCode.set(false);
                    setToast(getApplication().getString(R.string.register_get_code_suc));
                    mCodeSending = false;
                    // setValue delivers the phone to the activity's observer, which rebuilds the
                    // SMS hint text.
                    mGetPhoneEvent.setValue(bean.getPhone());
                }
            });
        }

    }

    /**
     * Checks the fields in the order account, name, code and stops at the first failure with a
     * single toast. For example, an empty account together with a bad code shows only the account
     * hint. Util.codeValid decides whether the code format is accepted.
     */
    public void bind() {
        String account = mAccount.get();
        String name = mName.get();
        String code = mCode.get();

        if (TextUtils.isEmpty(account)) {
            setToast(getApplication().getString(R.string.bind_alipay_account_hint));
            return;
        }

        if (TextUtils.isEmpty(name)) {
            setToast(getApplication().getString(R.string.bind_alipay_name_hint));
            return;
        }

        if (TextUtils.isEmpty(code) || !Util.codeValid(code)) {
            setToast(getApplication().getString(R.string.resiger_code_invalid));
            return;
        }

        UserRepository.getInstance().bindAlipayAccount(account, name, code, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> data) {
                setToast(getApplication().getString(R.string.bind_suc));
                // Updates the in-memory user so later reads of UserInfoCache see the account as
                // bound; skipped when no user is cached.
                UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                if (userInfo != null) {
                    userInfo.setBind_alipay(true);
                }
                // Observed by the activity, which finishes; it fires after the cache update, so
                // the flag is already set when the screen closes.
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
    public SingleLiveEvent<String> getPhoneEvent() {
        return mGetPhoneEvent;
    }
}
