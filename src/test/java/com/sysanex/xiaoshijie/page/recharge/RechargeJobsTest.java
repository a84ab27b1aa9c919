/*
 * Checks coin recharge under Robolectric: opening the recharge screen from the wallet, choosing a
 * product, paying through a test switch on the Alipay task, and reading the resulting orders and
 * balance from the stub store. The static flag PayTask.sPaidForTests decides whether a payment
 * succeeds, and it is reset after every test so later tests start unpaid.
 */
package com.sysanex.xiaoshijie.page.recharge;

import static com.sysanex.xiaoshijie.page.wallet.WalletKit.edit;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.store;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.text;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.chip.Chip;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.wallet.WalletAc;
import com.sysanex.xiaoshijie.page.wallet.WalletKit;
import com.sysanex.xiaoshijie.view.recharge.RechargeMoneyList;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stub.server.Store;

@RunWith(AppTestRunner.class)
public class RechargeJobsTest {

    @After
    public void unpaid() {
        // The flag is static and outlives the test, so leaving it true would make the next
        // recharge test pay by accident.
        PayTask.sPaidForTests = false;
    }

    /** Opens the recharge screen from the wallet and picks the 42-coin product. */
    private static RechargeAc recharge(WalletAc wallet) {
        wallet.findViewById(R.id.tv_recharge).performClick();
        RechargeAc recharge = Ui.next(RechargeAc.class);
        RechargeMoneyList list = recharge.findViewById(R.id.recharge_money_list);
        PayTypeView pay = recharge.findViewById(R.id.recharge_pay_way);
        // Waits until the screen has loaded exactly one pay method and preselected product p1;
        // tapping before then could pick from an empty list.
        Ui.waitFor("products and pay methods", () -> pay.getChildCount() == 1 && "p1".equals(list.getChosen().getProduct_id()));
        assertEquals("支付宝", ((Chip) pay.getChildAt(0)).getText().toString());
        // The tile text reads the coins, a blank line, then the price; tapping it must move the
        // choice from p1 to p2.
        WalletKit.tap(list, "42金币\n\n¥6");
        assertEquals("p2", list.getChosen().getProduct_id());
        return recharge;
    }

    /**
     * Keeps only the orders whose owner id equals me[1], the account's user id, so orders of other
     * tests' accounts are ignored.
     */
    private static List<Store.Order> orders(String[] me) {
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : store().mOrders.values()) {
            if (o.mUid.equals(me[1])) {
                out.add(o);
            }
        }
        return out;
    }

    @Test
    public void rechargePaidCreditsCoins() {
        String[] me = Accounts.create("充值");
        Ui.login(me);
        ActivityController<WalletAc> wallet = Robolectric.buildActivity(WalletAc.class).setup();
        RechargeAc recharge = recharge(wallet.get());
        Ui.waitFor("the balance", () -> text(recharge, R.id.recharge_money).equals("0"));

        PayTask.sPaidForTests = true;
        recharge.findViewById(R.id.recharge_now).performClick();
        Ui.waitFor("the payment", () -> "支付成功".equals(Ui.toast()));
        assertTrue(recharge.isFinishing());
        assertEquals(42, user(me).mCoin);
        // The order list is expected to hold this account's single recharge order, now marked
        // paid.
        assertTrue(orders(me).get(0).mPaid);
        // Pause and resume make the wallet reload, so its coin text can show the credited 42.
        wallet.pause().resume();
        Ui.waitFor("the new balance", () -> text(wallet.get(), R.id.tv_coin).equals("42"));
    }

    @Test
    public void rechargeUnpaidStaysUnpaid() {
        String[] me = Accounts.create("未付");
        Ui.login(me);
        RechargeAc recharge = recharge(Ui.start(WalletAc.class));
        // The pay flag is left false here, so the payment fails and the order must stay unpaid
        // with no coins added.
        recharge.findViewById(R.id.recharge_now).performClick();
        Ui.waitFor("the payment", () -> "支付失败".equals(Ui.toast()));
        assertFalse(recharge.isFinishing());
        assertEquals(1, orders(me).size());
        assertFalse(orders(me).get(0).mPaid);
        assertEquals("p2", WalletKit.product(orders(me).get(0)).get("product_id"));
        assertEquals(0, user(me).mCoin);
    }

    @Test
    public void rechargeOverTheDailyLimitIsRefused() {
        String[] me = Accounts.create("限额");
        // Seeds a paid p1 order for the account and raises its price to 5000, which puts the day's
        // total over the limit before the test even tries to pay.
        WalletKit.setPrice(store().mOrders.get(WalletKit.paidOrder(me, "p1")), 5000);
        Ui.login(me);
        RechargeAc recharge = recharge(Ui.start(WalletAc.class));
        recharge.findViewById(R.id.recharge_now).performClick();
        Ui.waitFor("the refusal", () -> "你已超过当日充值限额，请联系客服进行充值".equals(Ui.toast()));
        // The refusal happens before any new order is stored, and the balance stays at 6.
        assertEquals(1, orders(me).size());
        assertEquals(6, user(me).mCoin);
    }
}
