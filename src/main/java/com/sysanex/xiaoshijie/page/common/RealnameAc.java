/*
 * Collects a real-name verification form: name, ID number, phone, SMS code and an agreement
 * checkbox. The get-code button calls sendSms, which requests a code for the phone and guards
 * against overlapping requests with mCodeSending. The start button validates the fields in order
 * and then calls UserRepository.realNameAuth. On success it marks the cached user info as verified
 * and closes the screen.
 */
package com.sysanex.xiaoshijie.page.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.CommonRepository;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.util.IdcardUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.login.GetCodeView;

import java.util.List;

public class RealnameAc extends BaseActivity {

    /**
     * Plain launchers; the screen takes no extras and returns no result.
     */
    public static void startActivity(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getContext(), RealnameAc.class));
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RealnameAc.class));
    }

    private TitleLayout mRealnameTitle;
    private TextInputEditText mRealnameName;
    private TextInputEditText mRealnameId;
    private TextInputEditText mRealnamePhone;
    private GetCodeView mRealnameGetCode;
    private TextInputEditText mRealnameCode;
    private TextView mRealnameNote;
    private TextView mRealnameNoteHint;
    private CheckBox mRealnameAgreementCheck;
    private MaterialButton mRealnameStart;

    /**
     * True while an SMS request is in flight; sendSms ignores clicks until one of its callbacks
     * clears it.
     */
    private boolean mCodeSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.realname_ac);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        mRealnameTitle = (TitleLayout) findViewById(R.id.realname_title);
        mRealnameName = (TextInputEditText) findViewById(R.id.realname_name);
        mRealnameId = (TextInputEditText) findViewById(R.id.realname_id);
        mRealnamePhone = (TextInputEditText) findViewById(R.id.realname_phone);
        mRealnameGetCode = (GetCodeView) findViewById(R.id.realname_get_code);
        mRealnameCode = (TextInputEditText) findViewById(R.id.realname_code);
        mRealnameNote = (TextView) findViewById(R.id.realname_note);
        mRealnameNoteHint = (TextView) findViewById(R.id.realname_note_hint);
        mRealnameAgreementCheck = (CheckBox) findViewById(R.id.realname_agreement_check);
        mRealnameStart = (MaterialButton) findViewById(R.id.realname_start);

        mRealnameTitle.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRealnameGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });

        // Checks the fields in a fixed order and shows only the first failure's toast: empty name,
        // ID invalid per IdcardUtil, phone invalid per Util.phoneValid, empty code, unticked
        // agreement. For example, an empty name with a bad ID shows only realname_name_invalid.
        mRealnameStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mRealnameName.getText().toString();
                String id = mRealnameId.getText().toString();
                String phone = mRealnamePhone.getText().toString();
                String code = mRealnameCode.getText().toString();

                if (TextUtils.isEmpty(name)) {
                    AppToast.show(R.string.realname_name_invalid);
                } else if (!IdcardUtil.isIdcard(id)) {
                    AppToast.show(R.string.realname_id_invalid);
                } else if (!Util.phoneValid(phone)) {
                    AppToast.show(R.string.register_phone_invalid);
                } else if (TextUtils.isEmpty(code)) {
                    AppToast.show(R.string.resiger_code_invalid);
                } else if (!mRealnameAgreementCheck.isChecked()) {
                    AppToast.show(R.string.resiger_agreement_invalid);
                } else {
                    // Only the name and ID number are passed to realNameAuth; phone and code are
                    // checked locally above but are not sent in this call.
                    UserRepository.getInstance().realNameAuth(name, id, new ListCallback<Void>() {
                        @Override
                        public void onSuccess(List<Void> data) {
                            AppToast.show(R.string.realname_auth_suc);
                            // The cached user info is marked verified and stored back. When no
                            // user is cached, the update is skipped but the screen still closes.
                            UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                            if (userInfo != null) {
                                userInfo.setRead_name_auth(true);
                                UserInfoCache.getInstance().setUserInfo(userInfo);
                            }
                            finish();
                        }

                        @Override
                        public void onFailed(int failedCode, String failedMsg) {
                            // On failure the returned message is shown and the form stays open for
                            // another try.
                            AppToast.show(failedMsg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests an SMS code for the entered phone with the fixed type "findpass". It returns at
     * once while a request is in flight or while the GetCodeView reports that no code may be
     * requested, and it rejects an invalid phone with a toast before any request is made.
     */
    private void sendSms() {
        if (mCodeSending) {
            return;
        }
        if (mRealnameGetCode.getCanGetCode()) {
            final String phone = mRealnamePhone.getText().toString();
            // 验证手机号码格式
            if (phone == null || !Util.phoneValid(phone)) {
                AppToast.show(getApplication().getString(R.string.register_phone_invalid));
                return;
            }

            // Set before the call so repeated taps during the request are ignored; both callbacks
            // clear it.
            mCodeSending = true;
            CommonRepository.getInstance().sendSms(phone, "findpass", new ListCallback<Void>() {
                @Override
                public void onSuccess(List<Void> data) {
                    // Only success disables the GetCodeView; a failure leaves it enabled so the
                    // user can ask again.
                    mRealnameGetCode.setCanGetCode(false);
                    AppToast.show(getApplication().getString(R.string.register_get_code_suc));
                    mCodeSending = false;
                }

                @Override
                public void onFailed(int failedCode, String failedMsg) {
                    mCodeSending = false;
                    AppToast.show(failedMsg);
                }
            });
        }
    }
}
