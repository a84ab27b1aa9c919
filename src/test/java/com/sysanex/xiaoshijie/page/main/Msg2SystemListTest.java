/*
 * Drives one user through a paid recharge and two system-room broadcasts, then opens the system
 * message list and checks that all three notice rows appear. It also checks that the recharge
 * credited the account and that tapping the online notice opens the friend's profile. The messages
 * are all sent before the list is opened, so the list must pick them up after login rather than
 * live.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.server.im.ImServer;

/** The system message list's kinds of rows (J17): recharge, lottery win and online notices. */
@RunWith(AppTestRunner.class)
public class Msg2SystemListTest {

    @Test
    public void rechargeWinAndOnlineNoticesShowAndTheOnlineOneOpensTheProfile() {
        String[] me = Accounts.create("充值的人");
        String[] friend = Accounts.create("上线的人");
        // Index 2 of a created account is passed as its token; the order id read here is what the
        // payment notification below marks as paid.
        String order = Accounts.call("/api/recharge/createOrder", true, "token", me[2], "product_id", "p2", "type", "alipay")
                .getJSONObject("body").getString("order_id");
        // The provider must answer "success" for the order to count as paid; the coin credit and
        // the recharge notice both depend on it.
        assertEquals("success", Msg2Steps.provider("api/pay/notify", "out_trade_no=" + order + "&trade_status=TRADE_SUCCESS"));
        JSONObject user = new JSONObject();
        user.put("nick", "运气王");
        JSONObject gift = new JSONObject();
        gift.put("name", "城堡");
        gift.put("pic_url", "");
        JSONObject win = new JSONObject();
        win.put("sender", new JSONObject());
        win.put("user", user);
        win.put("gift", gift);
        // This count becomes the "×3" at the end of the expected win text.
        win.put("num", 3);
        JSONObject online = new JSONObject();
        online.put("sender", new JSONObject());
        // The notice's user carries the friend's id (index 1), which is the value the profile
        // screen must later receive as its "uid" extra.
        online.put("user", JSONObject.parseObject("{\"uid\":\"" + friend[1] + "\",\"nick\":\"上线的人\",\"avatar\":\"\"}"));
        // A big win's broadcast (its draw is random) and an online notice (nothing produces one) stand in the system room.
        TestServer.get().im().sendRoomCustomMessage(ImServer.SYSTEM_ROOM, ImServer.SYSTEM_ACCOUNT, Msg2Steps.attach(102, win));
        TestServer.get().im().sendRoomCustomMessage(ImServer.SYSTEM_ROOM, ImServer.SYSTEM_ACCOUNT, Msg2Steps.attach(10003, online));

        SysMsgListAc list = Msg2Steps.systemList(Msg2Steps.login(me));
        View root = list.getWindow().getDecorView();
        Ui.waitFor("the notices", () -> Msg2Steps.find(root, "你已成功充值42金币") != null
                && Msg2Steps.find(root, "恭喜运气王 抽中了城堡 ×3") != null && Msg2Steps.find(root, "上线的人上线啦") != null);
        // Reads the balance while holding the store's monitor, the same object the other tests
        // lock before touching store users.
        synchronized (Msg2Steps.store()) {
            assertEquals(42, Msg2Steps.store().user(me[1]).mCoin);
        }
        // Only the online notice is tapped; the test expects it to open a PersonalCenterActivity
        // for the user it names.
        Msg2Steps.click(Msg2Steps.find(root, "上线的人上线啦"));
        PersonalCenterActivity center = Ui.next(PersonalCenterActivity.class);
        assertEquals(friend[1], center.getIntent().getStringExtra("uid"));
    }
}
