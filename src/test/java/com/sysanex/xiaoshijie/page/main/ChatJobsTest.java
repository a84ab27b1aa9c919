/*
 * Drives the chat room screen end to end: each test creates accounts and a room on the test
 * server, logs a visitor in, opens RoomDetailActivity, and checks both the screen and what the
 * room owner's ImPeer receives. The covered flows are public chat with history, muting, the online
 * list and info card, the private-message badge, forbidden words and the send throttle. send() is
 * the single path for typed messages, and each test relies on its pause before a send. Every test
 * leaves the held room afterwards, so a test never starts inside the previous one's room.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class ChatJobsTest {

    /**
     * Runs after every test and exits the room the ChatRoomMinimizeManager singleton holds,
     * because that state outlives a single test.
     */
    @After
    public void leaveHeldRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    /**
     * Waits out the throttle before filling the input and tapping send, so back-to-back calls from
     * one test are not refused as too fast.
     */
    private static void send(RoomDetailActivity room, String text) {
        try {
            Thread.sleep(310); // the app's send throttle
        } catch (InterruptedException e) {
            // An interrupt here fails the test instead of letting a send go out before the
            // throttle has passed.
            throw new AssertionError(e);
        }
        ((EditText) room.findViewById(R.id.chat_room_input_content)).setText(text);
        room.findViewById(R.id.chat_room_input_send).performClick();
    }

    @Test
    public void publicChatWithHistoryAndAMutedRoom() {
        String[] owner = Accounts.create("房主甲子");
        String roomId = Room.create(owner, "甲子的房间", null);
        ImPeer ownerIm = new ImPeer(owner);
        ownerIm.enter(roomId, "房主甲子");
        ownerIm.sendText(roomId, "早上好各位", "房主甲子");
        String[] me = Accounts.create("访客乙丑");
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();
        View msgs = room.findViewById(R.id.room_detail_msglist);
        // The owner's greeting was sent before the visitor joined, so seeing it here proves that
        // history loads on entry.
        Ui.waitFor("the history", () -> Room.later(20) && Room.has(msgs, "早上好各位") && Room.has(msgs, "房主甲子"));

        room.findViewById(R.id.chat_room_menu_input).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_room_bottom_inputview).getVisibility());
        EditText input = room.findViewById(R.id.chat_room_input_content);
        // Raw DOWN and UP touch events go to the send button while the input is empty, unlike
        // performClick.
        View sendButton = room.findViewById(R.id.chat_room_input_send); // a finger's tap on 发送, the field empty
        sendButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sendButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Room.later(20);
        send(room, "你好呀");
        // Success needs the line in the list and the input cleared, since a sent line empties the
        // field.
        Ui.waitFor("the sent line", () -> Room.later(20) && Room.has(msgs, "你好呀") && input.getText().length() == 0);
        assertTrue(ownerIm.events().contains("你好呀"));
        // An empty text never reaches the owner, so the empty tap above sent nothing.
        assertFalse(ownerIm.events().contains("\"content\":\"\""));
        ownerIm.sendText(roomId, "欢迎欢迎", "房主甲子");
        Ui.waitFor("the live line", () -> Room.later(20) && Room.has(msgs, "欢迎欢迎"));

        // Status 1 on publicScreenControl mutes the public screen for the visitor's next send.
        Accounts.call("/api/room/publicScreenControl", false, "token", owner[2], "roomid", roomId, "status", "1");
        send(room, "还能说话吗");
        Ui.waitFor("the muted toast", () -> room.getString(R.string.chatroom_muted).equals(Ui.toast()));
        // A refused send keeps the typed text in the input, and the owner's event log stays
        // without it.
        assertEquals("还能说话吗", input.getText().toString());
        assertFalse(ownerIm.events().contains("还能说话吗"));
    }

    @Test
    public void onlineListAndInfoCard() {
        String[] owner = Accounts.create("房主庚午");
        String roomId = Room.create(owner, "庚午的房间", null);
        new ImPeer(owner).enter(roomId, "房主庚午");
        String[] guest = Accounts.create("嘉宾辛未");
        new ImPeer(guest).enter(roomId, "嘉宾辛未");
        // Reports the guest's entry to the server so the guest shows up in the online list
        // alongside the owner.
        Accounts.call("/api/service/reportUserEnterRoom", true, "token", guest[2], "roomid", roomId);
        String[] me = Accounts.create("访客壬申");
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();

        room.findViewById(R.id.room_detail_online_count).performClick();
        Room.shows(room, "房主庚午");
        View list = Room.dialog(room, ChatRoomOnlineFragment.class);
        assertEquals(room.getString(R.string.chatroom_online_user), Room.text(list, room.getString(R.string.chatroom_online_user)).getText());
        assertTrue(Room.has(list, "在线人数："));
        // Tapping a name in the online list opens that user's info card, which is then found as an
        // InfoCardFragment dialog.
        Room.tap(room, "嘉宾辛未");
        Room.shows(room, room.getString(R.string.info_card_watch));
        View card = Room.dialog(room, InfoCardFragment.class);
        assertTrue(Room.has(card, "狮子座"));
        Room.tap(room, room.getString(R.string.info_card_watch));
        Ui.waitFor("the follow", () -> Room.later(20) && Room.has(card, room.getString(R.string.watched)));
        // The store is read under its own lock because the test server changes it from its own
        // thread.
        synchronized (com.sysanex.xiaoshijie.TestServer.get().store()) {
            assertTrue(com.sysanex.xiaoshijie.TestServer.get().store().mUsers.get(me[1]).mFollowing.contains(guest[1]));
        }
        // Find-him on a user already in this room only shows a toast and starts nothing.
        card.findViewById(R.id.info_card_find_him).performClick();
        assertEquals(room.getString(R.string.info_card_user_in_room), Ui.toast());
        card.findViewById(R.id.info_card_report).performClick();
        // The report screen is started from the room activity and carries the guest's account id
        // as the "id" extra.
        android.content.Intent report = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(guest[1], report.getStringExtra("id"));
        card.findViewById(R.id.info_card_private_msg).performClick();
        // The private chat is started from the application rather than from the room, so it is
        // read from the application's shadow.
        android.content.Intent p2p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.netease.nim.uikit.business.session.activity.P2PMessageActivity.class.getName(), p2p.getComponent().getClassName());
    }

    @Test
    public void privateMessageEntryWithUnreadBadge() {
        String[] owner = Accounts.create("房主癸酉");
        String roomId = Room.create(owner, "癸酉的房间", null);
        String[] me = Accounts.create("访客甲戌");
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();
        android.widget.TextView badge = room.findViewById(R.id.chat_room_menu_bubble);
        // The badge starts hidden because the visitor has no unread private messages yet.
        assertEquals(View.GONE, badge.getVisibility());

        new ImPeer(owner).sendP2p(me[1], "在吗");
        Ui.waitFor("the badge", () -> Room.later(20) && badge.getVisibility() == View.VISIBLE);
        // One peer-to-peer message from the owner gives an unread count of exactly 1.
        assertEquals("1", badge.getText().toString());
        room.findViewById(R.id.chat_room_menu_private_msg).performClick();
        Ui.waitFor("the private messages", () -> Room.later(20)
                && Room.has(Room.dialog(room, com.sysanex.xiaoshijie.page.room.ChatRoomPrivateMsgFrag.class), "在吗"));
    }

    @Test
    public void chatRefusesForbiddenWordsAndFastSends() {
        String[] owner = Accounts.create("房主乙酉");
        String roomId = Room.create(owner, "乙酉的房间", null);
        ImPeer ownerIm = new ImPeer(owner);
        ownerIm.enter(roomId, "房主乙酉");
        Room.login(Accounts.create("访客丙戌"));
        RoomDetailActivity room = Room.enter(roomId).get();
        room.findViewById(R.id.chat_room_menu_input).performClick();
        EditText input = room.findViewById(R.id.chat_room_input_content);

        // Waits until ForbiddenManager has loaded its word list and rejects the word; sending
        // earlier could let the text through.
        Ui.waitFor("the forbidden words", () -> Room.later(20) && !com.sysanex.xiaoshijie.page.common.ForbiddenManager.getInstance().valid("赌博"));
        send(room, "一起赌博吧");
        assertEquals(room.getString(R.string.forbidden_invalid_hint), Ui.toast());
        // A forbidden text is refused with a hint toast and stays in the input.
        assertEquals("一起赌博吧", input.getText().toString());

        send(room, "第一句");
        // This second send skips send() and its pause, so it falls inside the throttle window
        // opened by the first.
        input.setText("第二句");
        room.findViewById(R.id.chat_room_input_send).performClick();
        assertEquals("发送频率太快", Ui.toast());
        Ui.waitFor("the first line", () -> Room.later(20) && ownerIm.events().contains("第一句"));
        // Only the first line reaches the owner; neither the throttled line nor the forbidden one
        // was sent.
        assertFalse(ownerIm.events().contains("第二句") || ownerIm.events().contains("赌博"));
    }
}
