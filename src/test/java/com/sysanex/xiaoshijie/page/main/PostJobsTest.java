package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.view.base.bottomnavigation.BottomNavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(AppTestRunner.class)
public class PostJobsTest {

    private static PostListFragment plazaTab(MainActivity main, int tag) {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_nav)).check(1);
        Ui.waitFor("the plaza tab", () -> Steps.fragment(main, PostListFragment.class, f -> f.tag == tag && f.getView() != null) != null);
        return Steps.fragment(main, PostListFragment.class, f -> f.tag == tag);
    }

    @Test
    public void plazaListsLikesPlaysDeletesAndOpensDetail() {
        String[] author = Accounts.create("写诗的人");
        String[] me = Accounts.create("看诗的人");
        String voice = Steps.store().baseUrl() + "res/voice.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(5000, 0));
        String pic = Steps.store().baseUrl() + "res/avatar.png";
        String theirs = Steps.publish(author, "窗外有雨", pic, "[{\"url\":\"" + voice + "\",\"duration\":5}]");
        String mine = Steps.publish(me, "今天也好", "", "");

        MainActivity main = Ui.login(me);
        PostListFragment all = plazaTab(main, PostListFragment.REQUEST_TAB_ALL_POST);
        RecyclerView list = all.getView().findViewById(R.id.recycler_view);
        Ui.waitFor("the posts", () -> Steps.row(list, "窗外有雨") != null && Steps.row(list, "今天也好") != null);
        View row = Steps.row(list, "窗外有雨");
        assertEquals("写诗的人", Steps.text(row, R.id.tv_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_list).getVisibility());
        assertEquals("5”", Steps.text(row, R.id.tv_audio_length));
        assertEquals(View.GONE, row.findViewById(R.id.iv_del_post).getVisibility());

        row.findViewById(R.id.userlike_panel).performClick();
        Ui.waitFor("the like", () -> Steps.post(theirs).mLikes.size() == 1);
        assertEquals("1", Steps.text(Steps.row(list, "窗外有雨"), R.id.tv_userlike_num));
        Steps.row(list, "窗外有雨").findViewById(R.id.userlike_panel).performClick();
        Ui.waitFor("the unlike", () -> Steps.post(theirs).mLikes.isEmpty());
        assertEquals("0", Steps.text(Steps.row(list, "窗外有雨"), R.id.tv_userlike_num));

        View voiceRow = Steps.row(list, "窗外有雨");
        voiceRow.findViewById(R.id.audio_panle).performClick();
        Ui.waitFor("playback", () -> ((AnimationDrawable) voiceRow.findViewById(R.id.iv_voice_anim).getBackground()).isRunning());

        Steps.row(list, "今天也好").findViewById(R.id.iv_del_post).performClick();
        Ui.waitFor("the delete dialog", () -> main.getSupportFragmentManager().findFragmentByTag("del_post") != null);
        BaseDialog dialog = (BaseDialog) main.getSupportFragmentManager().findFragmentByTag("del_post");
        Steps.find(dialog.getView(), main.getString(R.string.delete)).performClick();
        Ui.waitFor("the post removed", () -> Steps.post(mine) == null && Steps.row(list, "今天也好") == null);

        Steps.row(list, "窗外有雨").performClick();
        PostDetailActivity detail = Ui.next(PostDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.recycler_view);
        Ui.waitFor("the detail", () -> Steps.row(comments, "窗外有雨") != null);
    }
}
