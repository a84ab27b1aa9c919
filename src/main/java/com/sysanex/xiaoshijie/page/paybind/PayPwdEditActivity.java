/*
 * Hosts the change-pay-password screen. It binds a PayPwdEditViewModel to the layout, shows the
 * view model's toast messages and finishes when the view model reports success. A forgot-password
 * link opens PayPwdSetActivity in reset mode. There the password is replaced using a phone and SMS
 * code instead of the old password.
 */
package com.sysanex.xiaoshijie.page.paybind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.databinding.ActivityPayPwdEditBinding;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

public class PayPwdEditActivity extends BaseActivity {

    private TitleLayout mBindTitle;

    private TextInputEditText mInputOldPwd;
    private TextInputEditText mInputNewPwd;
    private TextInputEditText mInputNewConfirmPwd;
    private MaterialButton mSubmit;
    private TextView tvForgetPwd;

    private PayPwdEditViewModel mViewModel;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PayPwdEditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityPayPwdEditBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_pay_pwd_edit);

        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));

        mBindTitle = findViewById(R.id.bind_title);
        mInputOldPwd = findViewById(R.id.input_old_pwd);
        mInputNewPwd = findViewById(R.id.input_new_pwd);
        mInputNewConfirmPwd = findViewById(R.id.input_new_confirm_pwd);
        mSubmit = findViewById(R.id.bt_submit);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);

        // Opens the set screen in TYPE_RESET_PAY_PWD mode without finishing this one, so it stays
        // underneath.
        tvForgetPwd.setOnClickListener(v -> PayPwdSetActivity.startActivity(this, PayPwdSetActivity.TYPE_RESET_PAY_PWD));

        mBindTitle.setTitle("支付密码重置");
        mBindTitle.setOnBackClickListener(view -> finish());

        // Scoped to this activity through ViewModelProviders, so typed values outlive a rotation.
        mViewModel = obtainViewModel();

        mViewModel.getToastEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                AppToast.show(message);
            }
        });

        // Fired only after the server accepts the change, so a failed request leaves the form open
        // with the error toast.
        mViewModel.getFinishEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                finish();
            }
        });

        binding.setVm(mViewModel);
    }

    private PayPwdEditViewModel obtainViewModel() {
        return ViewModelProviders.of(this).get(PayPwdEditViewModel.class);
    }

}
