/*
 * Login screen offering phone-and-password login through the data-bound LoginViewModel, and WeChat
 * login through WxManager. A WeChat auth result arrives through the observer registered with
 * WxCallbackMsgHelper, and on success its code is passed to the view model. The view model answers
 * through two events. A toast event closes the progress dialog and shows a message. A jump event
 * closes the dialog, opens MainActivity and finishes this screen. onCreate also asks for storage,
 * phone state and audio permissions, and the screen closes if that request is cancelled.
 */
package com.sysanex.xiaoshijie.page.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.databinding.LoginActivityBinding;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.thirdparty.wx.WxManager;
import com.sysanex.xiaoshijie.util.dialog.ProgressDialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.PermissionAc;
import com.sysanex.xiaoshijie.wxapi.WxCallbackMsgHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class LoginActivity extends BaseActivity {

    private TextView mLoginLabel;
    private TextInputEditText mLoginAccount;
    private TextInputEditText mLoginPassword;
    private MaterialButton mLogin;
    private TextView mLoginRegister;
    private TextView mLoginForgetPassword;
    private ImageButton mLoginWx;
    /**
     * The WeChat callback and the binding share this field. It is assigned after the callback is
     * registered, and the callback reads it only when it runs, not at registration.
     */
    private LoginViewModel mViewModel;

    public static void startActivity(Activity from) {
        from.startActivity(new Intent(from, LoginActivity.class));
    }

    public static void startActivity(Fragment from) {
        from.startActivity(new Intent(from.getContext(), LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginActivityBinding binding = DataBindingUtil.setContentView(getSelf(), R.layout.login_activity);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));
        mLoginLabel = findViewById(R.id.login_label);
        mLoginAccount = findViewById(R.id.login_account);
        mLoginPassword = findViewById(R.id.login_password);
        mLogin = findViewById(R.id.login);
        mLoginRegister = findViewById(R.id.login_register);
        mLoginForgetPassword = findViewById(R.id.login_forget_password);
        mLoginWx = findViewById(R.id.login_wx);

        mLoginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.startActivity(getSelf(), RegisterActivity.TYPE_REGISTER);
            }
        });
        mLoginWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxManager.getInstance().login();
            }
        });
        // onDestroy calls registerObserver(null) to undo this registration.
        WxCallbackMsgHelper.getInstance().registerObserver(new WxCallbackMsgHelper.WxCallbackObserver() {
            @Override
            public void onResult(BaseResp resp) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        AppToast.show(R.string.auth_deny);
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        AppToast.show(R.string.auth_success);
                        // The dialog shown here is dismissed when the login ends: by the jump
                        // event, or by the toast that reports a failure.
                        ProgressDialogUtil.showDialog("自动登录中...", getSupportFragmentManager());
                        // On ERR_OK the response is cast to SendAuth.Resp to read the
                        // authorization code, so this branch expects an auth response.
                        mViewModel.wxLogin(((SendAuth.Resp) resp).code);
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        AppToast.show(R.string.auth_unsupported);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        AppToast.show(R.string.auth_cancel);
                        break;
                    // Any other error code falls back to a generic unknown-result toast.
                    default:
                        AppToast.show(R.string.auth_unknown);
                        break;
                }
            }
        });

        mViewModel = obtainViewModel();
        // Every toast closes the progress dialog. This includes validation and failure messages
        // from phone login, where no dialog may be showing.
        mViewModel.getToastEvent().observe(getSelf(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ProgressDialogUtil.dismissDialog(getSupportFragmentManager());
                AppToast.show(s);
            }
        });
        // LoginViewModel fires this before posting its success toast.
        mViewModel.getJumpEvent().observe(getSelf(), new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                ProgressDialogUtil.dismissDialog(getSupportFragmentManager());
                MainActivity.startActivity(getSelf());
                finish();
            }
        });
        binding.setVm(mViewModel);
        // The permission screen is started only when hasPermission reports false for this set.
        String[] needPers = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};
        if (!PermissionAc.hasPermission(getSelf(), needPers)) {
            // 7004 is the request code matched in onActivityResult.
            PermissionAc.startActivityForResult(getSelf(), 7004, needPers);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7004) {
            // A cancelled permission screen closes login; any other result keeps it open.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WxCallbackMsgHelper.getInstance().registerObserver(null);
    }

    /**
     * The View parameter fits the click-handler signature and is not read. These two methods open
     * the register screen in register mode or forget-password mode.
     */
    public void toRegister(View v) {
        RegisterActivity.startActivity(getSelf(), RegisterActivity.TYPE_REGISTER);
    }

    public void toFindPassword(View v) {
        RegisterActivity.startActivity(getSelf(), RegisterActivity.TYPE_FORGET);
    }

    private LoginViewModel obtainViewModel() {
        return ViewModelProviders.of(this).get(LoginViewModel.class);
    }

}
