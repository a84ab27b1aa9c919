/*
 * Runs the post plaza screens end to end against the test server: listing, liking, playback,
 * deleting, publishing, commenting, sharing to WeChat, quick messages and image preview. Each test
 * creates fresh accounts, publishes through Steps.publish, logs in, and reaches the plaza through
 * plazaTab. It then checks both the views and the stored server post. Where a screen returns to
 * the plaza, the starting Intent is peeked before Ui.next takes the activity, so Steps.result can
 * hand the outcome back to main afterwards. Waits poll the views or the store, because server
 * answers arrive later than the clicks that cause them.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sysanex.xiaoshijie.page.common.PostShareAc;
import com.sysanex.xiaoshijie.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import androidx.recyclerview.widget.RecyclerView;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.view.base.bottomnavigation.BottomNavigationView;
import com.sysanex.xiaoshijie.view.base.PermissionAc;
import com.sysanex.xiaoshijie.view.common.ReportUploadImgList;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import stub.server.Store;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(AppTestRunner.class)
public class PostJobsTest {

    /**
     * Selects bottom navigation index 1 and waits until the PostListFragment with the given tag
     * has a view. The plaza holds several of these fragments, and only the tag tells them apart.
     */
    private static PostListFragment plazaTab(MainActivity main, int tag) {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_nav)).check(1);
        Ui.waitFor("the plaza tab", () -> Steps.fragment(main, PostListFragment.class, f -> f.tag == tag && f.getView() != null) != null);
        return Steps.fragment(main, PostListFragment.class, f -> f.tag == tag);
    }

    @Test
    public void plazaListsLikesPlaysDeletesAndOpensDetail() {
        String[] author = Accounts.create("写诗的人");
        String[] me = Accounts.create("看诗的人");
        // Registers a 5000 ms duration for the voice URL with Robolectric's media player shadow,
        // so playback of that URL can be prepared.
        String voice = Steps.store().baseUrl() + "/res/voice.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(5000, 0));
        String pic = Steps.store().baseUrl() + "/res/avatar.png";
        // Pictures go in as one string and audio as a JSON array of url and duration; the duration
        // 5 is what the row shows as "5”".
        String theirs = Steps.publish(author, "窗外有雨", pic, "[{\"url\":\"" + voice + "\",\"duration\":5}]");
        String mine = Steps.publish(me, "今天也好", "", "");

        MainActivity main = Ui.login(me);
        PostListFragment all = plazaTab(main, PostListFragment.REQUEST_TAB_ALL_POST);
        RecyclerView list = all.getView().findViewById(R.id.recycler_view);
        Ui.waitFor("the posts", () -> Steps.row(list, "窗外有雨") != null && Steps.row(list, "今天也好") != null);
        View row = Steps.row(list, "窗外有雨");
        // Checks that the row takes the list's full width.
        assertEquals("a post row spans the list", list.getWidth(), row.getWidth());
        assertEquals("写诗的人", Steps.text(row, R.id.tv_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_list).getVisibility());
        assertEquals("5”", Steps.text(row, R.id.tv_audio_length));
        // The delete icon is hidden on another author's post and shown on one's own.
        assertEquals(View.GONE, row.findViewById(R.id.iv_del_post).getVisibility());

        // The same panel likes and then unlikes. Each time the server's like set is awaited before
        // the row's count is read, going from 1 back to 0.
        row.findViewById(R.id.userlike_panel).performClick();
        Ui.waitFor("the like", () -> Steps.post(theirs).mLikes.size() == 1);
        assertEquals("1", Steps.text(Steps.row(list, "窗外有雨"), R.id.tv_userlike_num));
        Steps.row(list, "窗外有雨").findViewById(R.id.userlike_panel).performClick();
        Ui.waitFor("the unlike", () -> Steps.post(theirs).mLikes.isEmpty());
        assertEquals("0", Steps.text(Steps.row(list, "窗外有雨"), R.id.tv_userlike_num));

        // The row is captured once, so the wait checks the animation on the view that was clicked.
        View voiceRow = Steps.row(list, "窗外有雨");
        voiceRow.findViewById(R.id.audio_panle).performClick();
        Ui.waitFor("playback", () -> ((AnimationDrawable) voiceRow.findViewById(R.id.iv_voice_anim).getBackground()).isRunning());

        Steps.row(list, "今天也好").findViewById(R.id.iv_del_post).performClick();
        // The delete confirmation is a BaseDialog shown under the tag "del_post".
        Ui.waitFor("the delete dialog", () -> main.getSupportFragmentManager().findFragmentByTag("del_post") != null);
        BaseDialog dialog = (BaseDialog) main.getSupportFragmentManager().findFragmentByTag("del_post");
        Steps.find(dialog.getView(), main.getString(R.string.delete)).performClick();
        // Both the stored post and its row must be gone.
        Ui.waitFor("the post removed", () -> Steps.post(mine) == null && Steps.row(list, "今天也好") == null);

        Steps.row(list, "窗外有雨").performClick();
        PostDetailActivity detail = Ui.next(PostDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.recycler_view);
        // The detail list shows the post itself as its first row, so waiting for the post's text
        // means the detail has loaded.
        Ui.waitFor("the detail", () -> Steps.row(comments, "窗外有雨") != null);
    }

    @Test
    public void ownPostListOpensFromThePlazaAvatar() {
        String[] me = Accounts.create("自己看");
        Steps.publish(me, "只给自己看的一条", "", "");
        MainActivity main = Ui.login(me);
        plazaTab(main, PostListFragment.REQUEST_TAB_ALL_POST);
        main.findViewById(R.id.home_post_plaza_avatar).performClick();
        PostListActivity own = Ui.next(PostListActivity.class);
        assertNotNull(Steps.find(own.getWindow().getDecorView(), "我的动态"));
        RecyclerView list = own.findViewById(R.id.recycler_view);
        Ui.waitFor("own posts", () -> Steps.row(list, "只给自己看的一条") != null);
        // On the user's own list the delete icon is visible.
        assertEquals(View.VISIBLE, Steps.row(list, "只给自己看的一条").findViewById(R.id.iv_del_post).getVisibility());
    }

    /** Taps a plaza tab; the pager's slide runs to its end, as the screen's frames run it. */
    private static void tab(MainActivity main, String title) {
        // Taps the tab whose text matches the title, then runs one second of main looper time for
        // the slide.
        Room.click(Steps.find(main.findViewById(R.id.tab_layout), title));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.viewpager).computeScroll(); // the slide's last frame
        main.findViewById(R.id.viewpager).computeScroll(); // its end: pages out of reach are let go
        // Runs whatever the end of the slide queued.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void plazaTabsBackAndForthListEachPostOnce() {
        String[] me = Accounts.create("来回看");
        Steps.publish(me, "先发的一条", "", "");
        MainActivity main = Ui.login(me);
        PostListFragment all = plazaTab(main, PostListFragment.REQUEST_TAB_ALL_POST);
        // Waits on the fragment's postList data, not on rows, because the count check below is
        // about the data.
        Ui.waitFor("the post", () -> all.postList.stream().anyMatch(p -> "先发的一条".equals(p.getContent())));
        tab(main, "关注");
        // The post is published while the "all" tab is away, so only a reload on return can show
        // it.
        Steps.publish(me, "后发的一条", "", "");
        tab(main, "全部");
        Ui.waitFor("the reload", () -> all.postList.stream().anyMatch(p -> "后发的一条".equals(p.getContent())));
        for (String content : new String[]{"先发的一条", "后发的一条"}) {
            // Each content must be present exactly once; a reload that appended to the old list
            // would count the first post twice.
            assertEquals(content, 1, all.postList.stream().filter(p -> content.equals(p.getContent())).count());
        }
    }

    private static PostPublishActivity openPublish(MainActivity main) {
        main.findViewById(R.id.home_post_plaze_new).performClick();
        return Ui.next(PostPublishActivity.class);
    }

    private static void type(PostPublishActivity publish, String text) {
        ((EditText) ((ViewGroup) publish.findViewById(R.id.et_content)).getChildAt(0)).setText(text);
    }

    /** Holds the record panel for ms of wall time (the recorder times takes by the wall clock). */
    private static void record(PostPublishActivity publish, long ms) throws InterruptedException {
        View panel = publish.findViewById(R.id.record_panel);
        // Both events use time 0 and position 0,0; only the down and up actions matter.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Runs 250 ms of looper time so the press handling starts before the real-time wait.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        // Real sleep, since looper time does not advance the wall clock: 2100 ms shows as "2”",
        // while 600 ms is refused as too short.
        Thread.sleep(ms);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void publishWithTextImageAndVoiceReachesThePlaza() throws Exception {
        String[] me = Accounts.create("发帖人");
        MainActivity main = Ui.login(me);
        RecyclerView list = plazaTab(main, PostListFragment.REQUEST_TAB_ALL_POST).getView().findViewById(R.id.recycler_view);
        main.findViewById(R.id.home_post_plaze_new).performClick();
        // Peeked here because Ui.next takes the started activity; Steps.result later needs this
        // intent to hand the result back to main.
        Intent toPublish = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        PostPublishActivity publish = Ui.next(PostPublishActivity.class);
        type(publish, "新的一天开始了");
        ReportUploadImgList slots = publish.findViewById(R.id.report_upload_img);
        // Tapping the first image slot opens the picker that Steps.pickImage answers; the slot
        // then holds the uploaded URL.
        Steps.child(slots, 0).findViewById(R.id.report_upload_img_item_content).performClick();
        Steps.pickImage(publish, Steps.image("sky.png"));
        Ui.waitFor("the image uploaded", () -> slots.getImgList().get(0) != null);

        record(publish, 2100);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.voice_layout).getVisibility());
        assertEquals("2”", Steps.text(publish.findViewById(R.id.voice_layout), R.id.tv_voice_length));
        // Writes three bytes at the recorded path, read from the private audioFilePath field, so
        // the publish step finds a non-empty file there.
        Files.write(new File((String) ReflectionHelpers.getField(publish, "audioFilePath")).toPath(), new byte[]{1, 2, 3});

        Steps.find(publish.findViewById(R.id.title_layout), "发布").performClick();
        Ui.waitFor("the post published", publish::isFinishing);
        assertEquals("发布成功", Ui.toast());
        Store.Post post = Steps.latest(me);
        assertEquals("新的一天开始了", post.mContent);
        // The stored post's first picture must be the URL the first slot holds.
        assertEquals(slots.getImgList().get(0), post.mPics.get(0));
        assertTrue(post.mAudio, post.mAudio.contains("/files/voice-"));
        // A post published without touching the plaza box is stored as public, mPublic 1.
        assertEquals(1, post.mPublic);

        Steps.result(main, toPublish, publish);
        Ui.waitFor("the new post in the plaza", () -> Steps.row(list, "新的一天开始了") != null);
    }

    @Test
    public void recordingWorksOnceThePermissionIsGranted() throws Exception {
        MainActivity main = Ui.login(Accounts.create("后授权"));
        plazaTab(main, PostListFragment.REQUEST_TAB_ALL_POST);
        // The microphone permission is denied before publish opens, so opening it starts
        // PermissionAc.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PostPublishActivity publish = openPublish(main);
        // getNextStartedActivity removes the permission intent, so the next started activity is
        // not left pending.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionAc.class.getName(), ask.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Grants the permission and returns RESULT_OK to the publish screen, after which recording
        // must work.
        shadowOf(publish).receiveResult(ask, Activity.RESULT_OK, null);
        record(publish, 2100);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.voice_layout).getVisibility());
    }

    @Test
    public void publishRefusesEmptyForbiddenAndShortTakesAndKeepsPrivatePostsOffThePlaza() throws Exception {
        String[] me = Accounts.create("守规矩");
        MainActivity main = Ui.login(me);
        plazaTab(main, PostListFragment.REQUEST_TAB_ALL_POST);
        // The forbidden word list must be loaded before the forbidden text is sent, or the check
        // could not refuse it.
        Steps.forbiddenWordsLoaded();
        PostPublishActivity publish = openPublish(main);
        View send = Steps.find(publish.findViewById(R.id.title_layout), "发布");
        send.performClick();
        // Sending with no text, image or audio gives the empty-content toast.
        assertEquals("请输入动态内容、图片或音频！", Ui.toast());
        type(publish, "一起来赌博吧");
        send.performClick();
        assertEquals(publish.getString(R.string.forbidden_invalid_hint), Ui.toast());
        record(publish, 600);
        assertEquals("录音时长太短！", Ui.toast());
        assertEquals(View.GONE, publish.findViewById(R.id.voice_layout).getVisibility());
        // None of the three refusals stored a post.
        assertNull(Steps.latest(me));

        type(publish, "悄悄话");
        ((CheckBox) publish.findViewById(R.id.ll_is_to_place)).setChecked(false);
        send.performClick();
        Ui.waitFor("the post published", publish::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(publish).getResultCode());
        assertEquals(0, Steps.latest(me).mPublic);
    }

    @Test
    public void detailPublishesCommentsLikesAndHandsTheChangeBack() {
        String[] author = Accounts.create("被评论的");
        String[] me = Accounts.create("评论的");
        String id = Steps.publish(author, "月色真美", "", "");
        MainActivity main = Ui.login(me);
        PostListFragment all = plazaTab(main, PostListFragment.REQUEST_TAB_ALL_POST);
        RecyclerView list = all.getView().findViewById(R.id.recycler_view);
        Ui.waitFor("the post", () -> Steps.row(list, "月色真美") != null);
        Steps.row(list, "月色真美").findViewById(R.id.commont_panel).performClick();
        // Peeked for the same reason as in the publish test: Steps.result needs it after the
        // detail closes.
        Intent toDetail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        PostDetailActivity detail = Ui.next(PostDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.recycler_view);
        Ui.waitFor("the detail", () -> Steps.row(comments, "月色真美") != null);

        ((EditText) detail.findViewById(R.id.et_publish_comment)).setText("风也温柔");
        detail.findViewById(R.id.tv_publish_comment).performClick();
        // The answer reloads the post as well: its old counts must be in before the like changes them.
        Ui.waitFor("the comment", () -> Steps.row(comments, "风也温柔") != null
                && "1".equals(Steps.text(Steps.row(comments, "月色真美"), R.id.tv_commont_num)));
        assertEquals("发表成功", Ui.toast());
        assertEquals("风也温柔", Steps.post(id).mComments.get(0).mContent);

        Steps.row(comments, "月色真美").findViewById(R.id.userlike_panel).performClick();
        Ui.waitFor("the like", () -> "1".equals(Steps.text(Steps.row(comments, "月色真美"), R.id.tv_userlike_num)));
        // The like is stored under the liking user's id, index 1 of the account.
        assertTrue(Steps.post(id).mLikes.contains(me[1]));

        detail.onBackPressed();
        // Going back sets the detail's result, and delivering it to main updates the plaza row's
        // like count to 1.
        Steps.result(main, toDetail, detail);
        Ui.waitFor("the row updated", () -> "1".equals(Steps.text(Steps.row(list, "月色真美"), R.id.tv_userlike_num)));
    }

    @Test
    public void commentsOfOnlyDigitsOrForbiddenWordsAreRefused() {
        String[] me = Accounts.create("挑剔的");
        String id = Steps.publish(me, "数字游戏", "", "");
        MainActivity main = Ui.login(me);
        plazaTab(main, PostListFragment.REQUEST_TAB_ALL_POST);
        Steps.forbiddenWordsLoaded();
        // Builds the detail screen directly with a "post_id" extra instead of opening it from a
        // row.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(main, PostDetailActivity.class).putExtra("post_id", id)).setup().get();
        EditText input = detail.findViewById(R.id.et_publish_comment);
        // An empty comment and a digits-only comment both give the same hint toast.
        for (String text : new String[]{"", "12345"}) {
            input.setText(text);
            detail.findViewById(R.id.tv_publish_comment).performClick();
            assertEquals(detail.getString(R.string.post_publish_comment_hint), Ui.toast());
        }
        input.setText("代开发票找我");
        detail.findViewById(R.id.tv_publish_comment).performClick();
        assertEquals(detail.getString(R.string.forbidden_invalid_hint), Ui.toast());
        // Lets any pending work finish before checking that no comment was stored.
        Steps.settle();
        assertTrue(Steps.post(id).mComments.isEmpty());
    }

    private static RecyclerView plazaWith(MainActivity main, String content) {
        RecyclerView list = plazaTab(main, PostListFragment.REQUEST_TAB_ALL_POST).getView().findViewById(R.id.recycler_view);
        // Waits until the post's row is shown, so callers can find it at once.
        Ui.waitFor("the post", () -> Steps.row(list, content) != null);
        return list;
    }

    @Test
    public void postSharesToWechatAsACardAndCountsTheShare() {
        String[] author = Accounts.create("分享者");
        String id = Steps.publish(author, "值得一看", "", "");
        MainActivity main = Ui.login(Accounts.create("转发者"));
        RecyclerView list = plazaWith(main, "值得一看");
        Steps.row(list, "值得一看").findViewById(R.id.forward_panel).performClick();
        Intent toShare = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        PostShareAc share = Ui.next(PostShareAc.class);
        assertEquals("值得一看", Steps.text(share, R.id.tv_content));
        // The share card is ready once its QR code image has a drawable.
        Ui.waitFor("the QR code", () -> ((ImageView) share.findViewById(R.id.post_share_bottom_qrcode)).getDrawable() != null);

        share.findViewById(R.id.post_share_wx_circle).performClick();
        Ui.waitFor("WeChat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Ui.next(WXEntryActivity.class);
        Ui.waitFor("the share reported", share::isFinishing);
        assertEquals(share.getString(R.string.share_success), Ui.toast());
        // A successful WeChat share raises the post's stored share count to 1, and the plaza row
        // shows it after the result is delivered.
        assertEquals(1, Steps.post(id).mShares);
        Steps.result(main, toShare, share);
        Ui.waitFor("the count", () -> "1".equals(Steps.text(Steps.row(list, "值得一看"), R.id.tv_forward_num)));
    }

    @Test
    public void wechatRefusalsShowTheirMessagesAndCountNothing() {
        String[] author = Accounts.create("没分享成");
        String id = Steps.publish(author, "分享不了", "", "");
        MainActivity main = Ui.login(author);
        Steps.row(plazaWith(main, "分享不了"), "分享不了").findViewById(R.id.forward_panel).performClick();
        PostShareAc share = Ui.next(PostShareAc.class);
        // Each pair holds an error code to return from WeChat and the string resource whose text
        // must be toasted for it.
        int[][] cases = {{-2, R.string.share_cancel}, {-4, R.string.share_deny}, {-5, R.string.share_unsupported}, {-1, R.string.share_unknown}};
        for (int[] c : cases) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = c[0];
            Bundle extras = new Bundle();
            // The response is written into extras, and a WXEntryActivity built with them plays
            // WeChat's answer to the share.
            resp.toBundle(extras);
            Robolectric.buildActivity(WXEntryActivity.class, new Intent(share, WXEntryActivity.class).putExtras(extras)).setup();
            assertEquals(share.getString(c[1]), Ui.toast());
        }
        // After every refusal the share screen stays open and the stored share count stays 0.
        assertFalse(share.isFinishing());
        assertEquals(0, Steps.post(id).mShares);
    }

    @Test
    public void quickMessageSendsThePostCardAndTextAndOpensTheChat() {
        String[] author = Accounts.create("被私信的");
        String[] me = Accounts.create("私信的");
        String id = Steps.publish(author, "有人聊聊吗", "", "");
        MainActivity main = Ui.login(me);
        RecyclerView list = plazaWith(main, "有人聊聊吗");
        Steps.row(list, "有人聊聊吗").findViewById(R.id.iv_quick_msg_post).performClick();
        Ui.waitFor("the quick message panel", () -> Steps.fragment(main, PostQuickMsgFrag.class, f -> f.getView() != null) != null);
        View panel = Steps.fragment(main, PostQuickMsgFrag.class, f -> true).getView();
        assertEquals("被私信的", Steps.text(panel, R.id.tv_name));
        // Sending with an empty input does nothing: no activity starts and no IM message is
        // stored.
        panel.findViewById(R.id.post_quick_msg_send).performClick();
        Steps.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(0, Steps.imMessages(author, me[1]).size());
        ((EditText) panel.findViewById(R.id.post_quick_msg_input)).setText("你好呀");
        panel.findViewById(R.id.post_quick_msg_send).performClick();
        Ui.waitFor("the chat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        P2PMessageActivity chat = Ui.next(P2PMessageActivity.class);
        Ui.waitFor("both messages", () -> Steps.imMessages(author, me[1]).size() == 2);
        // The first stored message is the post card, whose attachment contains the post id; the
        // second is the typed text.
        assertTrue(Steps.imMessages(author, me[1]).getJSONObject(0).getString("attach").contains(id));
        assertEquals("你好呀", Steps.imMessages(author, me[1]).getJSONObject(1).getString("content"));
        // Sending also closes the quick message panel.
        assertNull(Steps.fragment(main, PostQuickMsgFrag.class, f -> true));

        View root = chat.getWindow().getDecorView();
        Ui.waitFor("the card and the text", () -> Steps.find(root, "有人聊聊吗") != null && Steps.find(root, "你好呀") != null);
        View card = Steps.find(root, "有人聊聊吗");
        // The card's text view has no click listener, so the loop climbs to the nearest ancestor
        // that has one.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Ui.next(PostDetailActivity.class);
    }

    @Test
    public void imagePreviewShowsThePostsPicturesFullScreen() {
        String[] author = Accounts.create("摄影师");
        String base = Steps.store().baseUrl() + "/res/";
        // Three picture URLs joined by commas give three image views in the row.
        Steps.publish(author, "三张照片", base + "a.png," + base + "b.png," + base + "c.png", "");
        MainActivity main = Ui.login(author);
        ViewGroup pics = Steps.row(plazaWith(main, "三张照片"), "三张照片").findViewById(R.id.img_list);
        assertEquals(3, pics.getChildCount());
        pics.getChildAt(1).performClick();
        ImagePreviewActivity preview = Ui.next(ImagePreviewActivity.class);
        // Tapping child index 1 opens the preview at "2/3": the index shown starts at 1, out of
        // the 3 pictures.
        assertEquals("2/3", Steps.text(preview, R.id.title_layout_index));
        preview.findViewById(R.id.title_layout_back).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void refusedLikesAndDeletesShowTheServersMessage() {
        String[] author = Accounts.create("先赞过的");
        String[] me = Accounts.create("两台手机");
        String theirs = Steps.publish(author, "赞过一次", "", "");
        String mine = Steps.publish(me, "别处删了", "", "");
        MainActivity main = Ui.login(me);
        RecyclerView list = plazaWith(main, "赞过一次");
        // The like is already stored through the server, so tapping like in the app is a repeat
        // that the server refuses.
        Accounts.call("/api/userlike/add", true, "token", me[2], "posts_id", theirs);
        Steps.row(list, "赞过一次").findViewById(R.id.userlike_panel).performClick();
        Ui.waitFor("the refusal", () -> "重复点赞".equals(Ui.toast()));
        // The refused like leaves exactly one like on the stored post.
        assertEquals(1, Steps.post(theirs).mLikes.size());

        // The post is deleted through the server first, so the app's delete finds nothing; the
        // server's message is toasted and the row stays in the list.
        Accounts.call("/api/posts/delete", true, "token", me[2], "id", mine);
        Steps.row(list, "别处删了").findViewById(R.id.iv_del_post).performClick();
        Ui.waitFor("the delete dialog", () -> main.getSupportFragmentManager().findFragmentByTag("del_post") != null);
        Steps.find(main.getSupportFragmentManager().findFragmentByTag("del_post").getView(), main.getString(R.string.delete)).performClick();
        Ui.waitFor("the refusal", () -> "数据不存在".equals(Ui.toast()));
        assertNotNull(Steps.row(list, "别处删了"));
    }
}
