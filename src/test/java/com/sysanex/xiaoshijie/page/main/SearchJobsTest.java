/*
 * Robolectric tests of the home search screen: finding a user, following from the result row,
 * opening the profile, the recent users and history chips, and clearing history, plus input checks
 * for blank and forbidden keywords, the history's order and size cap, and no follow button on
 * one's own row. The search helper types a keyword and fires the send action, which is how a
 * keyboard's send key submits. The same reset runs before and after every test.
 */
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
import com.sysanex.xiaoshijie.page.common.ForbiddenManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SearchJobsTest {

    @Before
    @After
    public void reset() {
        V.reset();
    }

    /**
     * The send action runs the screen's editor-action handling, the same path the keyboard's send
     * key takes.
     */
    private static void search(HomeSearchActivity ac, String keyword) {
        EditText et = ac.findViewById(R.id.et_search);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void searchFindsUserFollowsFromResultAndKeepsHistoryChips() {
        String[] me = Accounts.create("搜索者");
        // The nanoTime suffix runs from 0 to 99999, e.g. 123456789 gives 56789, so the name is
        // unlikely to match users left by other tests.
        String[] star = Accounts.create("搜星" + System.nanoTime() % 100000);
        // The nick is read back from the store because the result row shows the stored nick.
        String nick = TestServer.get().store().user(star[1]).mNick;
        MainActivity main = Ui.login(me);
        main.findViewById(R.id.home_search).performClick();
        HomeSearchActivity ac = Ui.next(HomeSearchActivity.class);

        search(ac, nick);
        Ui.waitFor("the result row", () -> V.text(ac, nick) != null);
        TextView action = V.row(V.text(ac, nick)).findViewById(R.id.item_action);
        assertEquals("+关注", action.getText().toString());
        action.performClick();
        // The follow must reach the store's following set before the row's label changes.
        Ui.waitFor("the follow", () -> TestServer.get().store().user(me[1]).mFollowing.contains(star[1]));
        Ui.waitFor("the row to offer unfollow", () -> V.text(ac, "取消关注") != null);

        V.tapRow(V.text(ac, nick));
        Intent profile = V.started();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens with the found user's account id in the uid extra.
        assertEquals(star[1], profile.getStringExtra("uid"));

        // The right action goes back from results to the first panel, where recent users and
        // history show.
        ac.findViewById(R.id.tv_right_action).performClick();
        assertEquals(View.VISIBLE, ac.findViewById(R.id.first_panel).getVisibility());
        View recent = ac.findViewById(R.id.rv_recently);
        Ui.waitFor("the recent user and the history chip", () -> V.text(recent, nick) != null
                && V.text(ac.findViewById(R.id.rv_history), nick) != null);
        ((View) V.text(ac.findViewById(R.id.rv_history), nick).getParent()).performClick();
        assertEquals(View.VISIBLE, ac.findViewById(R.id.result_panel).getVisibility());
        // Back returns to the first panel so the clear button can be reached.
        ac.onBackPressed();
        ac.findViewById(R.id.tv_clear_history).performClick();
        Ui.waitFor("the chips to go", () -> V.text(ac.findViewById(R.id.rv_history), nick) == null);
    }

    @Test
    public void keywordChecksHistoryOrderAndNoFollowButtonForSelf() {
        String nick = "自己" + System.nanoTime() % 100000;
        MainActivity main = Ui.login(Accounts.create(nick));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Ui.waitFor("the forbidden words", () -> !ForbiddenManager.getInstance().valid("赌博"));
        main.findViewById(R.id.home_search).performClick();
        HomeSearchActivity ac = Ui.next(HomeSearchActivity.class);
        // A keyword of spaces only counts as empty.
        search(ac, "   ");
        assertEquals("请输入搜索内容", Ui.toast());
        search(ac, "赌博");
        assertEquals(ac.getString(R.string.forbidden_invalid_hint), Ui.toast());
        // A forbidden keyword is refused without leaving the first panel.
        assertEquals(View.VISIBLE, ac.findViewById(R.id.first_panel).getVisibility());

        // Twelve searches with 词5 repeated: after 词0 to 词10 the newest ten are 词10 down to 词1 with
        // 词0 dropped, and the second 词5 moves to the front without a duplicate.
        for (String word : new String[]{"词0", "词1", "词2", "词3", "词4", "词5", "词6", "词7", "词8", "词9", "词10", "词5"}) {
            search(ac, word);
            ac.onBackPressed();
        }
        Ui.waitFor("the history chips", () -> V.all(ac.findViewById(R.id.rv_history), TextView.class).size() == 10);
        List<String> chips = new ArrayList<>();
        for (TextView t : V.all(ac.findViewById(R.id.rv_history), TextView.class)) {
            chips.add(t.getText().toString());
        }
        assertEquals(Arrays.asList("词5", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2", "词1"), chips);

        search(ac, nick);
        Ui.waitFor("my own row", () -> V.text(ac.findViewById(R.id.rv_result), nick) != null);
        // One's own row hides the follow button but keeps its space.
        assertEquals(View.INVISIBLE, V.row(V.text(ac.findViewById(R.id.rv_result), nick)).findViewById(R.id.item_action).getVisibility());
        // A keyword that matches no one must clear the earlier results.
        search(ac, "无此人" + System.nanoTime());
        Ui.waitFor("the old results to go", () -> V.text(ac.findViewById(R.id.rv_result), nick) == null);
    }
}
