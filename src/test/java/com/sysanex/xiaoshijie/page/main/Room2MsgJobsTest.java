/*
 * Tests of the room screen's private-message badge. A P2P text from another account raises the
 * count on the room menu's bubble, and opening the panel lists the message. The other account
 * sends through IM with Room2.p2pText, and the server's recent-session list gives the unread count
 * to compare with the badge. The second test minimizes the room, reads the chat from the main
 * screen's message tab, and restores the room to check that the badge is gone.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.room.ChatRoomPrivateMsgFrag;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Room2MsgJobsTest {

    @After
    public void leaveHeldRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    /** J18: a private message shows as the badge on the room's private-message button, and the panel lists it. */
    @Test
    public void privateMessageEntryWithUnreadBadge() {
        String roomId = Room2.create(Accounts.create("房主戊"), "私信房");
        String[] friend = Accounts.create("好友丁");
        String[] me = Accounts.create("听众己");
        Room2.login(me);
        RoomDetailActivity room = Room2.enter(roomId).get();
        TextView bubble = room.findViewById(R.id.chat_room_menu_bubble);
        // With no unread messages the badge starts hidden.
        assertEquals(View.GONE, bubble.getVisibility());

        Room2.p2pText(friend, me[1], "在房间吗");
        Ui.waitFor("the unread badge", () -> bubble.getVisibility() == View.VISIBLE);
        assertEquals("1", bubble.getText().toString());
        // The badge agrees with the server's unread count for that contact.
        assertEquals(1, unread(me, friend[1]));

        room.findViewById(R.id.chat_room_menu_private_msg).performClick();
        Ui.waitFor("the private-message panel", () -> Room2.text(Room2.frag(room, ChatRoomPrivateMsgFrag.class), "在房间吗") != null);
        assertNotNull(Room2.text(Room2.frag(room, ChatRoomPrivateMsgFrag.class), "好友丁"));
        // Tapping the panel's mask closes it. frag then returns null, since no added fragment of
        // that type has a view.
        Room2.frag(room, ChatRoomPrivateMsgFrag.class).findViewById(R.id.chat_room_private_msg_mask).performClick();
        Ui.waitFor("the panel closed", () -> Room2.frag(room, ChatRoomPrivateMsgFrag.class) == null);
    }

    /** The badge shows "99+" from 100 unread on, and hides once the chat is read from the message tab. */
    @Test
    public void badgeCapsAndHidesWhenRead() {
        String roomId = Room2.create(Accounts.create("房主庚"), "未读房");
        String[] friend = Accounts.create("好友辛");
        String[] me = Accounts.create("听众壬");
        MainActivity main = Room2.login(me);
        RoomDetailActivity room = Room2.enter(roomId).get();
        TextView bubble = room.findViewById(R.id.chat_room_menu_bubble);
        for (int i = 0; i < 99; i++) {
            Room2.p2pText(friend, me[1], "消息" + i);
        }
        // Up to 99 the badge shows the number. The 100th message switches it to 99+, while the
        // server still counts 100.
        Ui.waitFor("99 unread", () -> "99".contentEquals(bubble.getText()));
        Room2.p2pText(friend, me[1], "第一百条");
        Ui.waitFor("100 unread", () -> "99+".contentEquals(bubble.getText()));
        assertEquals(100, unread(me, friend[1]));

        // minimized, the chat is read from the message tab; the restored room shows no badge
        room.findViewById(R.id.room_detail_back).performClick();
        Room2.click(Room2.text(main.findViewById(R.id.main_bottom_nav), "消息"));
        Ui.waitFor("the chat row", () -> Room2.text(main.findViewById(R.id.main_container), "好友辛") != null);
        Room2.click(Room2.text(main.findViewById(R.id.main_container), "好友辛"));
        Ui.next(com.netease.nim.uikit.business.session.activity.P2PMessageActivity.class);
        // Opening the chat marks it read on the server. The badge is checked only after that, on
        // the restored screen.
        Ui.waitFor("the chat read", () -> unread(me, friend[1]) == 0);
        main.findViewById(R.id.chat_room_minimize_cover).performClick();
        RoomDetailActivity restored = Ui.next(RoomDetailActivity.class);
        assertEquals(View.GONE, restored.findViewById(R.id.chat_room_menu_bubble).getVisibility());
    }

    /**
     * Reads this account's unread count for contact from the IM server's recent list. The result
     * is 0 both when the contact's entry reads 0 and when it is absent.
     */
    private static int unread(String[] me, String contact) {
        for (Object o : Room2.im(me, "recent/list").getJSONArray("data")) {
            if (contact.equals(((JSONObject) o).getString("id"))) {
                return ((JSONObject) o).getIntValue("unread");
            }
        }
        return 0;
    }
}
