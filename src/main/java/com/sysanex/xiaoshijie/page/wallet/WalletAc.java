/*
 * Wallet screen that shows the coin and diamond balances and opens the recharge, bill list, coin
 * exchange and withdrawal screens. The balances are requested in onResume and shown by an observer
 * on WalletViewModel's REQUEST_WALLET event. They are therefore read again each time the user
 * comes back from one of those screens.
 */
package com.sysanex.xiaoshijie.page.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.user.Wallet;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.recharge.RechargeAc;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

/**
 * 我的钱包
 */
public class WalletAc extends BaseActivity {

    private TitleLayout mSetTitlelayout;

    private WalletViewModel viewModel;

    private TextView tvRecharge;
    private TextView tvRechargeDetail;
    private TextView tvCoin;
    private TextView tvDiamond;
    private TextView tvExchange;
    private TextView tvWithdraw;

    /**
     * Starts this screen from a fragment, taking the context from it; no extras are passed.
     */
    public static void startActivity(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), WalletAc.class);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));

        // Scoped to this activity, so the event observed below and the one getWalletInfo posts to
        // come from the same map.
        viewModel = ViewModelProviders.of(this).get(WalletViewModel.class);

        initView();

    }

    private void initView() {
        mSetTitlelayout = findViewById(R.id.titlelayout);
        tvRecharge = findViewById(R.id.tv_recharge);
        tvRechargeDetail = findViewById(R.id.tv_recharge_detail);
        tvCoin = findViewById(R.id.tv_coin);
        tvDiamond = findViewById(R.id.tv_diamond);
        tvExchange = findViewById(R.id.tv_exchange);
        tvWithdraw = findViewById(R.id.tv_withdraw);

        mSetTitlelayout.setOnBackClickListener(v -> finish());
        mSetTitlelayout.setTitle("我的钱包");

        tvRecharge.setOnClickListener(v -> RechargeAc.startActivity(this));

        tvRechargeDetail.setOnClickListener(v -> MyBillListActivity.startActivity(this));
        tvExchange.setOnClickListener(v -> ExchangeCoinActivity.startActivity(this));

        tvWithdraw.setOnClickListener(v->WithdrawActivity.startActivity(this));


        // Registered from onCreate, before onResume sends the first wallet request.
        initObserver(WalletViewModel.REQUEST_WALLET);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground requests fresh balances.
        viewModel.getWalletInfo();

    }

    private void initObserver(int tag) {
        viewModel.getObserver(tag).observe(getSelf(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Only the wallet tag is observed here, and its event carries a Wallet; appending
                // "" turns each value into display text.
                if (tag == WalletViewModel.REQUEST_WALLET) {
                    Wallet w = (Wallet) o;
                    tvCoin.setText(w.getCoin() + "");
                    tvDiamond.setText(w.getDiamond() + "");

                }
            }
        });
    }
}
