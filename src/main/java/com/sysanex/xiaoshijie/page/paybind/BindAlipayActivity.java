/*
 * Shows the form for binding an Alipay account and connects it to a BindAlipayViewModel through
 * data binding. The view model keeps the form state in observable fields, and the activity hands
 * it to the layout as the vm variable at the end of onCreate. The activity observes three
 * view-model events. Toast messages are shown with AppToast, and the finish event closes the
 * screen after a successful bind. The phone event rewrites the SMS hint text once a code has been
 * requested.
 */
package com.sysanex.xiaoshijie.page.paybind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.databinding.ActivityBindAlipayBinding;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.login.GetCodeView;

public class BindAlipayActivity extends BaseActivity {

    private TitleLayout mBindTitle;
    private TextView mTvSmsDesc;

    private TextInputEditText mInputAccount;
    private TextInputEditText mInputName;
    private TextInputEditText mInputCode;
    private MaterialButton mBind;
    private GetCodeView mBindGetCode;

    private BindAlipayViewModel mViewModel;

    /**
     * Opens the screen with a plain Intent; onCreate reads no extras.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BindAlipayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityBindAlipayBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_bind_alipay);

        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));

        mBindTitle = findViewById(R.id.bind_title);
        mInputAccount = findViewById(R.id.input_account);
        mInputName = findViewById(R.id.input_name);
        mInputCode = findViewById(R.id.input_code);
        mBind = findViewById(R.id.bt_bind);
        mBindGetCode = findViewById(R.id.bt_get_code);
        mTvSmsDesc = findViewById(R.id.tv_sms_desc);

        mBindTitle.setTitle("绑定支付宝");
        mBindTitle.setOnBackClickListener(view -> finish());

        // ViewModelProviders scopes the view model to this activity, so the same instance and its
        // form state survive configuration changes such as rotation.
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

        // Fires after a successful SMS request and carries the phone value from the SMS response,
        // so the hint can show it.
        mViewModel.getPhoneEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String str) {
               setSmsDesc(str);
            }
        });

        binding.setVm(mViewModel);
    }

    /**
     * Formats the bind_alipay_desc_hint string with the phone and colours three fixed character
     * ranges: offsets 0–15 and 26–31 grey, 15–26 purple. The purple range is 11 characters long,
     * the same as the minimum phone length tested below. So if an 11-digit phone starts at offset
     * 15, only the number is highlighted. A null or shorter phone gets the plain formatted text
     * with no spans.
     */
    private void setSmsDesc(String phone) {
        String str =  getApplication().getResources().getString(R.string.bind_alipay_desc_hint,phone);
        SpannableString spannableString =  new SpannableString(str);

        if(phone != null && phone.length() >= 11) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B4BBC2")), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9013fe")), 15, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B4BBC2")), 26, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mTvSmsDesc.setText(spannableString);
    }

    private BindAlipayViewModel obtainViewModel() {
        return ViewModelProviders.of(this).get(BindAlipayViewModel.class);
    }
}
