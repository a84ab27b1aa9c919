/*
 * Checks that a logged-in user's last-online time on the test server becomes positive. This
 * happens only after the voice room service the app started has been created and the IM SDK logs
 * in again. The shared reset runs both before and after each test.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.room.VoiceRoomService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stub.server.Store;

@RunWith(AppTestRunner.class)
public class OnlineStatusJobsTest {

    @Before
    @After
    public void reset() {
        // Runs at both ends of each test, through the @Before and @After on this method.
        V.reset();
    }

    @Test
    public void loggedInUserReportsOnlineToTheServer() {
        String[] me = Accounts.create("在线者");
        Store.User u = TestServer.get().store().user(me[1]);
        MainActivity main = Ui.login(me);
        // Right after login the time is still 0, so the positive value waited for below must come
        // from the steps that follow.
        assertTrue(u.mLastOnline == 0);
        // Builds the service from the intent the app itself started, so it is created with that
        // intent's extras.
        Robolectric.buildService(VoiceRoomService.class, shadowOf(main.getApplication()).getNextStartedService()).create();
        // The IM connection comes back (as after a network change): the SDK logs in again by itself.
        UserInfo cached = UserInfoCache.getInstance().getUserInfo();
        // Logs in again with the cached account id and IM token, as the SDK would on its own.
        NIMClient.getService(AuthService.class).login(new LoginInfo(cached.getAccid(), cached.getNetease_token()));
        Ui.waitFor("the online report", () -> u.mLastOnline > 0);
    }
}
