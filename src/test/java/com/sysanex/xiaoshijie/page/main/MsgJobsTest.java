/*
 * Checks the message tab and the chat entry points around it. The badge tests post likes and
 * comments through the server with a second account. They then read the badge bubbles and follow
 * them into the lists. The other tests open the system message list from the recent contacts, open
 * a chat from a recent contact, reply and send a picture from a room's private message panel, open
 * the info card from a room message's nick, and share a room screenshot to WeChat. Most steps poll
 * with Ui.waitFor, because server answers and IM delivery reach the views later than the call that
 * caused them.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.chat.view.RecentSysView;
import com.sysanex.xiaoshijie.chat.view.SingleTalkFrag;
import com.sysanex.xiaoshijie.chat.view.SysMsgList;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.page.room.ChatRoomPrivateMsgFrag;
import com.sysanex.xiaoshijie.page.common.WebAc;
import com.sysanex.xiaoshijie.view.base.bottomnavigation.BottomNavigationView;
import com.sysanex.xiaoshijie.view.room.PostLikeMsgView;
import com.sysanex.xiaoshijie.page.common.ShareAc;
import com.sysanex.xiaoshijie.page.set.MsgNotificationAc;
import com.sysanex.xiaoshijie.wxapi.WXEntryActivity;
import java.io.File;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class MsgJobsTest {

    /**
     * Selects bottom navigation index 2 and waits until a MsgFrag is visible. The second lookup
     * accepts any MsgFrag, since visibility has already been confirmed, and returns its root view.
     */
    private static View msgTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_nav)).check(2);
        Ui.waitFor("the message tab", () -> Steps.fragment(main, MsgFrag.class, f -> f.isVisible()) != null);
        return Steps.fragment(main, MsgFrag.class, f -> true).getView();
    }

    /**
     * Returns "" when the bubble is not VISIBLE, so a hidden bubble compares the same as "no
     * count"; the tests compare the result against "1" or "".
     */
    private static String bubble(View badge) {
        View b = badge.findViewById(R.id.post_like_msg_bubble);
        return b.getVisibility() == View.VISIBLE ? Steps.text(badge, R.id.post_like_msg_bubble) : "";
    }

    @Test
    public void likedAndCommentedMeListsFollowTheirBadges() {
        String[] me = Accounts.create("有人赞我");
        String[] fan = Accounts.create("爱点赞的");
        String id = Steps.publish(me, "晚霞很美", "", "");
        MainActivity main = Ui.login(me);
        View tab = msgTab(main);
        // The fan acts directly on the server with their own token; nothing in the app is touched,
        // so the badges must update from the server alone.
        Accounts.call("/api/userlike/add", true, "token", fan[2], "posts_id", id);
        Accounts.call("/api/comment/publish", true, "token", fan[2], "posts_id", id, "content", "真的很美");
        PostLikeMsgView likes = tab.findViewById(R.id.msg_frag_like);
        View comments = tab.findViewById(R.id.msg_frag_comment);
        Ui.waitFor("the badges", () -> "1".equals(bubble(likes)) && "1".equals(bubble(comments)));

        // Clicking the like entry clears its bubble straight away, which is checked before the
        // list activity is even taken.
        likes.performClick();
        assertEquals("", bubble(likes));
        MyCommentActivity liked = Ui.next(MyCommentActivity.class);
        assertNotNull(Steps.find(liked.getWindow().getDecorView(), "点赞我的"));
        RecyclerView likedList = liked.findViewById(R.id.recycler_view);
        Ui.waitFor("the like", () -> Steps.row(likedList, "爱点赞的") != null);
        // The like row is found by the fan's nick, and its text view must carry the fixed "liked
        // this post" wording.
        assertEquals("赞了这条动态", Steps.text(Steps.row(likedList, "爱点赞的"), R.id.text_view));

        comments.performClick();
        MyCommentActivity commented = Ui.next(MyCommentActivity.class);
        RecyclerView commentList = commented.findViewById(R.id.recycler_view);
        Ui.waitFor("the comment", () -> Steps.row(commentList, "真的很美") != null);
        // A comment row leads to the commented post: the detail must receive the published post's
        // id as its "post_id" extra.
        Steps.row(commentList, "真的很美").performClick();
        PostDetailActivity detail = Ui.next(PostDetailActivity.class);
        assertEquals(id, detail.getIntent().getStringExtra("post_id"));
    }

    @Test
    public void likesAreNotCountedWhileTheirNoticeIsSwitchedOff() {
        String[] me = Accounts.create("不想被打扰");
        String[] fan = Accounts.create("还在点赞的");
        String id = Steps.publish(me, "安静一会", "", "");
        MainActivity main = Ui.login(me);
        View tab = msgTab(main);
        MsgNotificationAc set = Ui.start(MsgNotificationAc.class);
        // Toggles the like notice off; the settings screen is then finished so the main activity
        // is in front again before the fan acts.
        set.findViewById(R.id.msg_notification_like).performClick();
        set.finish();
        Accounts.call("/api/userlike/add", true, "token", fan[2], "posts_id", id);
        Accounts.call("/api/comment/publish", true, "token", fan[2], "posts_id", id, "content", "还是要评论");
        // The comment was sent after the like, so waiting for the comment badge gives the like the
        // same time to arrive. An empty like bubble afterwards therefore means the like was not
        // counted.
        Ui.waitFor("the comment badge", () -> "1".equals(bubble(tab.findViewById(R.id.msg_frag_comment))));
        assertEquals("", bubble(tab.findViewById(R.id.msg_frag_like)));
        tab.findViewById(R.id.msg_frag_like).performClick();
        RecyclerView liked = Ui.next(MyCommentActivity.class).findViewById(R.id.recycler_view);
        // Lets pending work finish before the adapter is read; zero items means the like is also
        // left out of the liked list.
        Steps.settle();
        assertEquals(0, liked.getAdapter().getItemCount());
    }

    @Test
    public void systemMessagesOpenFromTheRecentContacts() {
        String[] me = Accounts.create("买车的");
        synchronized (Steps.store()) {
            // The purchase call below sends the same password, so it must be set on the store user
            // first, under the store's monitor.
            Steps.store().user(me[1]).mPayPassword = "135790";
        }
        MainActivity main = Ui.login(me);
        View tab = msgTab(main);
        // A decoration purchase by the user is what produces the one unread system message counted
        // below.
        Accounts.call("/api/decorate/buyDecorate", false, "token", me[2], "id", "c1", "password", "135790");
        // The entry is the parent of the text view that shows the system messages label in the
        // tab.
        RecentSysView entry = (RecentSysView) Steps.find(tab, "系统消息").getParent();
        Ui.waitFor("the unread system message", () -> entry.getUnreadCount() == 1);

        entry.performClick();
        SysMsgListAc list = Ui.next(SysMsgListAc.class);
        // Opening the list resets the entry's unread count to 0 at once.
        assertEquals(0, entry.getUnreadCount());
        SysMsgList rows = list.findViewById(R.id.sys_msg_list);
        Ui.waitFor("the notices", () -> Steps.row(rows, "你已成功购买小黄车") != null);
        View push = null;
        // Takes the first visible child that holds an image-text content view; the loop stops as
        // soon as push is set, and push stays null if no row has one.
        for (int i = 0; i < rows.getChildCount() && push == null; i++) {
            push = rows.getChildAt(i).findViewById(R.id.sys_msg_img_text_item_content) != null ? rows.getChildAt(i) : null;
        }
        // The content must begin with the notice header followed by a blank line; tapping this row
        // opens a WebAc.
        assertTrue(Steps.text(push, R.id.sys_msg_img_text_item_content).startsWith("小世界公告\n\n"));
        push.performClick();
        Ui.next(WebAc.class);
    }

    @Test
    public void recentContactOpensTheChatWithItsMessages() {
        String[] me = Accounts.create("收信人");
        String[] friend = Accounts.create("写信人");
        MainActivity main = Ui.login(me);
        View tab = msgTab(main);
        Steps.imText(friend, me[1], "在吗");
        Ui.waitFor("the contact", () -> Steps.find(tab, "在吗") != null);
        View contact = Steps.find(tab, "在吗");
        // The text view itself has no click listener, so the loop climbs to the nearest ancestor
        // that has one; such an ancestor has to exist for the loop to end.
        while (!contact.hasOnClickListeners()) {
            contact = (View) contact.getParent();
        }
        contact.performClick();
        P2PMessageActivity chat = Ui.next(P2PMessageActivity.class);
        Ui.waitFor("the message", () -> Steps.find(chat.getWindow().getDecorView(), "在吗") != null);
    }

    @Test
    public void roomPrivateMessagePanelOpensTheOneToOneChatForTextAndPictures() {
        String[] owner = Accounts.create("开房间的");
        String[] friend = Accounts.create("老朋友");
        String[] me = Accounts.create("进房间的");
        String roomid = Room.create(owner, "私聊测试房", null);
        // The visitor is logged in before entering the room. The friend's message below arrives
        // while the visitor is inside it.
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomid).get();
        Steps.imText(friend, me[1], "也在房间吗");
        room.findViewById(R.id.chat_room_menu_private_msg).performClick();
        // The private message button shows a ChatRoomPrivateMsgFrag inside the room activity, not
        // a new activity; the wait lasts until its view exists.
        Ui.waitFor("the panel", () -> Steps.fragment(room, ChatRoomPrivateMsgFrag.class, f -> f.getView() != null) != null);
        RecyclerView contacts = Steps.fragment(room, ChatRoomPrivateMsgFrag.class, f -> true).getView()
                .findViewById(R.id.chat_room_private_msg_list);
        Ui.waitFor("the contact", () -> Steps.row(contacts, "也在房间吗") != null);

        Steps.row(contacts, "也在房间吗").performClick();
        Ui.waitFor("the chat", () -> Steps.fragment(room, SingleTalkFrag.class, f -> f.getView() != null) != null);
        View talk = Steps.fragment(room, SingleTalkFrag.class, f -> true).getView();
        assertNotNull(Steps.find(talk, "老朋友"));
        RecyclerView messages = talk.findViewById(R.id.single_talk_list);
        Ui.waitFor("the history", () -> Steps.row(messages, "也在房间吗") != null);
        ((EditText) talk.findViewById(R.id.single_talk_input)).setText("在的");
        talk.findViewById(R.id.sinle_talk_input_send).performClick();
        // Both conditions are needed: the row proves the reply was drawn, and two stored messages
        // prove the server holds the friend's text plus the reply.
        Ui.waitFor("the reply", () -> Steps.row(messages, "在的") != null && Steps.imMessages(friend, me[1]).size() == 2);
        assertEquals("在的", Steps.imMessages(friend, me[1]).getJSONObject(1).getString("content"));
        // After chatting, the cached user info still belongs to the visitor, whose id is index 1
        // of the account.
        assertEquals(me[1], PreferenceManager.getUserInfo().getAccid());

        // Lets the text send finish before the input's more menu is opened for the picture.
        Steps.settle();
        talk.findViewById(R.id.single_talk_input_more).performClick();
        talk.findViewById(R.id.single_talk_input_menu_img).performClick();
        Steps.pickImage(room, Steps.image("photo.png"));
        // The picture is the third stored message, after the friend's text and the reply.
        Ui.waitFor("the picture", () -> Steps.imMessages(friend, me[1]).size() == 3);
        assertEquals("image", Steps.imMessages(friend, me[1]).getJSONObject(2).getString("type"));
        // The newest row, at the last child index, must hold the image message's content view.
        Ui.waitFor("the picture row", () -> Steps.child(messages, messages.getChildCount() - 1)
                .findViewById(R.id.single_talk_img_msg_item_content1) != null);
    }

    @Test
    public void roomMessageNickOpensTheInfoCard() {
        String[] owner = Accounts.create("房间主人");
        String[] guest = Accounts.create("路过的");
        String roomid = Room.create(owner, "名片测试房", null);
        Room.login(Accounts.create("看消息的"));
        RoomDetailActivity room = Room.enter(roomid).get();
        // The guest acts through ImPeer, entering the room and then sending to it, with no app
        // instance of their own.
        ImPeer peer = new ImPeer(guest);
        peer.post("room/enter", "roomId", roomid);
        JSONObject m = new JSONObject();
        m.put("uuid", java.util.UUID.randomUUID().toString());
        m.put("type", "text");
        m.put("content", "大家好");
        // The ext nick is what the room list prefixes to the text, giving the "nick content" line
        // searched for below.
        m.put("ext", JSON.parseObject("{\"nick\":\"路过的\",\"avatar\":\"\"}"));
        peer.post("room/send", "roomId", roomid, "msg", m);

        // A one-element array lets the lambda store the view it found, so the view can be used
        // after the wait.
        TextView[] line = new TextView[1];
        RecyclerView list = room.findViewById(R.id.room_detail_msglist);
        Ui.waitFor("the message", () -> (line[0] = bound(list, "路过的 大家好")) != null);
        Spanned text = (Spanned) line[0].getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span must cover exactly the nick, not the message text.
        assertEquals("路过的", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calls the span's onClick directly with the text view; no touch event is routed to the
        // span.
        links[0].onClick(line[0]);
        Ui.waitFor("the info card", () -> Steps.fragment(room, InfoCardFragment.class, f -> f.getView() != null
                && Steps.find(f.getView(), "路过的") != null) != null);
    }

    @Test
    public void roomScreenshotSharesToWechat() {
        String roomid = Room.create(Accounts.create("截图房主"), "截图测试房", null);
        Room.login(Accounts.create("截图的"));
        RoomDetailActivity room = Room.enter(roomid).get();
        room.findViewById(R.id.room_detail_cut).performClick();
        // The share screen starts some time after the click, so the wait is for a recorded start
        // before Ui.next takes it.
        Ui.waitFor("the share screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ShareAc share = Ui.next(ShareAc.class);
        // The "img_path" extra must name a file that exists on disk.
        assertTrue(new File(share.getIntent().getStringExtra("img_path")).exists());
        share.findViewById(R.id.share_wx).performClick();
        Ui.waitFor("WeChat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Ui.next(WXEntryActivity.class);
        // A successful WeChat return shows the share success toast and finishes the share screen.
        assertEquals(share.getString(R.string.share_success), Ui.toast());
        assertTrue(share.isFinishing());
    }

    /** The text view showing text in the list's rows, each bound as the list would (the room's list is not laid out here). */
    @SuppressWarnings("unchecked")
    private static TextView bound(RecyclerView list, String text) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created with each position's view type and bound, so every item is
            // checked whether or not it would be on screen; each check costs one holder.
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            for (TextView t : V.all(h.itemView, TextView.class)) {
                // The text is trimmed and must match exactly, so a line that only contains the
                // wanted text does not count.
                if (t.getText().toString().trim().equals(text)) {
                    return t;
                }
            }
        }
        // Returns null when no item matches, which lets the waitFor that calls this retry.
        return null;
    }
}
