/*
 * Runs the recharge screen: it shows the coin balance and the product list, and turns a tap on the
 * button into a paid order. The view model's tagged events drive the chain. Creating an order
 * yields an id, kept in mCurOrderId, which is used to fetch a payment protocol, and the protocol
 * goes to the pay SDK that matches mCrtPayType. Success from either the "alipay" callback or the
 * shared WxCallbackMsgHelper observer calls onPaySuc, which asks for the order's pay info. That
 * result shows a toast, notifies RechargeMsgHelper and closes the screen.
 */
package com.sysanex.xiaoshijie.page.recharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.product.RechargeMoney;
import com.sysanex.xiaoshijie.data.recharge.OrderIdBean;
import com.sysanex.xiaoshijie.data.user.Wallet;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.main.RechargeMsgHelper;
import com.sysanex.xiaoshijie.page.wallet.ExchangeCoinActivity;
import com.sysanex.xiaoshijie.page.wallet.MyBillListActivity;
import com.sysanex.xiaoshijie.thirdparty.alipay.AliPayUtil;
import com.sysanex.xiaoshijie.thirdparty.alipay.PayCallback;
import com.sysanex.xiaoshijie.thirdparty.wx.WxManager;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.SettingItemView;
import com.sysanex.xiaoshijie.view.recharge.RechargeMoneyList;
import com.sysanex.xiaoshijie.wxapi.WxCallbackMsgHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;

public class RechargeAc extends BaseActivity {

    private Toolbar mRechargeBack;
    private TextView mRechargeMoney;
    private SettingItemView mRechargeBillRecord;
    private SettingItemView mRechargeDiamondToGold;
    private RechargeMoneyList mRechargeMoneyList;
    private PayTypeView mRechargePayWay;
    private MaterialButton mRechargeNow;
    /**
     * Holds the id of the latest created order, and onPaySuc queries with it, so the create-order
     * event must set it before any payment result arrives.
     */
    private String mCurOrderId = "";
    /**
     * Captured at tap time, so the later protocol step pays with the method that was checked when
     * the order was made.
     */
    private String mCrtPayType;
    private RechargeViewModel viewModel;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RechargeAc.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_ac);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        mRechargeMoney = (TextView) findViewById(R.id.recharge_money);
        mRechargeNow = (MaterialButton) findViewById(R.id.recharge_now);
        mRechargeBillRecord = (SettingItemView) findViewById(R.id.recharge_bill_record);
        mRechargeBillRecord.setOnClickListener(v -> {
            MyBillListActivity.startActivity(RechargeAc.this);
        });
        mRechargeDiamondToGold = (SettingItemView) findViewById(R.id.recharge_diamond_to_gold);
        mRechargeDiamondToGold.setOnClickListener(v -> {
            ExchangeCoinActivity.startActivity(RechargeAc.this);
        });
        mRechargeBack = (Toolbar) findViewById(R.id.recharge_back);
        mRechargeMoneyList = (RechargeMoneyList) findViewById(R.id.recharge_money_list);
        mRechargePayWay = (PayTypeView) findViewById(R.id.recharge_pay_way);
        mRechargeBack.setNavigationOnClickListener(v -> {
            finish();
        });
        mRechargeNow.setOnClickListener(v -> {
            // getChosen's result is used directly, and a null pay type is passed on unchanged, so
            // the protocol step later stops when the type is null.
            RechargeMoney chosen = mRechargeMoneyList.getChosen();
            mCrtPayType = mRechargePayWay.getCheckedPayType();
            viewModel.doCreateOrder(chosen.getProduct_id(), mCrtPayType);
        });
        // The view model must exist before the observers below are registered and before any tap
        // reaches doCreateOrder.
        viewModel = ViewModelProviders.of(RechargeAc.this).get(RechargeViewModel.class);
        initObserver(RechargeViewModel.REQUEST_PRODUCT_LIST);
        initObserver(RechargeViewModel.REQUEST_CREATE_ORDER);
        initObserver(RechargeViewModel.REQUEST_PAY_PROTOCOL);
        initObserver(RechargeViewModel.REQUEST_ORDER_RESULT);
        initObserver(RechargeViewModel.REQUEST_WALLET);
        // Both loads run on every create, and their results arrive through the REQUEST_WALLET and
        // REQUEST_PRODUCT_LIST observers.
        viewModel.getWalletInfo();
        viewModel.doGetProductList();
        viewModel.getToastEvent().observe(getSelf(), new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                AppToast.show(msg);
            }
        });
        WxCallbackMsgHelper.getInstance().registerObserver(new WxCallbackMsgHelper.WxCallbackObserver() {
            @Override
            public void onResult(BaseResp resp) {
                // Only responses of type 5 are handled here; any other response is ignored and
                // leaves the screen open.
                if (resp.getType() == 5) {
                    if (resp.errCode == 0) {
                        //付款成功
                        onPaySuc();
                    } else if (resp.errCode == -2) {
                        //取消支付
                        AppToast.show("取消支付");
                    } else {
                        AppToast.show("支付失败");
                    }
                    // The screen closes on any type-5 result whatever the error code, so a cancel
                    // or failure also ends it, while on success the lookup started by onPaySuc is
                    // still running.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands null to the singleton helper in place of this screen's observer, so later
        // callbacks are not delivered to this destroyed activity.
        WxCallbackMsgHelper.getInstance().registerObserver(null);
    }

    private void initObserver(int tag) {
        // Each tag gets one observer, and the tag captured here, not the type of the value, picks
        // the branch. Each cast below therefore relies on the view model posting the matching type
        // under that tag.
        viewModel.getObserver(tag).observe(getSelf(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                switch (tag) {
                    case RechargeViewModel.REQUEST_PRODUCT_LIST: {
                        //充值列表
                        List<RechargeMoney> list = (List<RechargeMoney>) o;
                        mRechargeMoneyList.updateData(list);
                    }
                    break;
                    case RechargeViewModel.REQUEST_CREATE_ORDER: {
                        //创建订单
                        OrderIdBean idBean = (OrderIdBean) o;
                        mCurOrderId = idBean.getOrder_id();
                        // The order id is stored before the protocol request, so onPaySuc, reached
                        // after payment, queries this same order.
                        viewModel.getPayProtocol(mCurOrderId);
                    }
                    break;
                    case RechargeViewModel.REQUEST_PAY_PROTOCOL: {
                        String protocol = (String) o;
                        // With no pay type checked, the protocol is dropped and no pay SDK is
                        // started, although the order has already been created.
                        if (mCrtPayType == null) {
                            return;
                        }
                        // Any type other than "alipay" goes to WxManager, and its result comes
                        // back through WxCallbackMsgHelper rather than through a callback here.
                        if ("alipay".equals(mCrtPayType)) {
                            AliPayUtil.getInstance(RechargeAc.this).pay(protocol, new PayCallback() {
                                @Override
                                public void onPaySuccess() {
                                    onPaySuc();
                                }

                                @Override
                                public void onPayFailed() {
                                    AppToast.show("支付失败");
                                }
                            });
                        } else {
                            WxManager.getInstance().startPay(protocol);
                        }
                    }
                    break;
                    case RechargeViewModel.REQUEST_ORDER_RESULT: {
                        // The posted status bean is not read, so any successful lookup counts as a
                        // paid order.
                        AppToast.show("支付成功");
                        //消息通知有新的充值
                        RechargeMsgHelper.getInstance().notifyRecharge();
                        finish();
                    }
                    break;
                    case RechargeViewModel.REQUEST_WALLET: {
                        Wallet w = (Wallet) o;
                        // Appending an empty string turns the coin value into text for the
                        // TextView, whatever type getCoin returns.
                        mRechargeMoney.setText(w.getCoin() + "");
                    }
                    break;
                }
            }
        });
    }

    private void onPaySuc() {
        // Both pay paths end here, and the lookup uses mCurOrderId as set by the last create-order
        // event.
        viewModel.getOrderPayInfo(mCurOrderId);
    }
}
