/*
 * One form screen covers registering, recovering a password and binding a phone, chosen by the
 * integer type passed in the intent. onCreate reads the type and adjusts the title, button text
 * and agreement hint through proTypeUI. It then hands the type to RegisterViewModel, which sends
 * the requests. The view model reports back through a toast event and a finish event that closes
 * the screen.
 */
package com.sysanex.xiaoshijie.page.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.databinding.RegisterActivityBinding;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.login.AgreementView;
import com.sysanex.xiaoshijie.view.login.GetCodeView;

public class RegisterActivity extends BaseActivity {

    /**
     * Values passed as the "type" extra and to RegisterViewModel.setIntentData; -1 means no type
     * was given.
     */
    public static final int TYPE_FORGET = 0;
    public static final int TYPE_RESET = 1;
    public static final int TYPE_REGISTER = 2;
    public static final int TYPE_BIND_PHONE = 3;
    private TitleLayout mRegisterTitle;
    private TextInputEditText mRegisterAccount;
    private TextInputEditText mRegisterCode;
    private TextInputEditText mRegisterPassword;
    private MaterialButton mRegister;
    private AgreementView mRegisterAgreementHint;
    private GetCodeView mRegisterGetCode;
    private int mType = -1;
    private RegisterViewModel mViewModel;

    public static void startActivity(Activity from, int type) {
        Intent intent = new Intent(from, RegisterActivity.class);
        intent.putExtra("type", type);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegisterActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.register_activity);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));
        mRegisterTitle = findViewById(R.id.register_title);
        mRegisterAccount = findViewById(R.id.register_account);
        mRegisterCode = findViewById(R.id.register_code);
        mRegisterPassword = findViewById(R.id.register_password);
        mRegister = findViewById(R.id.register);
        mRegisterAgreementHint = findViewById(R.id.register_agreement_hint);
        mRegisterGetCode = findViewById(R.id.register_get_code);
        // Must be read before proTypeUI and obtainViewModel, which both use it.
        mType = getIntent().getIntExtra("type", -1);
        proTypeUI();
        mRegisterTitle.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewModel = obtainViewModel();
        mViewModel.getToastEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                AppToast.show(s);
            }
        });
        mViewModel.getFinishEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                finish();
            }
        });
        binding.setVm(mViewModel);
    }

    private RegisterViewModel obtainViewModel() {
        RegisterViewModel viewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        // The type is set on every onCreate, so a view model kept across recreation gets the
        // intent's type again.
        viewModel.setIntentData(mType);
        return viewModel;
    }

    private void proTypeUI() {
        // With no type, the layout's default texts stay as they are.
        if (mType == -1) return;
        boolean forRegister = mType == TYPE_REGISTER;
        // Only TYPE_FORGET gets the forget-password title and the reset button. TYPE_RESET and
        // TYPE_BIND_PHONE both fall through to the bind-phone title and the OK button.
        boolean forReset = mType == TYPE_FORGET;
        mRegisterTitle.setTitle(getString(forRegister ? R.string.register : (forReset ? R.string.forget_password : R.string.security_bind_phone)));
        mRegister.setText(forRegister ? R.string.register : (forReset ? R.string.reset : R.string.base_dialog_ok));
        // The agreement hint shows only when registering.
        mRegisterAgreementHint.setVisibility(forRegister ? View.VISIBLE : View.GONE);
    }

}
