package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    @After
    public void leaveHeldRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    private static void send(RoomDetailActivity room, String text) {
        try {
            Thread.sleep(310); // the app's send throttle
        } catch (InterruptedException e) {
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
        Ui.waitFor("the history", () -> Room.later(20) && Room.has(msgs, "早上好各位") && Room.has(msgs, "房主甲子"));

        room.findViewById(R.id.chat_room_menu_input).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_room_bottom_inputview).getVisibility());
        EditText input = room.findViewById(R.id.chat_room_input_content);
        send(room, "你好呀");
        Ui.waitFor("the sent line", () -> Room.later(20) && Room.has(msgs, "你好呀") && input.getText().length() == 0);
        assertTrue(ownerIm.events().contains("你好呀"));
        ownerIm.sendText(roomId, "欢迎欢迎", "房主甲子");
        Ui.waitFor("the live line", () -> Room.later(20) && Room.has(msgs, "欢迎欢迎"));

        Accounts.call("/api/room/publicScreenControl", false, "token", owner[2], "roomid", roomId, "status", "1");
        send(room, "还能说话吗");
        Ui.waitFor("the muted toast", () -> room.getString(R.string.chatroom_muted).equals(Ui.toast()));
        assertEquals("还能说话吗", input.getText().toString());
        assertFalse(ownerIm.events().contains("还能说话吗"));
    }
}
