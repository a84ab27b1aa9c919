/*
 * Lets the signed-in user change the login password by typing the old and new values into two text
 * fields. onCreate inflates the layout, tints the status bar white, looks up the views and makes
 * the title's back button close the page. modifyPassword checks the input locally and only then
 * sends it to AuthRepository.changePassword. The page closes on success and stays open with the
 * server's message on failure.
 */
package com.sysanex.xiaoshijie.page.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.AuthRepository;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

import java.util.List;

/**
 * Desc: 修改密码页面
 */
public class ModifyPasswordAc extends BaseActivity {
    private TitleLayout mModifyPasswordTitlelayout;
    private TextInputEditText mModifyPasswordOld;
    private TextInputEditText mModifyPasswordNew;
    
    /**
     * Opens this page from any Activity; no extras are put on the Intent.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ModifyPasswordAc.class);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password_ac);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));
        
        mModifyPasswordTitlelayout = (TitleLayout) findViewById(R.id.modify_password_titlelayout);
        mModifyPasswordOld = (TextInputEditText) findViewById(R.id.modify_password_old);
        mModifyPasswordNew = (TextInputEditText) findViewById(R.id.modify_password_new);
        
        mModifyPasswordTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    /**
     * 修改密码
     */
    public void modifyPassword(View view) {
        // Both checks run before any network call. An invalid old or new password shows one shared
        // hint, and an unchanged password is rejected, so the server only receives two valid,
        // different values. The View argument is not read.
        String oldStr = mModifyPasswordOld.getText().toString();
        String newStr = mModifyPasswordNew.getText().toString();
        if (!Util.passwordValid(oldStr) || !Util.passwordValid(newStr)) {
            AppToast.show(R.string.resiger_password_invalid);
            return;
        }
        if (oldStr.equals(newStr)) {
            AppToast.show(R.string.security_modify_password_same);
            return;
        }
        
        // The list passed to onSuccess is ignored. finish() runs only on success, so after a
        // failure the fields keep their text and the user can try again.
        AuthRepository.getInstance().changePassword(oldStr, newStr, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> beans) {
                AppToast.show(R.string.modify_suc);
                finish();
            }
            
            @Override
            public void onFailed(int code, String msg) {
                AppToast.show(msg);
            }
        });
    }
}
