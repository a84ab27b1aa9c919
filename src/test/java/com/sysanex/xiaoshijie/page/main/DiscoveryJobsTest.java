package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class DiscoveryJobsTest {

    @Test
    public void discoveryTabListsChannelRoomsAndTheNewUserWallStartsATalk() {
        String[] me = Accounts.create("发现者");
        String[] newbie = Accounts.create("新来的人");
        TestServer.get().store().user(newbie[1]).mCreated += 1000000;
        HomeJobsTest.room(newbie[1], "1", "邂逅新房", 0);
        MainActivity main = Ui.login(me);
        V.text(main, "发现").performClick();
        Ui.waitFor("the discovery rooms", () -> V.text(main, "邂逅新房") != null && V.text(main, "娱乐") != null);

        main.findViewById(R.id.dis_green_user).performClick();
        GreenerSpaceAc wall = Ui.next(GreenerSpaceAc.class);
        Ui.waitFor("the new user", () -> V.text(wall, "新来的人") != null);
        View row = V.row(V.text(wall, "新来的人"));
        assertEquals(View.GONE, row.findViewById(R.id.greener_item_talk).getVisibility());
        row.performClick();
        Ui.waitFor("the highlighted row", () -> V.row(V.text(wall, "新来的人")).findViewById(R.id.greener_item_talk).getVisibility() == View.VISIBLE);
        V.row(V.text(wall, "新来的人")).findViewById(R.id.greener_item_talk).performClick();
        Intent talk = V.started();
        assertEquals(P2PMessageActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals(newbie[1], talk.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }
}
