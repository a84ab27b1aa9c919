/*
 * Checks three flows after login against the stub server. An incomplete profile must send the user
 * to FillInfoAc, the Me tab must show the right counts and open each entry screen, and home must
 * create the user's own room and then re-enter it. Tests set up a user by changing the shared
 * store directly under its lock before logging in. They then assert on the started Intent and on
 * the store.
 */
package com.sysanex.xiaoshijie.page.main;

import static com.sysanex.xiaoshijie.page.main.Screens.started;
import static com.sysanex.xiaoshijie.page.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.common.ContactAc;
import com.sysanex.xiaoshijie.page.common.FillInfoAc;
import com.sysanex.xiaoshijie.page.common.ReportActivity;
import com.sysanex.xiaoshijie.page.level.LevelAc;
import com.sysanex.xiaoshijie.page.mall.MallListActivity;
import com.sysanex.xiaoshijie.page.set.SetAc;
import com.sysanex.xiaoshijie.page.wallet.MyBillListActivity;
import com.sysanex.xiaoshijie.page.wallet.WalletAc;
import com.sysanex.xiaoshijie.view.room.IDView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stub.server.Store;

/** Jobs J7, J10 and J11: the start-up profile check, one's own room from home, the Me tab. */
@RunWith(AppTestRunner.class)
public class MainJobsTest {
    /**
     * This is the stub server's store, which the tests read and write directly.
     */
    private final Store mStore = TestServer.get().store();

    @Before
    public void setUp() {
        Screens.reset();
    }

    @Test
    public void incompleteProfileAtStartOpensFillInfo() {
        String[] user = Accounts.create("待完善");
        synchronized (mStore) {
            // An empty birth date makes the profile incomplete, so the test expects the fill-info
            // screen with the nick filled in and the birth field empty.
            mStore.user(user[1]).mBirth = "";
        }
        Ui.login(user);
        Ui.waitFor("fill-info", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        FillInfoAc fill = Ui.next(FillInfoAc.class);
        assertEquals("待完善", text(fill.getWindow().getDecorView(), R.id.fill_info_nick));
        assertEquals("", text(fill.getWindow().getDecorView(), R.id.fill_info_birth));
        assertEquals("待完善", UserInfoCache.getInstance().getNick());
    }

    @Test
    public void meTabShowsTheUserAndOpensEachEntry() {
        String[] user = Accounts.create("我自己");
        String[] fan = Accounts.create("粉丝甲");
        // The user follows two accounts and is followed by one, so me_watch must read "2" and
        // me_fan "1".
        Accounts.call("/api/follow/add", true, "token", fan[2], "uid", user[1]);
        Accounts.call("/api/follow/add", true, "token", user[2], "uid", fan[1]);
        Accounts.call("/api/follow/add", true, "token", user[2], "uid", Accounts.create("偶像乙")[1]);
        MeFrag me = Screens.me(user, "我自己");
        View root = me.getView();
        assertEquals(user[1], ((IDView) root.findViewById(R.id.me_id)).getData());
        assertEquals("2", upText(root, R.id.me_watch));
        assertEquals("1", upText(root, R.id.me_fan));

        // Each entry pairs a clickable view id with the screen its click must start.
        Object[][] entries = {{R.id.me_set_top, SelfInfoEditActivity.class}, {R.id.me_avatar, PersonalCenterActivity.class},
                {R.id.me_set_my_wallet, WalletAc.class}, {R.id.me_set_my_bill, MyBillListActivity.class},
                {R.id.me_set_decoration_mall, MallListActivity.class}, {R.id.me_set_my_level, LevelAc.class},
                {R.id.me_set_my, SetAc.class}, {R.id.me_set_feedback, ReportActivity.class},
                {R.id.me_watch, ContactAc.class}, {R.id.me_fan, ContactAc.class}};
        for (Object[] e : entries) {
            root.findViewById((Integer) e[0]).performClick();
            Intent intent = started((Class<?>) e[1]);
            if (e[1] == ContactAc.class) {
                // ContactAc tells its two lists apart by the type extra: 1 for followings
                // (me_watch) and 2 for fans (me_fan).
                assertEquals((Integer) e[0] == R.id.me_watch ? 1 : 2, intent.getIntExtra("type", -1));
            }
        }
    }

    /**
     * Reads the text of the first child of the view with this id. The view must be a ViewGroup
     * whose first child is a TextView, or a cast throws.
     */
    private static String upText(View root, int id) {
        return ((TextView) ((ViewGroup) root.findViewById(id)).getChildAt(0)).getText().toString();
    }

    @Test
    public void homeCreatesOwnRoomThenReentersItOn10015() {
        String[] user = Accounts.create("房主");
        synchronized (mStore) {
            // The ID-card number is set before login, and the test then waits until the cached
            // profile reports isRead_name_auth before it taps enter-room.
            mStore.user(user[1]).mIdCard = "110101199003077777";
        }
        MainActivity main = Ui.login(user);
        Ui.waitFor("home", () -> main.findViewById(R.id.home_enter_room) != null);
        Ui.waitFor("own profile", () -> UserInfoCache.getInstance().getUserInfo().isRead_name_auth());
        // The first tap must create a room owned by this user, in channel "1", named with the nick
        // followed by 的房间.
        Screens.clickUntilToast(main.findViewById(R.id.home_enter_room), "房间创建成功");
        Ui.waitFor("the room screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        JSONObject room = JSON.parseObject(started(RoomDetailActivity.class).getStringExtra("room_info"));
        Store.Room created = mStore.mRooms.get(room.getString("roomid"));
        assertEquals(user[1], created.mCreator);
        assertEquals("1", created.mChannelId);
        assertEquals("房主的房间", created.mName);

        // Toasts are cleared so the null check below applies only to the second tap.
        ShadowToast.reset();
        main.findViewById(R.id.home_enter_room).performClick();
        Ui.waitFor("the room screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(created.mId, JSON.parseObject(started(RoomDetailActivity.class).getStringExtra("room_info")).getString("roomid"));
        assertEquals(null, Ui.toast());
        // Counting the store's rooms by creator shows that the second tap reused the room and made
        // no new one: exactly one room may belong to this user.
        int mine = 0;
        for (Store.Room r : mStore.mRooms.values()) {
            mine += user[1].equals(r.mCreator) ? 1 : 0;
        }
        assertEquals(1, mine);
    }
}
