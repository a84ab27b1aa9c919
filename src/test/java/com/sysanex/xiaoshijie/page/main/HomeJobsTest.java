package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.alibaba.fastjson.JSON;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.room.PasswordVerificationFrag;
import com.sysanex.xiaoshijie.view.room.RoomListRcv;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.server.Store;

@RunWith(AppTestRunner.class)
public class HomeJobsTest {

    /** Puts a room straight into the store, newer than any made by other tests. */
    static Store.Room room(String creator, String channel, String name, long age) {
        Store store = TestServer.get().store();
        synchronized (store) {
            Store.Room r = new Store.Room();
            r.mId = "9" + System.nanoTime() % 100000000;
            r.mCreator = creator;
            r.mChannelId = channel;
            r.mName = name;
            r.mCreated = System.currentTimeMillis() / 1000 + 1000000 - age;
            store.mRooms.put(r.mId, r);
            return r;
        }
    }

    @Test
    public void homeShowsFollowedUsersAndEachChannelsRoomsWithRefreshAndLoadMore() {
        String[] me = Accounts.create("首页甲");
        String[] friend = Accounts.create("首页好友");
        Accounts.call("/api/follow/add", true, "token", me[2], "uid", friend[1]);
        for (int i = 0; i < 21; i++) {
            room(friend[1], "3", "交友房" + i, 100 - i);
        }
        MainActivity main = Ui.login(me);
        Ui.waitFor("the followed user and the channel tabs", () -> V.text(main, "首页好友") != null && V.text(main, "交友") != null);

        V.tapRow(V.text(main, "首页好友"));
        Intent profile = V.started();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend[1], profile.getStringExtra("uid"));

        V.text(main, "交友").performClick();
        Ui.waitFor("the 交友 rooms", () -> V.text(main, "交友房20") != null);
        RoomListRcv list = V.up(V.text(main, "交友房20"), RoomListRcv.class);
        room(friend[1], "3", "交友房新", 0);
        list.refresh();
        Ui.waitFor("the refreshed first page", () -> V.text(list, "交友房新") != null);

        list.getLoadingListener().onLoadMore();
        Ui.waitFor("the second page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return V.text(list, "交友房0") != null;
        });
    }

    @Test
    public void lockedRoomCardAsksForTheFourDigitPasswordBeforeEntering() {
        String[] me = Accounts.create("进房甲");
        String[] owner = Accounts.create("进房房主");
        Store.Room locked = room(owner[1], "2", "上锁的房间", 0);
        locked.mPassword = "1234";
        locked.mLock = 1;
        MainActivity main = Ui.login(me);
        Ui.waitFor("the 娱乐 tab", () -> V.text(main, "娱乐") != null);
        V.text(main, "娱乐").performClick();
        Ui.waitFor("the locked room's card", () -> V.text(main, "上锁的房间") != null);
        V.tapRow(V.text(main, "上锁的房间"));
        String tag = DialogUtil.buildTag(PasswordVerificationFrag.class);
        Ui.waitFor("the password dialog", () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        assertEquals(main.getString(R.string.chatroom_locked), Ui.toast());
        View dialog = ((PasswordVerificationFrag) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        EditText input = dialog.findViewById(R.id.password_verification_verificationcodeinput);
        input.setText("123456");
        assertEquals("1234", input.getText().toString());
        input.setText("12");
        dialog.findViewById(R.id.password_verification_ok).performClick();
        input.setText("9999");
        dialog.findViewById(R.id.password_verification_ok).performClick();
        Ui.waitFor("the wrong-password toast", () -> "房间密码输入有误".equals(Ui.toast()));
        assertNull(V.started());

        input.setText("1234");
        dialog.findViewById(R.id.password_verification_ok).performClick();
        Ui.waitFor("the room screen", () -> V.peek() != null);
        Intent room = V.started();
        assertEquals(RoomDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(locked.mId, JSON.parseObject(room.getStringExtra("room_info")).getString("roomid"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(tag));
    }
}
