package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.common.WebAc;
import com.sysanex.xiaoshijie.page.AuthAc;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import stub.server.im.ImServer;

/** Area D message-tab jobs: like and comment badges and lists, recent contacts, system messages. */
@RunWith(AppTestRunner.class)
public class Msg2JobsTest {

    /** The author's post, liked and commented by a fan's phone; returns {postId}. */
    private static String likedAndCommented(String[] author, String[] fan) {
        String id = Msg2Steps.publish(author, "今天的晚霞");
        Accounts.call("/api/userlike/add", true, "token", fan[2], "posts_id", id);
        Accounts.call("/api/comment/publish", true, "token", fan[2], "posts_id", id, "content", "真好看");
        return id;
    }

    @Test
    public void likeAndCommentBadgesCountAndClear() {
        String[] author = Accounts.create("晚霞作者");
        Msg2Steps.login(author);
        likedAndCommented(author, Accounts.create("点赞粉丝"));
        // The badges count what came since they were last seen, when the app comes back.
        Ui.start(AuthAc.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View tab = Msg2Steps.msgTab(Ui.next(MainActivity.class));
        TextView like = tab.findViewById(R.id.msg_frag_like).findViewById(R.id.post_like_msg_bubble);
        TextView comment = tab.findViewById(R.id.msg_frag_comment).findViewById(R.id.post_like_msg_bubble);
        Ui.waitFor("both badges", () -> like.getVisibility() == View.VISIBLE && comment.getVisibility() == View.VISIBLE);
        assertEquals("1", like.getText().toString());
        assertEquals("1", comment.getText().toString());

        tab.findViewById(R.id.msg_frag_like).performClick();
        assertEquals(View.GONE, like.getVisibility());
        assertEquals(View.VISIBLE, comment.getVisibility());
        assertEquals(2, Msg2Steps.p2p(author, ImServer.SYSTEM_ACCOUNT).size());
    }

    @Test
    public void likedAndCommentedListsShowTheFanAndOpenThePost() {
        String[] author = Accounts.create("列表作者");
        String id = likedAndCommented(author, Accounts.create("评论粉丝"));
        View tab = Msg2Steps.msgTab(Msg2Steps.login(author));
        tab.findViewById(R.id.msg_frag_like).performClick();
        MyCommentActivity likes = Ui.next(MyCommentActivity.class);
        Ui.waitFor("the like", () -> Msg2Steps.find(likes.getWindow().getDecorView(), "赞了这条动态") != null);
        assertNotNull(Msg2Steps.find(likes.getWindow().getDecorView(), "评论粉丝"));
        assertNotNull(Msg2Steps.find(likes.getWindow().getDecorView(), "点赞我的"));
        assertNull(Msg2Steps.find(likes.getWindow().getDecorView(), "真好看"));

        tab.findViewById(R.id.msg_frag_comment).performClick();
        MyCommentActivity comments = Ui.next(MyCommentActivity.class);
        Ui.waitFor("the comment", () -> Msg2Steps.find(comments.getWindow().getDecorView(), "真好看") != null);
        Msg2Steps.click(Msg2Steps.find(comments.getWindow().getDecorView(), "真好看"));
        PostDetailActivity detail = Ui.next(PostDetailActivity.class);
        assertEquals(id, detail.getIntent().getStringExtra("post_id"));
        synchronized (Msg2Steps.store()) {
            assertEquals(1, Msg2Steps.store().mPosts.get(id).mLikes.size());
        }
    }

    @Test
    public void recentContactsShowThePeerAndOpenTheChatWithThePostCard() {
        String[] author = Accounts.create("卡片作者");
        String[] me = Accounts.create("卡片读者");
        String id = Msg2Steps.publish(author, "一起看海吧");
        JSONObject card = new JSONObject();
        card.put("posts_id", id);
        card.put("content", "一起看海吧");
        card.put("pic_url", "");
        card.put("type", 1);
        card.put("duration", 0);
        Msg2Steps.im(author, "p2p/send", "msg", Msg2Steps.msg(me[1], "custom", null, Msg2Steps.attach(7, card), null));
        Msg2Steps.im(author, "p2p/send", "msg", Msg2Steps.msg(me[1], "text", "来聊聊", null, null));
        View tab = Msg2Steps.msgTab(Msg2Steps.login(me));
        Ui.waitFor("the peer", () -> Msg2Steps.find(tab, "卡片作者") != null && Msg2Steps.find(tab, "来聊聊") != null);
        assertNotNull(Msg2Steps.find(tab, "系统消息"));
        View row = (View) Msg2Steps.find(tab, "卡片作者").getParent().getParent();
        assertNotNull(Msg2Steps.find(row, "2"));

        Msg2Steps.click(Msg2Steps.find(tab, "卡片作者"));
        P2PMessageActivity chat = Ui.next(P2PMessageActivity.class);
        View root = chat.getWindow().getDecorView();
        Ui.waitFor("the card and the text", () -> Msg2Steps.find(root, "一起看海吧") != null && Msg2Steps.find(root, "来聊聊") != null);
        Ui.waitFor("the unread cleared", () -> Msg2Steps.im(me, "recent/list").getJSONArray("data").stream()
                .anyMatch(o -> author[1].equals(((JSONObject) o).getString("id")) && ((JSONObject) o).getIntValue("unread") == 0));
        Msg2Steps.click(Msg2Steps.find(root, "一起看海吧"));
        PostDetailActivity detail = Ui.next(PostDetailActivity.class);
        assertEquals(id, detail.getIntent().getStringExtra("post_id"));
    }

    @Test
    public void systemMessagesListBackendNoticesAndOpenThePush() {
        String[] me = Accounts.create("系统读者");
        View tab = Msg2Steps.msgTab(Msg2Steps.login(me));
        synchronized (Msg2Steps.store()) {
            Msg2Steps.store().user(me[1]).mPayPassword = "123456";
        }
        Accounts.call("/api/decorate/buyDecorate", false, "token", me[2], "id", "c1");
        JSONObject message = new JSONObject();
        message.put("name", "春节活动");
        message.put("content", "房间送礼翻倍");
        message.put("cover_url", "");
        message.put("url", "http://127.0.0.1/activity");
        JSONObject push = new JSONObject();
        push.put("sender", new JSONObject());
        push.put("message", message);
        // No backend path sends a system push (104): it stands for the operators' broadcast in the system room.
        TestServer.get().im().sendRoomCustomMessage(ImServer.SYSTEM_ROOM, ImServer.SYSTEM_ACCOUNT, Msg2Steps.attach(104, push));
        View entry = (View) Msg2Steps.find(tab, "系统消息").getParent();
        TextView bubble = (TextView) ((android.view.ViewGroup) entry).getChildAt(2);
        Ui.waitFor("the system count", () -> "2".equals(bubble.getText().toString()) && bubble.getVisibility() == View.VISIBLE);

        entry.performClick();
        assertEquals(View.GONE, bubble.getVisibility());
        SysMsgListAc list = Ui.next(SysMsgListAc.class);
        View root = list.getWindow().getDecorView();
        Ui.waitFor("both notices", () -> Msg2Steps.find(root, "你已成功购买小黄车") != null && Msg2Steps.find(root, "房间送礼翻倍") != null);
        Msg2Steps.click(Msg2Steps.find(root, "房间送礼翻倍"));
        WebAc web = Ui.next(WebAc.class);
        assertTrue(web.getIntent().getExtras().toString().contains("http://127.0.0.1/activity"));
        synchronized (Msg2Steps.store()) {
            assertTrue(Msg2Steps.store().user(me[1]).mOwned.containsKey("c1"));
        }
    }
}
