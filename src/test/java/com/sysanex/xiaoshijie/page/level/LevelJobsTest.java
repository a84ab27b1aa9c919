/*
 * Gives a new user fixed wealth and charm values in the store and opens the level screen from the
 * me tab. It checks that the screen first shows the wealth level and, after switching to the charm
 * tab, the charm level.
 */
package com.sysanex.xiaoshijie.page.level;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.page.main.V;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.server.Store;

@RunWith(AppTestRunner.class)
public class LevelJobsTest {

    @Before
    @After
    public void reset() {
        V.reset();
    }

    @Test
    public void myLevelShowsTheWealthThenTheCharmLevel() {
        String[] me = Accounts.create("等级者");
        Store.User u = TestServer.get().store().user(me[1]);
        // Wealth 100000 is expected to show 平民7级 and charm 1000000 to show 明星5级. The values are
        // set under the store's lock before login, so the profile fetched at login carries them.
        synchronized (TestServer.get().store()) {
            u.mWealth = 100000;
            u.mCharm = 1000000;
        }
        MainActivity main = Ui.login(me);
        V.text(main, "我的").performClick();
        Ui.waitFor("the me tab", () -> main.findViewById(R.id.me_set_my_level) != null);
        main.findViewById(R.id.me_set_my_level).performClick();
        LevelAc level = Ui.next(LevelAc.class);
        TextView des = level.findViewById(R.id.level_crt_des);
        assertEquals("平民7级", des.getText().toString());
        V.text(level, "魅力榜").performClick();
        // The charm text is waited for because switching tabs updates the same description view.
        Ui.waitFor("the charm level", () -> "明星5级".equals(des.getText().toString()));
    }
}
