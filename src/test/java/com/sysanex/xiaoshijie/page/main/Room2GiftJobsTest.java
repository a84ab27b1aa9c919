/*
 * Tests of the room's gift panel: opening it from the room menu, choosing receivers and counts,
 * sending from coins or the backpack, and the checks and recharge path before a send. Each test
 * seeds coins and backpack in the server's store, logs in and enters a room, and seats other
 * accounts through IM. It then taps inside the panel, which is the SendGiftFrag's view. Outcomes
 * are read from the store's coins, charm and backpack, and from toasts and panel text.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.view.room.GiftChooseCountAc;
import com.sysanex.xiaoshijie.view.room.GiftChooseUserList;
import com.sysanex.xiaoshijie.view.room.GiftViewPager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(qualifiers = Room2.PHONE)
public class Room2GiftJobsTest {

    @After
    public void leaveHeldRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    /** J15: a gift to one seated user, then to all seated users with a chosen count, then from the backpack. */
    @Test
    public void sendGiftsToOneOrAllFromCoinsOrBackpack() throws InterruptedException {
        String[] owner = Accounts.create("房主甲");
        String roomId = Room2.create(owner, "送礼房");
        String[] a = Accounts.create("麦上乙");
        String[] b = Accounts.create("麦上丙");
        String[] me = Accounts.create("送礼丁");
        // 1000 coins and two of gift 3 in the backpack; every amount checked below follows from
        // these.
        Room2.setCoin(me[1], 1000);
        Room2.setBackpack(me[1], "3", 2);
        Room2.login(me);
        RoomDetailActivity room = Room2.enter(roomId).get();
        Room2.sit(a, "麦上乙", roomId, 1);
        Room2.sit(b, "麦上丙", roomId, 2);

        View panel = openPanel(room);
        // Position 0 is the first seated user, a, on seat 1. The lollipop costs 10 coins and gives
        // 10 charm, so 1000 becomes 990.
        chooseUser(panel, 0);
        gift(panel, "棒棒糖");
        Room2.click(Room2.text(panel, "赠送"));
        Ui.waitFor("the gift sent", () -> "赠送成功".equals(Ui.toast()));
        assertEquals(990, Room2.user(me[1]).mCoin);
        assertEquals(10, Room2.user(a[1]).mCharm);
        Ui.waitFor("the balance", () -> Room2.text(panel, "990") != null);
        Ui.waitFor("the gift line", () -> Room2.containing(room.findViewById(R.id.room_detail_msglist), "麦上乙") != null);

        // all seated users, ten each
        panel.findViewById(R.id.gift_choose_user_send_all).performClick();
        // Count 10 to both seated users costs 2 × 10 × 10 = 200 coins, taking 990 to 790. It adds
        // 100 charm to each: a goes from 10 to 110, b from 0 to 100.
        Room2.click(panel.findViewById(R.id.send_choose_count_left));
        GiftChooseCountAc counts = Ui.next(GiftChooseCountAc.class);
        Room2.click(Room2.text(counts.getWindow().getDecorView(), "十全十美"));
        assertEquals("10", ((android.widget.TextView) panel.findViewById(R.id.send_choose_count_count)).getText().toString());
        Thread.sleep(600); // one send per 0.6 s
        Room2.click(Room2.text(panel, "赠送"));
        Ui.waitFor("the balance after the batch", () -> Room2.text(panel, "790") != null);
        assertEquals(110, Room2.user(a[1]).mCharm);
        assertEquals(100, Room2.user(b[1]).mCharm);

        // the backpack: both of its hearts, one to each seated user
        Room2.click(Room2.text(panel, "背包"));
        // This is the first visible GiftViewPager after the tab switch; the wait below confirms
        // that it shows the backpack's heart.
        View backpack = visible(panel, GiftViewPager.class);
        Ui.waitFor("the backpack gifts", () -> Room2.text(backpack, "爱心") != null);
        gift(backpack, "爱心");
        Thread.sleep(600);
        Room2.click(Room2.text(panel, "赠送"));
        // Two hearts, one to each user, add 66 charm per heart: 110 to 176 and 100 to 166. Coins
        // stay at 790, and the used-up entry is removed from the backpack rather than kept at 0.
        Ui.waitFor("the backpack gift sent", () -> Room2.user(a[1]).mCharm == 176 && Room2.user(b[1]).mCharm == 166);
        assertEquals(null, Room2.user(me[1]).mBackpack.get("3"));
        Ui.waitFor("the used-up gift gone", () -> Room2.text(backpack, "爱心") == null);
        assertEquals(790, Room2.user(me[1]).mCoin);
    }

    /** The panel's checks before a send: a gift, a receiver, enough coins (else recharge). */
    @Test
    public void sendChecksAndRechargeWhenCoinsShort() throws InterruptedException {
        String roomId = Room2.create(Accounts.create("房主戊"), "送礼房二");
        String[] a = Accounts.create("麦上己");
        String[] me = Accounts.create("送礼庚");
        // 5 coins is less than the lollipop's 10, so the third send fails on coins.
        Room2.setCoin(me[1], 5);
        Room2.login(me);
        RoomDetailActivity room = Room2.enter(roomId).get();
        Room2.sit(a, "麦上己", roomId, 3);
        View panel = openPanel(room);

        // The checks come in order: no gift, then no receiver, then coins. Each toast is read
        // right after its click.
        Room2.click(Room2.text(panel, "赠送"));
        assertEquals("请选择礼物", Ui.toast());
        gift(panel, "棒棒糖");
        Thread.sleep(600);
        Room2.click(Room2.text(panel, "赠送"));
        assertEquals("请选择赠送对象", Ui.toast());
        chooseUser(panel, 0);
        Ui.waitFor("the balance", () -> Room2.text(panel, "5") != null);
        Thread.sleep(600);
        Room2.click(Room2.text(panel, "赠送"));
        assertEquals("金币不足，请先充值", Ui.toast());
        // A refused send changes neither the balance nor the charm.
        assertEquals(5, Room2.user(me[1]).mCoin);
        assertEquals(0, Room2.user(a[1]).mCharm);

        Room2.click(Room2.text(panel, "充值"));
        assertNotNull(Ui.next(com.sysanex.xiaoshijie.page.recharge.RechargeAc.class));
    }

    /**
     * The wait requires the panel's gift list to show the lollipop, not just the fragment to
     * exist, so callers can tap gifts at once.
     */
    static View openPanel(RoomDetailActivity room) {
        room.findViewById(R.id.chat_room_menu_gift).performClick();
        Ui.waitFor("the gift panel", () -> Room2.frag(room, SendGiftFrag.class) != null
                && Room2.text(Room2.frag(room, SendGiftFrag.class), "棒棒糖") != null);
        return Room2.frag(room, SendGiftFrag.class);
    }

    /**
     * Waits until the receiver list has a child at position before tapping it.
     */
    static void chooseUser(View panel, int position) {
        GiftChooseUserList users = Room2.find(panel, GiftChooseUserList.class);
        Ui.waitFor("the seated users", () -> users.getChildCount() > position);
        users.getChildAt(position).performClick();
    }

    /** Taps a gift of the panel: the item's background takes the touch. */
    static void gift(View panel, String name) {
        ((View) Room2.text(panel, name).getParent().getParent()).findViewById(R.id.gift_item_bg).performClick();
    }

    /**
     * Same as Room2.find: the first visible view of the type.
     */
    static <T extends View> T visible(View root, Class<T> type) {
        return Room2.find(root, type);
    }
}
