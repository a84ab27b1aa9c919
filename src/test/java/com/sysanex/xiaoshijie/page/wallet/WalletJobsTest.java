package com.sysanex.xiaoshijie.page.wallet;

import static com.sysanex.xiaoshijie.page.wallet.WalletKit.edit;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.find;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.nextName;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.payPassword;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.setText;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.shown;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.text;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.common.RealnameAc;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.page.paybind.PayPwdSetActivity;
import com.sysanex.xiaoshijie.page.recharge.RechargeAc;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class WalletJobsTest {

    @Test
    public void walletShowsBalancesAndRefreshesOnReturn() {
        String[] me = Accounts.create("钱包");
        edit(me, u -> {
            u.mCoin = 120;
            u.mDiamond = 35;
        });
        WalletKit.meTab(me).findViewById(R.id.me_set_my_wallet).performClick();
        ActivityController<WalletAc> c = WalletKit.next(WalletAc.class);
        WalletAc wallet = c.get();
        Ui.waitFor("the balances", () -> text(wallet, R.id.tv_coin).equals("120"));
        assertEquals("35", text(wallet, R.id.tv_diamond));
        int[] buttons = {R.id.tv_recharge, R.id.tv_recharge_detail, R.id.tv_exchange, R.id.tv_withdraw};
        Class<?>[] screens = {RechargeAc.class, MyBillListActivity.class, ExchangeCoinActivity.class, WithdrawActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            wallet.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextName());
        }

        edit(me, u -> u.mDiamond = 5);
        c.pause().resume();
        Ui.waitFor("the new balance", () -> text(wallet, R.id.tv_diamond).equals("5"));
    }

    @Test
    public void exchangeDiamondsForCoins() {
        String[] me = Accounts.create("兑换");
        edit(me, u -> {
            u.mDiamond = 57;
            u.mPayPassword = "123456";
        });
        Ui.login(me);
        ExchangeCoinActivity ex = Ui.start(ExchangeCoinActivity.class);
        Ui.waitFor("the diamonds", () -> text(ex, R.id.tv_my_diamond).equals("57"));
        setText(ex, R.id.et_ex_diamond, "30");
        assertEquals("30", text(ex, R.id.tv_can_ex_coin));
        assertEquals("+30", text(ex, R.id.tv_can_ex_wealth));
        ex.findViewById(R.id.tv_exchange).performClick();
        payPassword(ex, "123456");

        Ui.waitFor("the exchange", () -> "兑换成功".equals(Ui.toast()));
        assertEquals(27, user(me).mDiamond);
        assertEquals(30, user(me).mCoin);
        Ui.waitFor("the new balance", () -> text(ex, R.id.tv_my_diamond).equals("27"));
        assertEquals("", text(ex, R.id.et_ex_diamond));
        assertNull(ex.getSupportFragmentManager().findFragmentByTag("exchange_coin"));
    }

    @Test
    public void exchangeChecksAmountBalanceAndPayPassword() {
        String[] me = Accounts.create("兑换规则");
        edit(me, u -> u.mDiamond = 5);
        Ui.login(me);
        ActivityController<ExchangeCoinActivity> c = Robolectric.buildActivity(ExchangeCoinActivity.class).setup();
        ExchangeCoinActivity ex = c.get();
        Ui.waitFor("the diamonds", () -> text(ex, R.id.tv_my_diamond).equals("5"));
        ex.findViewById(R.id.tv_all_ex).performClick();
        WalletKit.dialogButton(ex, "exchange_coin_all", ex.getString(R.string.sure));
        assertEquals("您的钻石数量不足10，10钻石起兑", Ui.toast());

        edit(me, u -> u.mDiamond = 57);
        c.pause().resume();
        Ui.waitFor("the diamonds", () -> text(ex, R.id.tv_my_diamond).equals("57"));
        String[] typed = {"5", "55", "60", "50"};
        boolean[] enabled = {false, false, false, true};
        for (int i = 0; i < typed.length; i++) {
            setText(ex, R.id.et_ex_diamond, typed[i]);
            assertEquals(typed[i], enabled[i], ex.findViewById(R.id.tv_exchange).isEnabled());
        }
        ex.findViewById(R.id.tv_exchange).performClick();
        assertEquals("请先设置支付密码", Ui.toast());
        assertEquals(PayPwdSetActivity.class.getName(), nextName());

        edit(me, u -> u.mPayPassword = "123456");
        UserInfoCache.getInstance().getUserInfo().setSet_pay_password(true);
        ex.findViewById(R.id.tv_exchange).performClick();
        payPassword(ex, "654321");
        Ui.waitFor("the refusal", () -> "支付密码错误".equals(Ui.toast()));
        assertEquals(57, user(me).mDiamond);
        assertNull(ex.getSupportFragmentManager().findFragmentByTag("exchange_coin"));

        // Exchanging all sends the whole balance, also when it is no multiple of 10.
        ex.findViewById(R.id.tv_all_ex).performClick();
        WalletKit.dialogButton(ex, "exchange_coin_all", ex.getString(R.string.sure));
        payPassword(ex, "123456");
        Ui.waitFor("the exchange", () -> "兑换成功".equals(Ui.toast()));
        assertEquals(0, user(me).mDiamond);
        assertEquals(57, user(me).mCoin);
    }

    @Test
    public void withdrawDiamonds() {
        String[] me = Accounts.create("提现");
        edit(me, u -> {
            u.mDiamond = 1500;
            u.mPayPassword = "123456";
            u.mAlipayAccount = "me@example.com";
        });
        Ui.login(me);
        WithdrawActivity w = Ui.start(WithdrawActivity.class);
        WithdrawProductList list = w.findViewById(R.id.withdraw_money_list);
        Ui.waitFor("the wallet and products", () -> text(w, R.id.tv_my_diamond).equals("1500") && list.getChosen() != null);
        assertEquals(View.GONE, w.findViewById(R.id.bind_alipay_panel).getVisibility());
        shown(list, "10元\n\n1000钻石");
        w.findViewById(R.id.tv_withdraw).performClick();
        payPassword(w, "123456");

        Ui.waitFor("the withdrawal", () -> "提现成功".equals(Ui.toast()));
        assertEquals(500, user(me).mDiamond);
        Map<?, ?> record = WalletKit.store().mWithdrawals.get(WalletKit.store().mWithdrawals.size() - 1);
        assertEquals(me[1], record.get("uid"));
        assertEquals(1000, record.get("diamond"));
        Ui.waitFor("the new balance", () -> text(w, R.id.tv_my_diamond).equals("500"));
        w.findViewById(R.id.withdraw_bill_record).performClick();
        assertEquals(3, WalletKit.next(MyBillListActivity.class).get().getIntent().getIntExtra("index", 0));
    }

    @Test
    public void withdrawChecksAlipayBalanceAndPayPassword() {
        String[] me = Accounts.create("提现规则");
        edit(me, u -> u.mDiamond = 999);
        Ui.login(me);
        ActivityController<WithdrawActivity> c = Robolectric.buildActivity(WithdrawActivity.class).setup();
        WithdrawActivity w = c.get();
        WithdrawProductList list = w.findViewById(R.id.withdraw_money_list);
        Ui.waitFor("the wallet and products", () -> text(w, R.id.tv_my_diamond).equals("999") && list.getChosen() != null);
        assertEquals(View.VISIBLE, w.findViewById(R.id.bind_alipay_panel).getVisibility());
        w.findViewById(R.id.bind_alipay_panel).performClick();
        assertEquals(RealnameAc.class.getName(), nextName());

        w.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("钻石不足", Ui.toast());

        edit(me, u -> u.mDiamond = 1000);
        w.findViewById(R.id.withdraw_bill_record).performClick();
        nextName();
        c.pause().resume();
        Ui.waitFor("the new balance", () -> text(w, R.id.tv_my_diamond).equals("1000"));
        w.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("请先设置支付密码", Ui.toast());
        assertEquals(PayPwdSetActivity.class.getName(), nextName());

        edit(me, u -> u.mPayPassword = "123456");
        UserInfoCache.getInstance().getUserInfo().setSet_pay_password(true);
        w.findViewById(R.id.tv_withdraw).performClick();
        payPassword(w, "000000");
        Ui.waitFor("the refusal", () -> "支付密码错误".equals(Ui.toast()));
        assertEquals(1000, user(me).mDiamond);
        assertNull(w.getSupportFragmentManager().findFragmentByTag("withdraw"));
    }

    @Test
    public void billsListRechargesGiftsAndWithdrawalsByTabAndDate() {
        String[] me = Accounts.create("账单");
        String[] friend = Accounts.create("好友");
        PayTask.sPaidForTests = true;
        try {
            JSONObject order = Accounts.call("/api/recharge/createOrder", true, "token", me[2], "product_id", "p2",
                    "type", "alipay").getJSONObject("body");
            new PayTask(null).payV2(order.getString("parameter"), true);
        } finally {
            PayTask.sPaidForTests = false;
        }
        Accounts.call("/api/gift/givingGift", false, "token", me[2], "accid", friend[1], "gift_id", "2", "num", "3");
        edit(friend, u -> u.mCoin = 2);
        Accounts.call("/api/gift/givingGift", false, "token", friend[2], "accid", me[1], "gift_id", "1", "num", "2");
        edit(me, u -> {
            u.mDiamond = 1000;
            u.mPayPassword = "123456";
        });
        Accounts.call("/api/withdrawal/deal", false, "token", me[2], "product_id", "w1", "password", "123456");

        MainActivity main = WalletKit.meTab(me);
        main.findViewById(R.id.me_set_my_bill).performClick();
        MyBillListActivity bills = Ui.next(MyBillListActivity.class);
        View root = bills.getWindow().getDecorView();
        ViewGroup tabs = bills.findViewById(R.id.tab_layout);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        shown(root, "充值金币42");
        assertTrue(find(root, "-6") != null && find(root, today) != null);
        String[][] rows = {{"棒棒糖", "收礼人：好友", "-30", "×3"}, {"玫瑰", "赠送人：好友", "-2", "×2"},
                {"提现人民币10.0", "-1000"}};
        for (int tab = 1; tab <= 3; tab++) {
            tabs.getChildAt(tab).performClick();
            for (String row : rows[tab - 1]) {
                shown(root, row);
            }
        }
        assertEquals(bills.getString(R.string.my_bill_tab_withdraw), text(bills, R.id.title_layout_title));

        tabs.getChildAt(0).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(bills, tomorrow);
        Ui.waitFor("an empty recharge list", () -> {
            root.layout(0, 0, 480, 800);
            return find(root, "充值金币42") == null;
        });
        pickDate(bills, Calendar.getInstance());
        shown(root, "充值金币42");
    }

    static String dump(View v) {
        String s = v.getClass().getSimpleName() + (v instanceof android.widget.TextView ? "'" + ((android.widget.TextView) v).getText() + "'" : "") + v.getWidth() + "x" + v.getHeight();
        if (v instanceof ViewGroup) {
            s += "[";
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += dump(((ViewGroup) v).getChildAt(i)) + ",";
            s += "]";
        }
        return s;
    }

    private static void pickDate(MyBillListActivity bills, Calendar day) {
        bills.findViewById(R.id.iv_to_calender).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
