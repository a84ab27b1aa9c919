/*
 * Tests the global ranking boards, opened from the discovery tab, and the per-room board, opened
 * inside a room. Both split rankings by period. The tests plant gifts through the real gift API
 * and then backdate the stored record, so one gift counts only in the longer period. V holds state
 * that is cleared before and after every test. Rows are found by their visible nick and amount
 * text, and tapping a ranked user must open that user's info card.
 */
package com.sysanex.xiaoshijie.page.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.main.InfoCardFragment;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.page.main.RoomDetailActivity;
import com.sysanex.xiaoshijie.page.main.RoomManageJobsTest;
import com.sysanex.xiaoshijie.view.room.SingleBoard1TopUserNick;
import com.sysanex.xiaoshijie.page.main.V;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.server.Store;

@RunWith(AppTestRunner.class)
public class BoardJobsTest {

    @Before
    @After
    public void reset() {
        V.reset();
    }

    /** The sender gives coins worth of roses to the receiver in room roomid, daysAgo days ago. */
    static void gift(String[] from, String to, int coins, int daysAgo, String roomid) {
        Store store = TestServer.get().store();
        synchronized (store) {
            store.user(from[1]).mCoin += coins;
        }
        Accounts.call("/api/gift/givingGift", true, "token", from[2], "accid", to, "gift_id", "1",
                "num", String.valueOf(coins), "roomid", roomid);
        synchronized (store) {
            // Assumes the call just made appended the last gift record. For daysAgo 10 the time
            // falls by 864000, which keeps the gift out of today's board but inside the month's.
            store.mGiftRecords.get(store.mGiftRecords.size() - 1).mTime -= daysAgo * 86400L;
        }
    }

    @Test
    public void globalBoardFromDiscoveryShowsWealthAndCharmByPeriod() {
        String[] me = Accounts.create("看榜者");
        String[] rich = Accounts.create("今日富豪");
        String[] older = Accounts.create("上月富豪");
        String[] star = Accounts.create("今日魅力");
        gift(rich, star[1], 5000000, 0, "x");
        // This gift is larger but ten days old, so it must be missing from today's wealth board
        // and lead the total board.
        gift(older, star[1], 9000000, 10, "x");
        MainActivity main = Ui.login(me);
        V.text(main, "发现").performClick();
        Ui.waitFor("the discovery page", () -> main.findViewById(R.id.dis_board) != null);
        main.findViewById(R.id.dis_board).performClick();
        Ui.waitFor("the board", () -> main.getSupportFragmentManager().findFragmentByTag(DialogUtil.buildTag(BoardAc.class)) != null);
        BoardAc board = (BoardAc) main.getSupportFragmentManager().findFragmentByTag(DialogUtil.buildTag(BoardAc.class));
        // The tag "android:switcher:<pager id>:<position>" is the one FragmentPagerAdapter gives
        // its pages; position 0 is the wealth page and 1 is the charm page.
        View wealth = board.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.board_vp + ":0").getView();
        Ui.waitFor("today's richest", () -> V.text(wealth, "今日富豪") != null && V.text(wealth, "5000000") != null);
        assertNull(V.text(wealth, "上月富豪"));
        V.text(wealth, "总榜").performClick();
        Ui.waitFor("the month's richest", () -> V.text(wealth, "上月富豪") != null && V.text(wealth, "9000000") != null);

        V.text(board.getView(), "魅力榜").performClick();
        // The charm page is created only once its tab is chosen, so the test waits for its
        // fragment before reading its view.
        Ui.waitFor("the charm page", () -> board.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.board_vp + ":1") != null);
        View charm = board.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.board_vp + ":1").getView();
        Ui.waitFor("today's charm", () -> V.text(charm, "今日魅力") != null && V.text(charm, "5000000") != null);
        V.tapRow(V.text(charm, "今日魅力"));
        Ui.waitFor("the user's card", () -> main.getSupportFragmentManager().findFragmentByTag(DialogUtil.buildTag(com.sysanex.xiaoshijie.page.main.InfoCardFragment.class)) != null);
    }

    @Test
    public void roomBoardShowsThePodiumAndRowsOfTheRoomByPeriod() {
        String[] owner = Accounts.create("榜房主");
        String id = RoomManageJobsTest.makeRoom(owner, "有榜的房间");
        String[] nicks = {"房富一", "房富二", "房富三", "房富四", "上月房富"};
        for (int i = 0; i < nicks.length; i++) {
            // Senders 0 to 3 give 400, 300, 200 and 100 today. Sender 4 gives 1000 ten days ago,
            // so it tops the month's board but is absent from today's.
            gift(Accounts.create(nicks[i]), owner[1], i == 4 ? 1000 : 400 - i * 100, i == 4 ? 10 : 0, id);
        }
        RoomDetailActivity room = RoomManageJobsTest.enter(owner, "有榜的房间");
        room.findViewById(R.id.room_detail_board).performClick();
        Ui.waitFor("the podium and rows", () -> V.dialog(room, ChatRoomBoardFrag.class) != null
                && V.text(V.dialog(room, ChatRoomBoardFrag.class), "房富四") != null);
        View board = V.dialog(room, ChatRoomBoardFrag.class);
        SingleBoard1TopUserNick first = board.findViewById(R.id.single_board1_nick1);
        assertNotNull(V.text(first, "房富一"));
        assertNotNull(V.text(board.findViewById(R.id.single_board1_nick3), "房富三"));
        // The first three ranks sit on the podium, so the fourth sender appears in a plain row
        // showing rank 4 and amount 100.
        View fourth = V.row(V.text(board, "房富四"));
        assertNotNull(V.text(fourth, "4"));
        assertNotNull(V.text(fourth, "100"));
        assertNull(V.text(board, "上月房富"));

        board.findViewById(R.id.chat_room_board_month).performClick();
        Ui.waitFor("the month's podium", () -> V.text(board.findViewById(R.id.single_board1_nick1), "上月房富") != null);
        V.text(board, "魅力榜").performClick();
        Ui.waitFor("the room's charm", () -> V.text(board, "榜房主") != null);
        // Tapping a podium nick closes the board dialog and opens the user's card in its place.
        board.findViewById(R.id.single_board1_nick1).performClick();
        Ui.waitFor("the card instead of the board", () -> V.dialog(room, ChatRoomBoardFrag.class) == null
                && room.getSupportFragmentManager().findFragmentByTag(DialogUtil.buildTag(InfoCardFragment.class)) != null);
    }
}
