/*
 * Lets the user convert diamonds into coins, previewing each typed amount one-to-one as coins and
 * as wealth. WalletViewModel supplies the diamond balance through observer 1 and the exchange
 * result through observer 2, and its toast event carries other messages. The typed-amount path and
 * the exchange-all path both check the balance and require a pay password to be set. Both then
 * collect the password in PasswordVerificationFrag, call exchangeCoin, and show a progress dialog
 * tagged "exchange_coin", which each result callback dismisses. onResume reloads the balance and
 * clears the input, and it runs again after a successful exchange.
 */
package com.sysanex.xiaoshijie.page.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.user.Wallet;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.page.ProgressDialog;
import com.sysanex.xiaoshijie.page.paybind.PayPwdSetActivity;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.room.PasswordVerificationFrag;

public class ExchangeCoinActivity extends BaseActivity {
    private ImageButton titleBack;
    private TextView layoutTitle;
    private TextView tvMyDiamond;
    private EditText etExDiamond;
    private TextView tvAllEx;
    private TextView tvCanExCoin;
    private TextView tvCanExWealth;
    private TextView tvExchange;

    /**
     * Obtained through ViewModelProviders for this activity, so it outlives configuration changes
     * and is shared by every observer registered here.
     */
    WalletViewModel viewModel;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ExchangeCoinActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_coin);
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);
        viewModel = ViewModelProviders.of(this).get(WalletViewModel.class);
        initView();
    }

    private void initView() {
        layoutTitle = ((TextView) findViewById(R.id.title_layout_title));
        layoutTitle.setTextAppearance(this, R.style.H5_White_High_Left);

        titleBack = ((ImageButton) findViewById(R.id.title_layout_back));

        tvMyDiamond = ((TextView) findViewById(R.id.tv_my_diamond));
        etExDiamond = ((EditText) findViewById(R.id.et_ex_diamond));
        tvAllEx = ((TextView) findViewById(R.id.tv_all_ex));
        tvCanExCoin = ((TextView) findViewById(R.id.tv_can_ex_coin));
        tvCanExWealth = ((TextView) findViewById(R.id.tv_can_ex_wealth));
        tvExchange = ((TextView) findViewById(R.id.tv_exchange));

        etExDiamond.addTextChangedListener(textWatcher);
        titleBack.setOnClickListener(v -> onBackPressed());

        tvExchange.setOnClickListener(v -> {
            // This checks the loaded balance, not the typed amount; the typed amount's own rules
            // are enforced by textWatcher enabling or disabling this button.
            if (myDiamond < 10) {
                AppToast.show("您的钻石数量不足10，10钻石起兑");
                return;
            }
            UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
            // A null flag counts as not set: the user is sent to PayPwdSetActivity and this
            // exchange attempt ends here.
            if (userInfo == null || userInfo.getSet_pay_password() == null || !userInfo.getSet_pay_password()) {
                AppToast.show("请先设置支付密码");
                PayPwdSetActivity.startActivity(this, 0);
                return;
            }
            PasswordVerificationFrag frag = PasswordVerificationFrag.newInstance(getString(R.string.pay_pwd), getString(R.string.pay_pwd_hint),6);
            frag.setPasswordUpdateListener(new PasswordVerificationFrag.PasswordUpdateListener() {
                @Override
                public void onPasswordUpdate(String password) {
                    // Sends the amount parsed by textWatcher as a string. The progress dialog
                    // opened next is closed by the success observer or by the toast event,
                    // whichever fires.
                    viewModel.exchangeCoin(String.valueOf(exDiamond), password);
                    DialogUtil.showDialog(ProgressDialog.newInstance(true, "兑换金币中..."), getSupportFragmentManager(), "exchange_coin");
                    DialogUtil.dismissDialog(frag);
                }
            });
            DialogUtil.showDialog(frag, getSupportFragmentManager(), false);

        });
        tvAllEx.setOnClickListener(v -> {
            // The confirmation dialog is shown under the tag exchange_coin_all, and both of its
            // buttons dismiss it by that tag before doing anything else.
            BaseDialog dialog = BaseDialog.newInstance(getString(R.string.exchange_coin_all_hint), getString(R.string.base_dialog_cancel), getString(R.string.sure));
            dialog.setOnLeftBtnClickListener(v1 -> DialogUtil.dismissDialog(getSupportFragmentManager(), "exchange_coin_all"));
            dialog.setOnRightBtnClickListener(v12 -> {
                DialogUtil.dismissDialog(getSupportFragmentManager(), "exchange_coin_all");
                // Runs the same balance and pay-password checks as the normal exchange, but only
                // after the user confirms.
                if (myDiamond < 10) {
                    AppToast.show("您的钻石数量不足10，10钻石起兑");
                    return;
                }
                UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                if (userInfo == null || userInfo.getSet_pay_password() == null || !userInfo.getSet_pay_password()) {
                    AppToast.show("请先设置支付密码");
                    PayPwdSetActivity.startActivity(this, 0);
                    return;
                }

                PasswordVerificationFrag frag = PasswordVerificationFrag.newInstance(getString(R.string.pay_pwd), getString(R.string.pay_pwd_hint),6);
                frag.setPasswordUpdateListener(new PasswordVerificationFrag.PasswordUpdateListener() {
                    @Override
                    public void onPasswordUpdate(String password) {
                        // Sends the whole loaded balance instead of the typed amount, so a balance
                        // of 125 sends "125".
                        viewModel.exchangeCoin(String.valueOf(myDiamond), password);
                        DialogUtil.showDialog(ProgressDialog.newInstance(true, "兑换金币中..."), getSupportFragmentManager(), "exchange_coin");
                        DialogUtil.dismissDialog(frag);
                    }
                });
                DialogUtil.showDialog(frag, getSupportFragmentManager(), false);

            });
            DialogUtil.showDialog(dialog, getSupportFragmentManager(), "exchange_coin_all");
        });

        // Tag 1 delivers the Wallet with the balance, and tag 2 signals a finished exchange.
        initObserver(1);
        initObserver(2);
        // Every toast message from the view model also closes the progress dialog, not only the
        // success result.
        viewModel.getToastEvent().observe(getSelf(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                AppToast.show(s);
                DialogUtil.dismissDialog(getSupportFragmentManager(), "exchange_coin");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns and after a successful exchange, re-requesting the
        // wallet so that the shown balance and myDiamond are refreshed.
        viewModel.getWalletInfo();
        // Clearing the field triggers textWatcher, which resets exDiamond to 0 and disables the
        // button; the two labels are then set to the same zero values explicitly.
        etExDiamond.setText("");
        tvCanExCoin.setText("0");
        tvCanExWealth.setText("+0");
    }

    private void initObserver(int tag) {
        viewModel.getObserver(tag).observe(this, new Observer<Object>() {

            @Override
            public void onChanged(Object value) {
                switch (tag) {
                    case 1:
                        Wallet wallet = (Wallet) value;
                        tvMyDiamond.setText(wallet.getDiamond() + "");
                        // Stored as textWatcher's upper bound and for the 10-diamond minimum
                        // checks in both click handlers.
                        myDiamond = wallet.getDiamond();
                        break;
                    case 2:
                        AppToast.show("兑换成功");
                        DialogUtil.dismissDialog(getSupportFragmentManager(), "exchange_coin");
                        // Calls onResume to re-request the wallet and clear the input after
                        // success.
                        onResume();
                        break;
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty or non-numeric field, or a number beyond int range, throws
            // NumberFormatException and is treated as 0.
            String diamondStr = etExDiamond.getText().toString().trim();
            try {
                exDiamond = Integer.parseInt(diamondStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                exDiamond = 0;
            }
            tvCanExWealth.setText("+" + exDiamond);
            tvCanExCoin.setText(String.valueOf(exDiamond));
            // The button is enabled only for a multiple of 10, at least 10, not above the balance.
            // With myDiamond 100, 30 enables it; 25, 110 or an empty field (0) disable it.
            if (exDiamond > myDiamond) {
                tvExchange.setEnabled(false);
            } else {
                if (exDiamond >= 10 && exDiamond % 10 == 0) {
                    tvExchange.setEnabled(true);
                } else {
                    tvExchange.setEnabled(false);
                }
            }
        }
    };
    /**
     * Both start at 0, so until the wallet arrives any positive input exceeds myDiamond and the
     * exchange button stays disabled.
     */
    int exDiamond;
    int myDiamond;
}
