package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.recharge.RechargeAc;
import com.sysanex.xiaoshijie.view.room.GiftChooseCountAc;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import stub.server.Store;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class GiftJobsTest {

    @After
    public void leaveHeldRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    static Store.User user(String accid) {
        return TestServer.get().store().mUsers.get(accid);
    }

    private static void send(RoomDetailActivity room) {
        try {
            Thread.sleep(610); // the send button's throttle
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Room.dialog(room, SendGiftFrag.class).findViewById(R.id.send_choose_count_right).performClick();
    }

    /** Taps the gift shown under name on the open panel. */
    private static void gift(RoomDetailActivity room, String name) {
        Room.shows(room, name);
        View v = Room.inFragments(room.getSupportFragmentManager(), name);
        while (v.findViewById(R.id.gift_item_bg) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.gift_item_bg).performClick();
    }

    @Test
    public void sendGiftsFromCoinsAndBackpack() {
        String[] owner = Accounts.create("房主乙亥");
        String roomId = Room.create(owner, "乙亥的房间", null);
        String[] a = Accounts.create("嘉宾丙子");
        String[] b = Accounts.create("嘉宾丁丑");
        for (String[] g : new String[][]{a, b}) {
            ImPeer im = new ImPeer(g);
            im.enter(roomId, g == a ? "嘉宾丙子" : "嘉宾丁丑");
            im.sit(roomId, g == a ? 2 : 3, g == a ? "嘉宾丙子" : "嘉宾丁丑");
        }
        String[] me = Accounts.create("送礼戊寅");
        synchronized (TestServer.get().store()) {
            user(me[1]).mCoin = 205;
            user(me[1]).mBackpack.put("1", 3);
        }
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();
        Ui.waitFor("the seated guests", () -> Room.later(20) && Room.seatShows(room, 3, "嘉宾丁丑"));

        room.findViewById(R.id.chat_room_menu_gift).performClick();
        gift(room, "棒棒糖");
        Room.dialog(room, SendGiftFrag.class).findViewById(R.id.gift_choose_user_send_all).performClick();
        Room.dialog(room, SendGiftFrag.class).findViewById(R.id.send_choose_count_left).performClick();
        GiftChooseCountAc counts = Robolectric.buildActivity(GiftChooseCountAc.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        Room.click(Room.text(counts.getWindow().getDecorView(), "十全十美"));
        assertTrue(Room.has(Room.dialog(room, SendGiftFrag.class), "10"));
        send(room);
        Ui.waitFor("the gifts given", () -> Room.later(20) && user(me[1]).mCoin == 5);
        assertEquals(100, user(a[1]).mCharm);
        assertEquals(100, user(b[1]).mCharm);
        Ui.waitFor("the gift line", () -> Room.later(20) && Room.has(room.findViewById(R.id.room_detail_msglist), "棒棒糖"));

        send(room);
        Ui.waitFor("the short-coin toast", () -> "金币不足，请先充值".equals(Ui.toast()));
        Room.dialog(room, SendGiftFrag.class).findViewById(R.id.recharge_now).performClick();
        assertEquals(RechargeAc.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        Room.tap(room, "背包");
        gift(room, "玫瑰");
        Room.dialog(room, SendGiftFrag.class).findViewById(R.id.send_choose_count_left).performClick();
        counts = Robolectric.buildActivity(GiftChooseCountAc.class, shadowOf(room).getNextStartedActivity()).setup().get();
        Room.click(Room.text(counts.getWindow().getDecorView(), "一心一意"));
        send(room);
        Ui.waitFor("the backpack gifts given", () -> Room.later(20) && user(me[1]).mBackpack.getOrDefault("1", 0) == 1);
        assertEquals(101, user(a[1]).mCharm);
    }
}
