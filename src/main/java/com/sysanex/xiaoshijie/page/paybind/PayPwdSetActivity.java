/*
 * Serves one pay-password screen in two modes, chosen by an int extra: setting a first pay
 * password or resetting a forgotten one. Both modes bind the same PayPwdSetViewModel to the
 * layout. The mode decides which fields are visible, the title, and whether the submit button
 * calls setPayPwd or resetPayPwd. Toasts and the finish event from the view model are handled the
 * same way in both modes.
 */
package com.sysanex.xiaoshijie.page.paybind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.databinding.ActivityPayPwdSetBinding;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.login.GetCodeView;

public class PayPwdSetActivity extends BaseActivity {
    /**
     * Values of the type extra; any other value behaves like TYPE_SET_PAY_PWD, because onCreate
     * only tests for TYPE_RESET_PAY_PWD.
     */
    public static final int TYPE_SET_PAY_PWD = 0;
    public static final int TYPE_RESET_PAY_PWD = 1;

    private TitleLayout mBindTitle;

    private TextInputEditText mInputPayPwd;
    private TextInputEditText mInputConfirmPwd;
    private TextInputEditText mInputCode;
    private TextInputEditText mInputPhone;
    private MaterialButton mSubmit;
    private GetCodeView mBindGetCode;
    private ImageView ivEdit;

    private PayPwdSetViewModel mViewModel;

    /**
     * Mode read from the intent in onCreate; stays at the int default 0, which is
     * TYPE_SET_PAY_PWD, when there is no intent.
     */
    private int type;

    /**
     * Callers pass one of the TYPE_ constants; PayPwdEditActivity passes TYPE_RESET_PAY_PWD from
     * its forgot-password link.
     */
    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, PayPwdSetActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra falls back to set mode.
            type = getIntent().getIntExtra("type", TYPE_SET_PAY_PWD);
        }

        ActivityPayPwdSetBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_pay_pwd_set);

        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));

        mBindTitle = findViewById(R.id.bind_title);
        mInputPayPwd = findViewById(R.id.input_pay_pwd);
        mInputConfirmPwd = findViewById(R.id.input_pay_confirm_pwd);
        mInputCode = findViewById(R.id.input_code);
        mInputPhone = findViewById(R.id.input_phone);
        mSubmit = findViewById(R.id.bt_submit);
        mBindGetCode = findViewById(R.id.bt_get_code);
        ivEdit = findViewById(R.id.iv_edit);

        // Caps both password inputs at six characters; setFilters replaces any filters the layout
        // declared for these views.
        mInputPayPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mInputConfirmPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // The edit icon leads to the change-password screen, which asks for the old password; the
        // icon is hidden in reset mode.
        ivEdit.setOnClickListener(v -> PayPwdEditActivity.startActivity(this));

        mBindTitle.setOnBackClickListener(view -> finish());

        mViewModel = obtainViewModel();

        mViewModel.getToastEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                AppToast.show(message);
            }
        });

        mViewModel.getFinishEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                finish();
            }
        });

        binding.setVm(mViewModel);
        // Reset mode hides the confirmation field, which matches resetPayPwd never reading
        // mConfirmPwd. Set mode keeps the field and uses setPayPwd, which requires it to match the
        // password.
        if (type == TYPE_RESET_PAY_PWD) {
            mInputConfirmPwd.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
            mSubmit.setOnClickListener(view -> mViewModel.resetPayPwd());
            mBindTitle.setTitle("支付密码重置");
            ivEdit.setVisibility(View.GONE);
        } else {
            mSubmit.setOnClickListener(view -> mViewModel.setPayPwd());
            mBindTitle.setTitle("支付设置");
        }

    }

    private PayPwdSetViewModel obtainViewModel() {
        return ViewModelProviders.of(this).get(PayPwdSetViewModel.class);
    }
}
