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
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class RoomJobsTest {

    @After
    public void leaveHeldRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    @Test
    public void enterLockedRoomMinimizeRestoreSwitchAndLeave() {
        String[] owner = Accounts.create("房主甲");
        String roomId = Room.create(owner, "甲的房间", "1234");
        String otherRoom = Room.create(Accounts.create("房主丙"), "丙的房间", null);
        String[] me = Accounts.create("访客乙");
        Store store = TestServer.get().store();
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
        Ui.waitFor("the entry report", () -> Room.state(roomId).mOnline.contains(me[1]));
        Ui.waitFor("the header", () -> "甲的房间".contentEquals(((TextView) room.findViewById(R.id.room_detail_name)).getText()));

        // back minimizes: the bubble shows on the main screen and the room stays held
        room.findViewById(R.id.room_detail_back).performClick();
        Room.closeIfFinished(c);
        assertEquals(View.VISIBLE, main.findViewById(R.id.room_list_minimize).getVisibility());
        assertTrue(Room.state(roomId).mOnline.contains(me[1]));
        main.findViewById(R.id.chat_room_minimize_cover).performClick();
        c = Room.next();
        assertEquals(roomId, c.get().getIntent().getStringExtra("room_info").replaceAll(".*\"roomid\":\"(\\d+)\".*", "$1"));

        // another room: the held one is left first
        ChatRoomMinimizeManager.getInstance().enterNewRoom(otherRoom);
        Ui.waitFor("the other room's screen", () -> org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        c.newIntent(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Room.closeIfFinished(c);
        c = Room.next();
        Ui.waitFor("the switch", () -> Room.state(otherRoom).mOnline.contains(me[1]) && !Room.state(roomId).mOnline.contains(me[1]));

        // leave through the room menu
        c.get().findViewById(R.id.room_detail_menu).performClick();
        RoomDetailActivity r2 = c.get();
        Ui.waitFor("the room menu", () -> Room.text(dialogView(r2, MoreMenuFragment.class), "退出房间") != null);
        Room.click(Room.text(dialogView(r2, MoreMenuFragment.class), "退出房间"));
        Ui.waitFor("the leave report", () -> !Room.state(otherRoom).mOnline.contains(me[1]));
        assertTrue(r2.isFinishing());
        Room.closeIfFinished(c);
    }

    static View dialogView(androidx.fragment.app.FragmentActivity a, Class<?> type) {
        return a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .map(f -> f.getView()).filter(v -> v != null).findFirst().orElse(null);
    }
}
