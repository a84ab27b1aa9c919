/*
 * Robolectric tests of room state changes that come from outside the screen: the same account
 * logging in on another client, and the IM connection breaking and coming back. Each one checks
 * the room screen, the toast, and where it matters the server's online set. The @After hook exits
 * any room still held by ChatRoomMinimizeManager.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertTrue;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.login.LoginActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class RoomStatusJobsTest {

    @After
    public void leaveHeldRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    @Test
    public void loginOnAnotherClientLeavesRoomAndOpensLogin() {
        String[] owner = Accounts.create("房主甲辰");
        String roomId = Room.create(owner, "甲辰的房间", null);
        ImPeer ownerIm = new ImPeer(owner);
        ownerIm.enter(roomId, "房主甲辰");
        String[] me = Accounts.create("访客乙巳");
        Room.login(me);
        ActivityController<RoomDetailActivity> c = Room.enter(roomId);

        // A second IM session on the visitor's own account plays the other client's login.
        ImPeer other = new ImPeer(me);
        Ui.waitFor("the kick-out", () -> c.get().isFinishing() && !Room.state(roomId).mOnline.contains(me[1])
                && c.get().getString(R.string.auth_kickout_hint).equals(Ui.toast()));
        Room.closeIfFinished(c);
        // The kicked-out app must move on to the login screen.
        Ui.next(LoginActivity.class);
        // the kicked client's logout leaves the new session logged in: it still gets events
        other.enter(roomId, "访客乙巳");
        ownerIm.sendText(roomId, "还在吗", "房主甲辰");
        // The new session must still get the owner's message after the old client logged out.
        assertTrue(other.events().contains("还在吗"));
    }

    @Test
    public void lostConnectionShowsReconnectAndRecovers() {
        String[] owner = Accounts.create("房主丙午");
        String roomId = Room.create(owner, "丙午的房间", null);
        Room.login(Accounts.create("访客丁未"));
        RoomDetailActivity room = Room.enter(roomId).get();
        String url = System.getProperty("xsj.im.url");
        // The test relies on the app reading its IM address from xsj.im.url; port 1 on localhost
        // makes each connect attempt fail.
        System.setProperty("xsj.im.url", "http://127.0.0.1:1/im/");
        try {
            Ui.waitFor("the broken connection", () -> "你已断网".equals(Ui.toast())
                    && room.getSupportFragmentManager().findFragmentByTag("chatroom_reconnect") != null);
        } finally {
            // The address is put back in finally, so even if the wait times out later tests still
            // reach the real server.
            System.setProperty("xsj.im.url", url);
        }
        // With the address restored, the app must reconnect and remove the reconnect fragment.
        Ui.waitFor("the reconnect", () -> "连接直播间成功".equals(Ui.toast())
                && room.getSupportFragmentManager().findFragmentByTag("chatroom_reconnect") == null);
    }
}
