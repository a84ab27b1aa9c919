/*
 * Drives the app through its screens against the stub server to check how it reacts to two error
 * replies: a session whose token the server no longer knows, and a request rejected because of a
 * clock offset. Each test creates fresh accounts, logs in through the login screen and searches
 * from the home screen. The first test expects the user to be cleared and login to start with both
 * screens finishing; the second expects the time-correction dialog and no follow recorded.
 */
package com.sysanex.xiaoshijie.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.login.LoginActivity;
import com.sysanex.xiaoshijie.page.main.HomeSearchActivity;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.page.main.V;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.server.Store;

@RunWith(AppTestRunner.class)
public class ReplyCodeJobsTest {

    @Before
    @After
    public void reset() {
        V.reset();
    }

    private static HomeSearchActivity searchFor(MainActivity main, String keyword) {
        main.findViewById(R.id.home_search).performClick();
        // Fails unless the click started HomeSearchActivity, which is then created as the host
        // would; the send action submits the typed keyword.
        HomeSearchActivity search = Ui.next(HomeSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        return search;
    }

    @Test
    public void expiredSessionClearsTheUserAndOpensLoginFromAnyScreen() {
        String[] me = Accounts.create("过期者");
        MainActivity main = Ui.login(me);
        Ui.waitFor("the home page", () -> V.text(main, "娱乐") != null);
        Store store = TestServer.get().store();
        synchronized (store) {
            // Dropping every token mapped to this account's accid, under the store's lock, makes
            // the server treat the token the app still holds as unknown on its next request.
            store.mTokens.values().removeIf(me[1]::equals);
        }
        HomeSearchActivity search = searchFor(main, "过期者");
        Ui.waitFor("the login screen", () -> V.peek() != null);
        Intent login = V.started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(UserInfoCache.getInstance().getToken());
        // Both the search screen and the main screen beneath it must be closing, not only the one
        // in front.
        assertTrue(search.isFinishing() && main.isFinishing());
        // the screens' other requests answer 18001 too; they land here, not in the next test
        long end = System.currentTimeMillis() + 1500;
        // Idles the looper for 1.5 s so that late replies arrive within this test.
        Ui.waitFor("the other replies", () -> System.currentTimeMillis() > end);
        while (V.started() != null) {
            continue;
        }
    }

    @Test
    public void clockErrorShowsTheTimeCorrectionDialog() {
        String[] me = Accounts.create("错钟者");
        String[] other = Accounts.create("错钟目标");
        MainActivity main = Ui.login(me);
        HomeSearchActivity search = searchFor(main, "错钟目标");
        Ui.waitFor("the result", () -> V.text(search, "错钟目标") != null);
        // the server's clock runs an hour apart from the phone's
        Store.sClockOffset = 3600;
        // The offset is undone in finally so that a timeout cannot leave the server's clock skewed
        // for later tests.
        try {
            V.row(V.text(search, "错钟目标")).findViewById(R.id.item_action).performClick();
            Ui.waitFor("the time dialog", () -> search.getSupportFragmentManager().findFragmentByTag("time_correct_dialog") != null);
        } finally {
            Store.sClockOffset = 0;
        }
        View dialog = search.getSupportFragmentManager().findFragmentByTag("time_correct_dialog").getView();
        assertNotNull(V.text(dialog, "你的系统时间有误差，是否校正？"));
        // The rejected request must not have reached the store, so the other account must not
        // appear in this user's following set on the server.
        assertFalse(TestServer.get().store().user(me[1]).mFollowing.contains(other[1]));
        V.text(dialog, "确定").performClick();
        // Confirming the dialog opens the system date settings.
        assertEquals(Settings.ACTION_DATE_SETTINGS, V.started().getAction());
        Ui.waitFor("the dialog to close", () -> search.getSupportFragmentManager().findFragmentByTag("time_correct_dialog") == null);
    }
}
