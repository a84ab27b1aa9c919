/*
 * Tests of the room's lottery panel. They cover gold and diamond draws, the won prize flying out,
 * the record and prize-pool tabs, another user's big win sliding in, and refusal when coins run
 * short. openLottery opens the panel from the room's LotteryView and checks both box pages by
 * their cost texts. box() then uses the same texts to tell the gold page from the diamond page.
 * Balances are checked in the panel text and in the server store, and prizes by summing the
 * backpack.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.chat.view.LotteryAnimateView;
import com.sysanex.xiaoshijie.chat.view.LotteryBoxView;
import com.sysanex.xiaoshijie.chat.view.LotteryFrag;
import com.sysanex.xiaoshijie.chat.view.LotteryView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(qualifiers = Room2.PHONE)
public class Room2LotteryJobsTest {

    @After
    public void leaveHeldRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    /** J17: gold and diamond draws from the room's box, the win shown, the winning record, the prize pool; another user's big win slides in. */
    @Test
    public void lotteryDrawsRecordPoolAndWinSlide() throws InterruptedException {
        String roomId = Room2.create(Accounts.create("房主子"), "抽奖房");
        String[] me = Accounts.create("抽奖丑");
        // The boxes cost 20 coins a gold draw and 200 a diamond draw, so 1000 goes to 980 and then
        // to 780.
        Room2.setCoin(me[1], 1000);
        Room2.login(me);
        RoomDetailActivity room = Room2.enter(roomId).get();
        View panel = openLottery(room, "1000");
        List<View> flown = new ArrayList<>();
        // Counts the views added to the gold box's animation view; each prize flying out adds one.
        // Removals are ignored, so the count stays after the animation ends.
        Room2.find(box(panel, false), LotteryAnimateView.class).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        Room2.click(Room2.text(box(panel, false), "抽1次"));
        Ui.waitFor("the balance after the draw", () -> Room2.text(panel, "980") != null);
        // One draw puts one prize in the backpack, summed over all gift ids.
        assertEquals(1, backpack(me[1]));
        Ui.waitFor("the prize flying out", () -> flown.size() == 1);
        Ui.waitFor("the win in the room's messages", () -> Room2.containing(room.findViewById(R.id.room_detail_msglist), "恭喜抽奖丑 抽中了") != null);

        Room2.click(Room2.text(panel, "钻石抽奖"));
        Thread.sleep(1000); // the boxes open at most once a second
        Room2.click(Room2.text(box(panel, true), "抽1次"));
        Ui.waitFor("the balance after the diamond draw", () -> Room2.text(panel, "780") != null);
        assertEquals(780, Room2.user(me[1]).mCoin);
        assertEquals(2, backpack(me[1]));

        Room2.click(Room2.text(panel, "中奖记录"));
        Ui.waitFor("the diamond winning record", () -> Room2.containing(panel.findViewById(R.id.lottery_winning_layout), "×1") != null);
        // The record list's adapter holds one item more than the single diamond win.
        assertEquals(1, ((RecyclerView) panel.findViewById(R.id.lottery_winning_list)).getAdapter().getItemCount() - 1);
        Room2.click(Room2.text(panel, "奖池"));
        // The diamond pool lists five items once it loads.
        Ui.waitFor("the diamond prize pool", () -> ((RecyclerView) panel.findViewById(R.id.lottery_prize_pool_list)).getAdapter().getItemCount() == 5);
        assertNotNull(Room2.text(panel.findViewById(R.id.lottery_prize_pool_list), "棒棒糖"));

        // another user's diamond draws win big: the global room carries the slide to every room
        String[] other = Accounts.create("幸运寅");
        // 100 diamond draws at 200 coins each use exactly the 20000 set here.
        Room2.setCoin(other[1], 20000);
        Accounts.call("/api/lottery/diamondDeal", true, "token", other[2], "times", "100");
        // Each failed poll advances the main looper by 2 s. Slides queued before this one, this
        // account's own among them, pass until the other user's slide shows.
        Ui.waitFor("the win slide", () -> Room2.containing(room.findViewById(R.id.room_detail_lottery_piao), "恭喜幸运寅 抽中了") != null
                || Room2.later(2000)); // each slide shows for 2 s, own big wins included
    }

    /** Coins short: the server's refusal is shown and the one-second throttle is shared by both boxes. */
    @Test
    public void lotteryRefusalsAndThrottle() throws InterruptedException {
        String roomId = Room2.create(Accounts.create("房主卯"), "抽奖房二");
        String[] me = Accounts.create("抽奖辰");
        // 100 coins is too few for a 200-coin diamond draw but enough for one 20-coin gold draw,
        // which takes 100 to 80.
        Room2.setCoin(me[1], 100);
        Room2.login(me);
        RoomDetailActivity room = Room2.enter(roomId).get();
        View panel = openLottery(room, "100");

        Room2.click(Room2.text(panel, "钻石抽奖"));
        Room2.click(Room2.text(box(panel, true), "抽1次"));
        Room2.click(Room2.text(box(panel, false), "抽1次")); // within the second: dropped
        // The toast is the server's answer to the diamond draw. The dropped gold tap left the
        // coins at 100, as the later 80 shows.
        Ui.waitFor("the refusal", () -> "账户金币不足，无法赠送礼物".equals(Ui.toast()));
        Thread.sleep(1000);
        Room2.click(Room2.text(box(panel, false), "抽1次"));
        Ui.waitFor("one gold draw", () -> Room2.text(panel, "80") != null);
        assertEquals(80, Room2.user(me[1]).mCoin);
    }

    /**
     * balance is the coin text the panel must show before it counts as loaded.
     */
    private static View openLottery(RoomDetailActivity room, String balance) {
        View decor = room.getWindow().getDecorView();
        Ui.waitFor("the lottery entry", () -> Room2.find(decor, LotteryView.class) != null);
        Room2.find(decor, LotteryView.class).performClick();
        Ui.waitFor("the lottery panel", () -> Room2.text(Room2.frag(room, LotteryFrag.class), balance) != null);
        View panel = Room2.frag(room, LotteryFrag.class);
        assertNotNull(Room2.text(box(panel, false), "每次抽奖消耗20金币"));
        assertNotNull(Room2.text(box(panel, true), "每次抽奖消耗200金币"));
        return panel;
    }

    /** The box page of the gold or the diamond draw. */
    private static View box(View panel, boolean diamond) {
        // Pages are matched by their cost text, not by their position in the pager. Both pages
        // must be children of the pager, and a pager with no matching page fails the test.
        ViewGroup pager = panel.findViewById(R.id.lottery_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Room2.text(pager.getChildAt(i), diamond ? "每次抽奖消耗200金币" : "每次抽奖消耗20金币") != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no box page");
    }

    /**
     * Total count of all backpack gifts, whatever their ids.
     */
    private static int backpack(String accid) {
        return Room2.user(accid).mBackpack.values().stream().mapToInt(Integer::intValue).sum();
    }
}
