/*
 * Robolectric tests that drive the chat room screens end to end against the test server's store:
 * entering a password-locked room, minimizing and restoring it, switching rooms, leaving through
 * the menu, being kicked and then black-listed, and the header following room updates. Each test
 * makes its own accounts and rooms, then checks both the UI (toasts, fragments, views) and the
 * store's online set for the visitor's account id. The @After hook exits any room still held by
 * ChatRoomMinimizeManager, so a minimized room cannot carry over into the next test.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.view.room.PasswordVerificationFrag;
import org.junit.After;
import org.junit.Test;
import stub.server.Store;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The fixed screen size gives stable pixel sizes, which the menu row's 48dp height check relies
 * on.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class RoomJobsTest {

    @After
    public void leaveHeldRoom() {
        // This runs after every test, failed ones included, because the held room lives in a
        // singleton that outlasts a single test.
        ChatRoomMinimizeManager.getInstance().exit();
    }

    @Test
    public void enterLockedRoomMinimizeRestoreSwitchAndLeave() {
        String[] owner = Accounts.create("房主甲");
        // The owner's room is locked with 1234, while the second room is made with a null
        // password.
        String roomId = Room.create(owner, "甲的房间", "1234");
        String otherRoom = Room.create(Accounts.create("房主丙"), "丙的房间", null);
        String[] me = Accounts.create("访客乙");
        Store store = TestServer.get().store();
        // The store is changed under its own lock, as the other direct store edits in these tests
        // are.
        synchronized (store) {
            // rooms that earlier tests left fall behind these two on the home list
            store.mRooms.values().stream().filter(r -> !r.mId.equals(roomId) && !r.mId.equals(otherRoom))
                    .forEach(r -> {
                        r.mOnline.clear();
                        r.mCreated = 0;
                    });
        }
        MainActivity main = Room.login(me);
        Ui.waitFor("the room list", () -> Room.text(main.getWindow().getDecorView(), "甲的房间") != null);

        Room.click(Room.text(main.getWindow().getDecorView(), "甲的房间"));
        Ui.waitFor("the password dialog", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PasswordVerificationFrag && f.getView() != null));
        // A tap on the locked card both opens the password dialog and shows the locked toast.
        assertEquals(main.getString(R.string.chatroom_locked), Ui.toast());
        View pwd = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PasswordVerificationFrag).findFirst().get().getView();
        ((EditText) pwd.findViewById(R.id.password_verification_verificationcodeinput)).setText("1111");
        pwd.findViewById(R.id.password_verification_ok).performClick();
        Ui.waitFor("the wrong-password toast", () -> "房间密码输入有误".equals(Ui.toast()));
        ((EditText) pwd.findViewById(R.id.password_verification_verificationcodeinput)).setText("1234");
        pwd.findViewById(R.id.password_verification_ok).performClick();
        ActivityController<RoomDetailActivity> c = Room.next();
        RoomDetailActivity room = c.get();
        // Entry counts only once the server lists the visitor's account id, element 1 of the
        // account array, as online.
        Ui.waitFor("the entry report", () -> Room.state(roomId).mOnline.contains(me[1]));
        Ui.waitFor("the header", () -> "甲的房间".contentEquals(((TextView) room.findViewById(R.id.room_detail_name)).getText()));

        // back minimizes: the bubble shows on the main screen and the room stays held
        room.findViewById(R.id.room_detail_back).performClick();
        Room.closeIfFinished(c);
        assertEquals(View.VISIBLE, main.findViewById(R.id.room_list_minimize).getVisibility());
        // Minimizing keeps the visitor online on the server, unlike leaving.
        assertTrue(Room.state(roomId).mOnline.contains(me[1]));
        main.findViewById(R.id.chat_room_minimize_cover).performClick();
        c = Room.next();
        // The regex pulls the digits of roomid out of the room_info JSON extra, e.g.
        // {"roomid":"42","name":"x"} gives 42, so restoring must reopen the same room.
        assertEquals(roomId, c.get().getIntent().getStringExtra("room_info").replaceAll(".*\"roomid\":\"(\\d+)\".*", "$1"));

        // another room: the held one is left first
        ChatRoomMinimizeManager.getInstance().enterNewRoom(otherRoom);
        Ui.waitFor("the other room's screen", () -> org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The started intent is handed to the open room screen as a new intent; the controller
        // that follows becomes current and the old one is closed if its activity finished.
        c.newIntent(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ActivityController<RoomDetailActivity> old = c;
        c = Room.next();
        Room.closeIfFinished(old);
        Ui.waitFor("the switch", () -> Room.state(otherRoom).mOnline.contains(me[1]) && !Room.state(roomId).mOnline.contains(me[1]));
        // The private observer field is read by reflection: if the old screen's teardown ran after
        // the new screen registered, a null here would show it wiped the new one's hook.
        assertNotNull("the old page's teardown leaves the new page's effects registered",
                org.robolectric.util.ReflectionHelpers.getField(SvgaMsgHelper.getInstance(), "observer"));

        // leave through the room menu
        c.get().findViewById(R.id.room_detail_menu).performClick();
        RoomDetailActivity r2 = c.get();
        Ui.waitFor("the room menu", () -> Room.text(Room.dialog(r2, MoreMenuFragment.class), "退出房间") != null);
        View exit = Room.text(Room.dialog(r2, MoreMenuFragment.class), "退出房间");
        assertEquals("a menu row spans the menu", ((View) exit.getParent()).getWidth(), exit.getWidth());
        // For example, at a density of 2.0 a row must be round(48 × 2.0) = 96 px high.
        assertEquals("a menu row is 48dp high", Math.round(48 * r2.getResources().getDisplayMetrics().density), exit.getHeight());
        Room.click(exit);
        Ui.waitFor("the leave report", () -> !Room.state(otherRoom).mOnline.contains(me[1]));
        // Leaving through the menu finishes the room screen instead of minimizing it.
        assertTrue(r2.isFinishing());
        Room.closeIfFinished(c);
    }

    @Test
    public void kickedOutThenBlacklistedCannotEnter() {
        String[] owner = Accounts.create("房主癸");
        String roomId = Room.create(owner, "癸的房间", null);
        ImPeer ownerIm = new ImPeer(owner);
        // The owner joins over IM so that the kick below comes from a member in the room.
        ownerIm.enter(roomId, "房主癸");
        String[] me = Accounts.create("访客子");
        Room.login(me);
        ActivityController<RoomDetailActivity> c = Room.enter(roomId);

        // The kick is sent as the owner's own IM request, aimed at the visitor's account id.
        ownerIm.post("room/kick", "roomId", roomId, "target", me[1]);
        Ui.waitFor("the kick-out", () -> c.get().isFinishing() && !Room.state(roomId).mOnline.contains(me[1]));
        assertEquals("你已被管理员踢出或者拉黑", Ui.toast());
        Room.closeIfFinished(c);

        ActivityController<RoomDetailActivity> c2 = Room.enter(roomId);
        org.robolectric.shadows.ShadowToast.reset(); // the first kick's toast reads the same
        // Role type 0 puts the account on the room's black list; the visitor is still inside, so
        // this must kick them out too.
        Accounts.call("/api/room/setRoomMemberRole", false, "token", owner[2], "roomid", roomId, "accid", me[1], "type", "0");
        Ui.waitFor("the black-list kick", () -> c2.get().isFinishing() && Room.later(20));
        assertEquals("你已被管理员踢出或者拉黑", Ui.toast());
        Room.closeIfFinished(c2);

        // Entering again after the black-listing opens a screen that must finish with the refusal
        // toast, and the account must never show as online.
        ChatRoomMinimizeManager.getInstance().enterNewRoom(roomId);
        ActivityController<RoomDetailActivity> c3 = Room.next();
        Ui.waitFor("the refusal", () -> "你已被拉黑，不能进入该房间".equals(Ui.toast()) && c3.get().isFinishing());
        assertFalse(Room.state(roomId).mOnline.contains(me[1]));
    }

    @Test
    public void headerFollowsRoomInfoAndMembers() {
        String[] owner = Accounts.create("房主丑");
        String roomId = Room.create(owner, "丑的房间", null);
        ImPeer ownerIm = new ImPeer(owner);
        ownerIm.enter(roomId, "房主丑");
        String[] me = Accounts.create("访客寅");
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();
        View msgs = room.findViewById(R.id.room_detail_msglist);
        Ui.waitFor("the header and the tip", () -> Room.has(room.findViewById(R.id.room_detail_name), "丑的房间")
                && Room.has(msgs, room.getString(R.string.chatroom_sys_tip)));
        // The room was made with no password, so no lock icon shows yet.
        assertEquals(View.GONE, room.findViewById(R.id.room_detail_lock).getVisibility());

        // The owner changes name, announcement and lock through the backend.
        Accounts.call("/api/room/updateRoomInfo", false, "token", owner[2], "roomid", roomId, "name", "丑的新房间",
                "announcement", "欢迎光临", "is_lock", "1", "password", "6666");
        // A custom IM message of type 5 follows the update; only after it does the test expect the
        // header, the announcement in the message list and the lock icon to change.
        ownerIm.sendCustom(roomId, "{\"type\":5}");
        Ui.waitFor("the refresh", () -> Room.has(room.findViewById(R.id.room_detail_name), "丑的新房间")
                && Room.has(msgs, "欢迎光临") && Room.has(msgs, "房间公告"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.room_detail_lock).getVisibility());

        // A third account entering over IM must bring up the entry banner with its nick.
        new ImPeer(Accounts.create("来宾卯")).enter(roomId, "来宾卯");
        Ui.waitFor("the enter banner", () -> Room.has(room.findViewById(R.id.room_detail_userenter), "来宾卯 进入了房间"));
    }

}
