package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SearchJobsTest {

    private static void search(HomeSearchActivity ac, String keyword) {
        EditText et = ac.findViewById(R.id.et_search);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void searchFindsUserFollowsFromResultAndKeepsHistoryChips() {
        String[] me = Accounts.create("搜索者");
        String[] star = Accounts.create("搜星" + System.nanoTime() % 100000);
        String nick = TestServer.get().store().user(star[1]).mNick;
        MainActivity main = Ui.login(me);
        main.findViewById(R.id.home_search).performClick();
        HomeSearchActivity ac = Ui.next(HomeSearchActivity.class);

        search(ac, nick);
        Ui.waitFor("the result row", () -> V.text(ac, nick) != null);
        TextView action = V.row(V.text(ac, nick)).findViewById(R.id.item_action);
        assertEquals("+关注", action.getText().toString());
        action.performClick();
        Ui.waitFor("the follow", () -> TestServer.get().store().user(me[1]).mFollowing.contains(star[1]));
        Ui.waitFor("the row to offer unfollow", () -> V.text(ac, "取消关注") != null);

        V.tapRow(V.text(ac, nick));
        Intent profile = V.started();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(star[1], profile.getStringExtra("uid"));

        ac.findViewById(R.id.tv_right_action).performClick();
        assertEquals(View.VISIBLE, ac.findViewById(R.id.first_panel).getVisibility());
        View recent = ac.findViewById(R.id.rv_recently);
        Ui.waitFor("the recent user and the history chip", () -> V.text(recent, nick) != null
                && V.text(ac.findViewById(R.id.rv_history), nick) != null);
        ((View) V.text(ac.findViewById(R.id.rv_history), nick).getParent()).performClick();
        assertEquals(View.VISIBLE, ac.findViewById(R.id.result_panel).getVisibility());
        ac.onBackPressed();
        ac.findViewById(R.id.tv_clear_history).performClick();
        Ui.waitFor("the chips to go", () -> V.text(ac.findViewById(R.id.rv_history), nick) == null);
    }
}
