/*
 * Shows the withdrawal screen, where the user picks a product priced in diamonds and withdraws it
 * after entering a payment password. onCreate gets the WalletViewModel and calls initView, which
 * wires the click handlers and subscribes to the view model's tagged streams. onResume decides
 * whether the Alipay binding panel shows and asks the view model for the wallet and the product
 * list. The results come back through the tag 1 and tag 3 observers, which set the balance and
 * fill the grid. A withdrawal opens a progress dialog tagged "withdraw", which the success
 * observer or the toast event closes.
 */
package com.sysanex.xiaoshijie.page.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.user.Wallet;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.ProgressDialog;
import com.sysanex.xiaoshijie.page.common.RealnameAc;
import com.sysanex.xiaoshijie.page.paybind.BindAlipayActivity;
import com.sysanex.xiaoshijie.page.paybind.PayPwdSetActivity;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.SettingItemView;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.room.PasswordVerificationFrag;

import java.util.List;

public class WithdrawActivity extends BaseActivity {

    /**
     * Static launcher, so callers only need a Context to open this screen.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        context.startActivity(intent);
    }

    private TitleLayout titleLayout;
    private TextView tvMyDiamond;
    private WithdrawProductList mWithdrawProductList;
    private TextView tvWithdraw;
    private LinearLayout bindAlipayPenal;
    private SettingItemView mWithdrawBillRecord;

    /**
     * Last diamond balance received by the tag 1 observer. It stays 0 until the wallet arrives, so
     * before that any product costing diamonds is refused as insufficient.
     */
    private int myDiamond;
    WalletViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        StatusBarUtil.setColor(this, Color.WHITE);
        viewModel = ViewModelProviders.of(this).get(WalletViewModel.class);
        initView();
    }

    /**
     * Runs each time the screen returns to the front, so the screens opened from here (binding,
     * real-name, pay password) are followed by a fresh panel check and fresh requests.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // The panel is hidden only when cached user info exists and reports Alipay as bound; a
        // null user shows it.
        bindAlipayPenal.setVisibility(userInfo != null && userInfo.isBind_alipay() ? View.GONE : View.VISIBLE);
        viewModel.getWalletInfo();
        viewModel.getProductList();
    }

    private void initView() {
        titleLayout = findViewById(R.id.title_layout);
        tvMyDiamond = findViewById(R.id.tv_my_diamond);
        mWithdrawProductList = findViewById(R.id.withdraw_money_list);
        tvWithdraw = findViewById(R.id.tv_withdraw);
        bindAlipayPenal = findViewById(R.id.bind_alipay_panel);
        mWithdrawBillRecord = findViewById(R.id.withdraw_bill_record);
        mWithdrawBillRecord.setOnClickListener(v -> MyBillListActivity.startActivity(this, 3));
        titleLayout.setTitle("提现");

        tvWithdraw.setOnClickListener(v -> {
            // Null when the grid holds no products, in which case the click does nothing.
            WithdrawProductBean chosen = mWithdrawProductList.getChosen();
            if (chosen != null) {
                int diamond = chosen.getDiamond();
                // Example: balance 500 and a product costing 1000 gives the insufficient-diamonds
                // toast and no request.
                if (myDiamond < diamond) {
                    AppToast.show("钻石不足");
                    return;
                }
                UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                // The flag is a Boolean that may be null; null is treated the same as "not set",
                // and the user is sent to set one.
                if (userInfo == null || userInfo.getSet_pay_password() == null || !userInfo.getSet_pay_password()) {
                    AppToast.show("请先设置支付密码");
                    PayPwdSetActivity.startActivity(this, 0);
                    return;
                }
                final PasswordVerificationFrag frag = PasswordVerificationFrag.newInstance(getString(R.string.pay_pwd), getString(R.string.pay_pwd_hint), 6);
                frag.setPasswordUpdateListener(new PasswordVerificationFrag.PasswordUpdateListener() {
                    @Override
                    public void onPasswordUpdate(String password) {
                        // The progress dialog is shown under the tag "withdraw" before the
                        // request, because the success observer and the toast observer both close
                        // it by that tag.
                        DialogUtil.showDialog(ProgressDialog.newInstance(true, "提现中..."), getSupportFragmentManager(), "withdraw");
                        viewModel.withdrawDeal(chosen.getProduct_id(), password);
                        // The password dialog closes only after the request has been handed to the
                        // view model with the entered password.
                        DialogUtil.dismissDialog(frag);
                    }
                });
                DialogUtil.showDialog(frag, getSupportFragmentManager(), false);
            }
        });
        titleLayout.setOnBackClickListener(v -> onBackPressed());
        bindAlipayPenal.setOnClickListener(v -> {
            UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
            // Real-name verification must pass before Alipay binding opens; a missing user also
            // goes to verification.
            if (userInfo == null || !userInfo.isRead_name_auth()) {
                // 去实名认证
                RealnameAc.startActivity(this);
                return;
            }
            BindAlipayActivity.startActivity(this);
        });

        // These tags must match the cases in initObserver's switch; any other tag would register
        // an observer that does nothing.
        initObserver(1);
        initObserver(3);
        initObserver(4);

        // Any message from the view model also closes the "withdraw" progress dialog, so the user
        // is not left waiting after a reply that is not a success.
        viewModel.getToastEvent().observe(getSelf(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                AppToast.show(s);
                DialogUtil.dismissDialog(getSupportFragmentManager(), "withdraw");
            }
        });


    }

    /**
     * The type of the emitted object depends on the tag: tag 1 carries a Wallet and tag 3 carries
     * a product list. Tag 4 ignores the object.
     */
    private void initObserver(int tag) {
        viewModel.getObserver(tag).observe(getSelf(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                switch (tag) {
                    case 1:
                        Wallet wallet = (Wallet) o;
                        tvMyDiamond.setText(wallet.getDiamond() + "");
                        // Stores the balance that the withdraw click compares against the chosen
                        // product's cost.
                        myDiamond = wallet.getDiamond();
                        break;
                    case 3:
                        List<WithdrawProductBean> list = (List<WithdrawProductBean>) o;
                        mWithdrawProductList.updateData(list);
                        break;
                    case 4:
                        AppToast.show("提现成功");
                        DialogUtil.dismissDialog(getSupportFragmentManager(), "withdraw");
                        // Asks for the wallet again after a success, so the balance shown and
                        // myDiamond drop to the new amount.
                        viewModel.getWalletInfo();
                        break;
                }
            }
        });
    }
}
