/*
 * Exercises gift sending and the lottery in a chat room against the test server's store. Tests set
 * a user's coins or backpack under the store lock, drive the gift panel (SendGiftFrag) or lottery
 * panel (LotteryFrag) through the Room and Ui helpers, then wait until the store shows the
 * expected coin, charm and backpack totals. Custom IM messages injected into the room or the
 * all-server room check the charm display, the full-screen gift banner and the lottery win slide.
 * After each test the room held by the minimize manager is left.
 */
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
import com.alibaba.fastjson.JSONObject;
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
        // Exits the room held by the minimize manager so each test enters a fresh room.
        ChatRoomMinimizeManager.getInstance().exit();
    }

    /**
     * Reads the store's user map directly; callers that change values hold the store lock
     * themselves.
     */
    static Store.User user(String accid) {
        return TestServer.get().store().mUsers.get(accid);
    }

    /**
     * Sleeps past the send button's throttle and then taps send on the open gift panel, so
     * repeated sends within one test are not dropped.
     */
    private static void send(RoomDetailActivity room) {
        try {
            Thread.sleep(610); // the send button's throttle
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Room.dialog(room, SendGiftFrag.class).findViewById(R.id.send_choose_count_right).performClick();
    }

    /** Taps the gift shown under name on the open panel. */
    static void gift(androidx.fragment.app.FragmentActivity room, String name) {
        Room.shows(room, name);
        View v = Room.inFragments(room.getSupportFragmentManager(), name);
        // Climbs from the label up through its parents to the first view that contains the gift
        // item background, the item's root; if no ancestor has it, the walk ends in an exception.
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
        // Seats guest a on seat 2 and guest b on seat 3, so the panel has two seated receivers.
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
        // Seat 3 showing the second guest means both seats have reached the visitor's screen.
        Ui.waitFor("the seated guests", () -> Room.later(20) && Room.seatShows(room, 3, "嘉宾丁丑"));

        room.findViewById(R.id.chat_room_menu_gift).performClick();
        gift(room, "棒棒糖");
        Ui.waitFor("the seated receivers", () -> Room.later(20) && ((androidx.recyclerview.widget.RecyclerView) Room.dialog(room,
                SendGiftFrag.class).findViewById(R.id.gift_choose_user_list)).getAdapter().getItemCount() >= 2);
        // Send-all selects every seated receiver, which is both guests here.
        Room.dialog(room, SendGiftFrag.class).findViewById(R.id.gift_choose_user_send_all).performClick();
        Room.dialog(room, SendGiftFrag.class).findViewById(R.id.send_choose_count_left).performClick();
        // The count picker is started as a separate activity, so it is built from the intent the
        // room just started.
        GiftChooseCountAc counts = Robolectric.buildActivity(GiftChooseCountAc.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        Room.click(Room.text(counts.getWindow().getDecorView(), "十全十美"));
        assertTrue(Room.has(Room.dialog(room, SendGiftFrag.class), "10"));
        send(room);
        // 205 coins, 2 receivers and a count of 10 leave 5 coins, so the 200 spent is 10 coins per
        // gift, and each receiver's charm rises to 100.
        Ui.waitFor("the gifts given", () -> Room.later(20) && user(me[1]).mCoin == 5
                && user(a[1]).mCharm == 100 && user(b[1]).mCharm == 100);
        Ui.waitFor("the gift line and the balance", () -> Room.later(20) && Room.has(room.findViewById(R.id.room_detail_msglist), "棒棒糖")
                && Room.text(Room.dialog(room, SendGiftFrag.class), "5") != null);

        // The second send from 5 coins cannot cover the gift, so the short-coin toast appears and
        // its recharge button opens RechargeAc.
        send(room);
        Ui.waitFor("the short-coin toast", () -> "金币不足，请先充值".equals(Ui.toast()));
        Room.dialog(room, SendGiftFrag.class).findViewById(R.id.recharge_now).performClick();
        assertEquals(RechargeAc.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        Room.tap(room, "背包");
        gift(room, "玫瑰");
        Room.dialog(room, SendGiftFrag.class).findViewById(R.id.send_choose_count_left).performClick();
        counts = Robolectric.buildActivity(GiftChooseCountAc.class, shadowOf(room).getNextStartedActivity()).setup().get();
        Room.click(Room.text(counts.getWindow().getDecorView(), "一心一意"));
        // The backpack send uses count 1, and send-all still covers both receivers, so stock item
        // 1 drops from 3 to 1 and guest a's charm rises from 100 to 101.
        send(room);
        Ui.waitFor("the backpack gifts given", () -> Room.later(20) && user(me[1]).mBackpack.getOrDefault("1", 0) == 1
                && user(a[1]).mCharm == 101);
    }

    @Test
    public void receivedGiftRaisesOwnSeatCharmWithItsEffects() {
        String[] owner = Accounts.create("房主己卯");
        String roomId = Room.create(owner, "己卯的房间", null);
        // Turns on the room's charm display so seat 1 shows a charm value, starting at 0.
        Accounts.call("/api/room/updateRoomInfo", false, "token", owner[2], "roomid", roomId, "open_charm", "1");
        ImPeer ownerIm = new ImPeer(owner);
        ownerIm.enter(roomId, "房主己卯");
        String[] me = Accounts.create("麦上庚辰");
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();
        Room.chair(room, 1);
        // Confirms the prompt that appears after tapping seat 1, putting the visitor on that seat.
        Room.tap(room, "确定");
        Ui.waitFor("seat 1 with charm", () -> Room.later(20) && Room.seatShows(room, 1, "麦上庚辰") && Room.seatShows(room, 1, "0"));

        // A type 3 custom message gives the visitor 2 gifts at 66 coins each, so the seat charm
        // becomes 2 × 66 = 132.
        ownerIm.sendCustom(roomId, "{\"type\":3,\"optime\":1,\"sender\":{\"account\":\"" + owner[1]
                + "\",\"nick\":\"房主己卯\"},\"receivers\":[{\"account\":\"" + me[1] + "\",\"nick\":\"麦上庚辰\"}],"
                + "\"gift\":{\"gift_id\":\"3\",\"gift_name\":\"爱心\",\"num\":2,\"coin\":66},"
                + "\"room\":{\"roomid\":\"" + roomId + "\",\"name\":\"己卯的房间\"}}");
        Ui.waitFor("the charm", () -> Room.later(20) && Room.seatShows(room, 1, "132"));
        // The room queue the server holds must also carry the new charm value of 132.
        assertTrue(ownerIm.post("queue/fetch", "roomId", roomId).toJSONString().contains("\\\"charm_value\\\":132"));
        assertTrue(Room.has(room.findViewById(R.id.room_detail_msglist), "爱心"));
        assertTrue(Room.has(room.getWindow().getDecorView(), "x2"));

        // a gift worth 52000 coins or more, announced in the all-server room, shows the full-screen banner
        TestServer.get().im().sendRoomCustomMessage(Store.GLOBAL_ROOM, owner[1], "{\"type\":3,\"optime\":2,\"sender\":{\"account\":\""
                + owner[1] + "\",\"nick\":\"房主己卯\"},\"receivers\":[{\"account\":\"x2\",\"nick\":\"远方的人\"}],"
                + "\"gift\":{\"gift_id\":\"6\",\"gift_name\":\"城堡\",\"num\":4,\"coin\":13140},"
                + "\"room\":{\"roomid\":\"" + roomId + "\",\"name\":\"己卯的房间\"}}");
        // Four gifts at 13140 coins make 52560, above the 52000 limit, so the banner view must
        // show the receiver and x4.
        View screen = Room.find(room.getWindow().getDecorView(), com.sysanex.xiaoshijie.view.room.ScreenGiftView.class);
        Ui.waitFor("the full-screen banner", () -> Room.later(20) && Room.has(screen, "远方的人") && Room.has(screen, "x4"));
    }

    /**
     * Total number of items in the user's backpack, summed across all gift ids while the store
     * lock is held.
     */
    private static int backpack(String accid) {
        synchronized (TestServer.get().store()) {
            return user(accid).mBackpack.values().stream().mapToInt(Integer::intValue).sum();
        }
    }

    @Test
    public void lotteryDrawsPoolWinningListAndWinSlide() throws Exception {
        String roomId = Room.create(Accounts.create("房主辛巳"), "辛巳的房间", null);
        String[] me = Accounts.create("抽奖壬午");
        synchronized (TestServer.get().store()) {
            user(me[1]).mCoin = 1000;
        }
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();
        com.sysanex.xiaoshijie.chat.view.LotteryView box = Room.find(room.getWindow().getDecorView(),
                com.sysanex.xiaoshijie.chat.view.LotteryView.class);
        Ui.waitFor("the lottery switch", () -> Room.later(20) && box.getVisibility() == View.VISIBLE);

        box.performClick();
        Room.tap(room, "抽10次");
        // Ten gold draws from 1000 coins leave 800, which is 20 coins per draw, and add 10 items
        // to the backpack.
        Ui.waitFor("the gold draw", () -> Room.later(20) && user(me[1]).mCoin == 800 && backpack(me[1]) == 10);
        Ui.waitFor("the win line", () -> Room.later(20) && Room.has(room.findViewById(R.id.room_detail_msglist), "恭喜抽奖壬午"));
        // Sleeps past the draw throttle so the diamond draw is not refused.
        Thread.sleep(1010); // the draw throttle
        Room.tap(room, room.getString(R.string.lottery_diamond));
        androidx.viewpager.widget.ViewPager vp = Room.dialog(room, com.sysanex.xiaoshijie.chat.view.LotteryFrag.class)
                .findViewById(R.id.lottery_vp);
        Ui.waitFor("the diamond page", () -> Room.later(20) && vp.getCurrentItem() == 1);
        // Only the page whose hint states a cost of 200 gets its single draw tapped, since the
        // pager may hold more than one page.
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (Room.has(vp.getChildAt(i), room.getString(R.string.lottery_hint, 200))) {
                Room.click(Room.text(vp.getChildAt(i), "抽1次"));
            }
        }
        // One diamond draw costs 200, taking coins from 800 to 600 and the backpack total from 10
        // to 11.
        Ui.waitFor("the diamond draw", () -> Room.later(20) && user(me[1]).mCoin == 600 && backpack(me[1]) == 11);

        View panel = Room.dialog(room, com.sysanex.xiaoshijie.chat.view.LotteryFrag.class);
        panel.findViewById(R.id.lottery_prize_pool).performClick();
        Ui.waitFor("the prize pool", () -> Room.later(20) && Room.has(panel.findViewById(R.id.lottery_prize_pool_list), "钻戒"));
        // The diamond pool lists its own prizes, so a gold-pool item must not be present.
        assertTrue(!Room.has(panel.findViewById(R.id.lottery_prize_pool_list), "玫瑰")); // the diamond pool
        panel.findViewById(R.id.lottery_winning_record).performClick();
        Ui.waitFor("the winning list", () -> Room.later(20) && Room.find(panel.findViewById(R.id.lottery_winning_layout),
                androidx.recyclerview.widget.RecyclerView.class).getAdapter().getItemCount() > 0);

        // Builds a type 102 win notice whose content is itself a JSON string, then sends it from
        // the system account to the all-server room.
        JSONObject content = new JSONObject();
        content.put("user", JSONObject.parseObject("{\"id\":\"x1\",\"nick\":\"幸运儿\"}"));
        content.put("gift", JSONObject.parseObject("{\"id\":\"6\",\"name\":\"城堡\",\"coin\":13140}"));
        content.put("num", 1);
        content.put("source", 1);
        JSONObject win = new JSONObject();
        win.put("type", 102);
        win.put("content", content.toJSONString());
        TestServer.get().im().sendRoomCustomMessage(Store.GLOBAL_ROOM, Store.SYSTEM_ACCOUNT, win.toJSONString());
        Ui.waitFor("the win slide", () -> Room.later(20) && Room.has(room.getWindow().getDecorView(), "【幸运抽奖】恭喜幸运儿 抽中了城堡"));
    }

    @Test
    public void lotteryRefusedWhenCoinsShort() {
        String roomId = Room.create(Accounts.create("房主壬戌"), "壬戌的房间", null);
        String[] me = Accounts.create("抽奖癸亥");
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();
        com.sysanex.xiaoshijie.chat.view.LotteryView box = Room.find(room.getWindow().getDecorView(),
                com.sysanex.xiaoshijie.chat.view.LotteryView.class);
        Ui.waitFor("the lottery switch", () -> Room.later(20) && box.getVisibility() == View.VISIBLE);
        box.performClick();
        Room.tap(room, "抽1次");
        // A visitor with no coins gets the refusal toast, and the lottery puts nothing in the
        // backpack.
        Ui.waitFor("the refusal", () -> Room.later(20) && "账户金币不足，无法赠送礼物".equals(Ui.toast()));
        assertEquals(0, backpack(me[1]));
    }
}
