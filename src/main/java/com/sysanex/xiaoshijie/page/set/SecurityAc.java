/*
 * Lists account-security entries: change password opens ModifyPasswordAc, and bind phone opens
 * RegisterActivity with the argument 3. Every onResume asks AuthRepository whether the account has
 * a phone bound. The bind entry is shown only when the answer is 0, so the entry is refreshed
 * whenever the page comes back to the front.
 */
package com.sysanex.xiaoshijie.page.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.AuthRepository;
import com.sysanex.xiaoshijie.data.auth.CheckBindBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.login.RegisterActivity;
import com.sysanex.xiaoshijie.view.base.SettingItemView;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

/**
 * Desc: 账号安全页面
 */
public class SecurityAc extends BaseActivity {
    private TitleLayout mSecurityTitlelayout;
    private SettingItemView mSecurityModifyPassword;
    private SettingItemView mSecurityModifyPhone;
    private SettingItemView mSecurityBindPhone;

    /**
     * Opens this page from an Activity with a plain Intent that carries no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SecurityAc.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_ac);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));

        mSecurityTitlelayout = (TitleLayout) findViewById(R.id.security_titlelayout);
        mSecurityModifyPassword = (SettingItemView) findViewById(R.id.security_modify_password);
        mSecurityModifyPhone = (SettingItemView) findViewById(R.id.security_modify_phone);
        mSecurityBindPhone = (SettingItemView) findViewById(R.id.security_bind_phone);

        mSecurityTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSecurityModifyPassword.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyPasswordAc.startActivity(getSelf());
            }
        });

        mSecurityModifyPhone.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mSecurityBindPhone.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.startActivity(getSelf(), 3);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on each resume rather than once in onCreate. This re-queries the bind
        // entry's visibility after any page opened from here returns.
        checkPhoneBind();
    }


    private void checkPhoneBind() {
        // The callback only changes mSecurityBindPhone. On failure nothing is changed, so the
        // entry keeps the visibility it had from the layout or from the previous check.
        AuthRepository.getInstance().isBindPhone(new ObjectCallback<CheckBindBean>() {
            @Override
            public void onSuccess(CheckBindBean data) {
                //0:手机未绑定，显示绑定入口
                if (data != null && data.getIs_bind() == 0) {
                    mSecurityBindPhone.setVisibility(View.VISIBLE);
                } else {
                    // Reached for a null result or for any is_bind value other than 0; for
                    // example, a value of 1 hides the bind entry.
                    mSecurityBindPhone.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }
}
