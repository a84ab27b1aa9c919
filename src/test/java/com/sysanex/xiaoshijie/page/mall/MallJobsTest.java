/*
 * Exercises the decoration mall screen: each test seeds the stub server's user record through
 * WalletKit.edit, opens the shop from the me tab and taps items by their shown names. Purchases
 * and renewals go through confirm, which taps submit, checks the dialog message, presses its
 * button and waits for the toast. The test then checks coins and owned items on the server record.
 * mOwned maps item ids to an expiry in epoch seconds, and a successful purchase or the mine button
 * opens another MallListActivity, which Ui.next picks up.
 */
package com.sysanex.xiaoshijie.page.mall;

import static com.sysanex.xiaoshijie.page.wallet.WalletKit.edit;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.nextName;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.shown;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.tap;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.text;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.opensource.svgaplayer.SVGAImageView;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.paybind.PayPwdSetActivity;
import com.sysanex.xiaoshijie.page.recharge.RechargeAc;
import com.sysanex.xiaoshijie.page.wallet.WalletKit;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class MallJobsTest {
    /**
     * One day in seconds, matching now(), which also counts whole seconds.
     */
    private static final long DAY = 86400;

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static View root(MallListActivity a) {
        return a.getWindow().getDecorView();
    }

    private static void tab(MallListActivity a, int index) {
        ((ViewGroup) a.findViewById(R.id.tab_layout)).getChildAt(index).performClick();
    }

    /** Taps the submit button, then the dialog's button, and waits for the toast. */
    private static void confirm(MallListActivity a, String message, String button, String toast) {
        // Clears earlier toasts so that an old toast with the same text cannot end the wait.
        ShadowToast.reset();
        a.findViewById(R.id.tv_submit).performClick();
        shown(WalletKit.dialog(a, "buy_decorate"), message);
        WalletKit.dialogButton(a, "buy_decorate", button);
        Ui.waitFor(toast, () -> toast.equals(Ui.toast()));
    }

    private static MallListActivity shop(String[] me) {
        WalletKit.meTab(me).findViewById(R.id.me_set_decoration_mall).performClick();
        MallListActivity mall = Ui.next(MallListActivity.class);
        assertEquals("装饰商城", text(mall, R.id.title_layout_title));
        return mall;
    }

    @Test
    public void leavingTheShopAtOnceSkipsItsFirstLoad() {
        Ui.login(Accounts.create("匆匆"));
        // Destroys the shop right after setup, then idles 300 ms so that any delayed first load
        // runs after the destroy; the test passes if nothing throws.
        Robolectric.buildActivity(MallListActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void buyACarAndAHeadwear() {
        String[] me = Accounts.create("商城");
        edit(me, u -> {
            u.mCoin = 5000;
            u.mPayPassword = "123456";
        });
        MallListActivity mall = shop(me);
        // The wait for the coins makes sure the shop has loaded before items are tapped.
        Ui.waitFor("the coins", () -> text(mall, R.id.tv_coin).equals("5000"));
        shown(root(mall), "30天");
        tap(root(mall), "兰博基尼");
        // Coins go from 5000 to 2000, so this car costs 3000, and its expiry must land 30 days
        // out, give or take 60 seconds.
        confirm(mall, "确定购买兰博基尼？", "购买", "购买成功");
        assertEquals(2000, user(me).mCoin);
        assertTrue(Math.abs(user(me).mOwned.get("c2") - (now() + 30 * DAY)) < 60);
        Ui.waitFor("the coins", () -> text(mall, R.id.tv_coin).equals("2000"));
        // A successful purchase opens the owned list for the item's category.
        MallListActivity mine = Ui.next(MallListActivity.class);
        assertEquals("我的座驾", text(mine, R.id.title_layout_title));
        shown(root(mine), "兰博基尼");

        tab(mall, 1);
        tap(root(mall), "皇冠");
        // Coins go from 2000 to 1500 for the headwear.
        confirm(mall, "确定购买皇冠？", "购买", "购买成功");
        assertEquals(1500, user(me).mCoin);
        assertTrue(user(me).mOwned.containsKey("h2"));
        MallListActivity mineHeadwear = Ui.next(MallListActivity.class);
        assertEquals("我的饰品", text(mineHeadwear, R.id.title_layout_title));
        shown(root(mineHeadwear), "皇冠");
    }

    @Test
    public void buyingChecksChoiceCoinsAndPayPassword() {
        String[] me = Accounts.create("商城规则");
        edit(me, u -> u.mCoin = 100);
        MallListActivity mall = shop(me);
        Ui.waitFor("the coins", () -> text(mall, R.id.tv_coin).equals("100"));
        // The checks fire in order: no item chosen, then too few coins (100), then a cheaper car
        // that passes the coin check but meets no pay password.
        mall.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择商品~", Ui.toast());
        tap(root(mall), "兰博基尼");
        mall.findViewById(R.id.tv_submit).performClick();
        assertEquals("金币不足，请先充值~", Ui.toast());
        mall.findViewById(R.id.tv_recharge).performClick();
        assertEquals(RechargeAc.class.getName(), nextName());

        tap(root(mall), "小黄车");
        mall.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先设置支付密码", Ui.toast());
        assertEquals(PayPwdSetActivity.class.getName(), nextName());

        // The cached flag says set, the server has none: its refusal also leads to the set screen.
        UserInfoCache.getInstance().getUserInfo().setSet_pay_password(true);
        mall.findViewById(R.id.tv_submit).performClick();
        WalletKit.dialogButton(mall, "buy_decorate", "购买");
        Ui.waitFor("the set screen", () -> PayPwdSetActivity.class.getName().equals(nextName()));
        // Nothing was bought, since the server refused the payment.
        assertTrue(user(me).mOwned.isEmpty());
    }

    @Test
    public void wearAndTakeOffDecorations() {
        String[] me = Accounts.create("装扮");
        edit(me, u -> {
            // c2 and h1 get expiry 0, and h2 expires in a day.
            u.mOwned.put("c2", 0L);
            u.mOwned.put("h1", 0L);
            u.mOwned.put("h2", now() + DAY);
        });
        MallListActivity mall = shop(me);
        mall.findViewById(R.id.iv_to_mine).performClick();
        MallListActivity mine = Ui.next(MallListActivity.class);
        // In the owned list the submit button reads as renew.
        assertEquals("续费", text(mine, R.id.tv_submit));
        shown(root(mine), "永不过期");
        tap(root(mine), "兰博基尼");
        Ui.waitFor("wearing", () -> "装饰成功".equals(Ui.toast()));
        assertEquals("c2", user(me).mCarId);
        // Tapping the worn car again takes it off, which clears mCarId on the server.
        tap(root(mine), "兰博基尼");
        Ui.waitFor("taking off", () -> "取消装饰成功".equals(Ui.toast()));
        assertNull(user(me).mCarId);

        tab(mine, 1);
        assertEquals("我的饰品", text(mine, R.id.title_layout_title));
        tap(root(mine), "皇冠");
        Ui.waitFor("wearing", () -> "h2".equals(user(me).mHeadwearId) && "装饰成功".equals(Ui.toast()));
        // Clears the first success toast so that only the second one can end the wait.
        ShadowToast.reset();
        // Tapping another headwear while one is worn swaps it.
        tap(root(mine), "猫耳");
        Ui.waitFor("changing", () -> "h1".equals(user(me).mHeadwearId) && "装饰成功".equals(Ui.toast()));
    }

    @Test
    public void renewTheWornCar() {
        String[] me = Accounts.create("续费");
        // The expiry is one day ahead, and renewal adds 30 days to that end rather than to now,
        // for 3000 coins.
        long end = now() + DAY;
        edit(me, u -> {
            u.mCoin = 5000;
            u.mPayPassword = "123456";
            u.mOwned.put("c2", end);
            u.mCarId = "c2";
        });
        MallListActivity mall = shop(me);
        mall.findViewById(R.id.iv_to_mine).performClick();
        MallListActivity mine = Ui.next(MallListActivity.class);
        Ui.waitFor("the coins", () -> text(mine, R.id.tv_coin).equals("5000"));
        shown(root(mine), "兰博基尼");
        confirm(mine, "确定续费兰博基尼？", "续费", "续费成功");
        assertEquals(end + 30 * DAY, (long) user(me).mOwned.get("c2"));
        assertEquals(2000, user(me).mCoin);
        Ui.waitFor("the coins", () -> text(mine, R.id.tv_coin).equals("2000"));
    }

    @Test
    public void previewCarAnimationAndHeadwearGif() {
        String[] me = Accounts.create("预览");
        MallListActivity mall = shop(me);
        View item = shown(root(mall), "兰博基尼");
        // Climbs from the name label to the item view that holds the play button.
        while (item.findViewById(R.id.item_play_anim) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.item_play_anim).performClick();
        AnimationFromNetworkActivity svga = Ui.next(AnimationFromNetworkActivity.class);
        // The SVGA player is the first child of the content view, and a click on it finishes the
        // activity.
        SVGAImageView player = (SVGAImageView) ((ViewGroup) svga.findViewById(android.R.id.content)).getChildAt(0);
        Ui.waitFor("the animation", player::isAnimating);
        player.performClick();
        assertTrue(svga.isFinishing());

        // The gif preview is built straight from an intent, with isSvgaAnim false, pointing at a
        // resource on the stub server.
        Intent gif = new Intent(RuntimeEnvironment.getApplication(), AnimationFromNetworkActivity.class)
                .putExtra("anim_path", WalletKit.store().baseUrl() + "/res/head2.gif").putExtra("isSvgaAnim", false);
        AnimationFromNetworkActivity preview = Robolectric.buildActivity(AnimationFromNetworkActivity.class, gif).setup().get();
        // The host shows the window, so that its drawables run.
        ReflectionHelpers.callInstanceMethod(preview.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Each poll advances the main looper by 100 ms so that the gif plays on; the preview
        // finishes when it ends.
        Ui.waitFor("the gif to end", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return preview.isFinishing();
        });
    }
}
