/*
 * Drives the contacts, feedback and report screens against the in-process test server, checking
 * both what the screens show and what the server's store recorded. Each test creates fresh
 * accounts, whose arrays carry the phone at index 0, the user id at 1 and the token at 2. Follows
 * and rooms are set up through direct API calls before the UI is walked. The row helper polls a
 * laid-out list for the child whose text view holds a given string, and ProfileJobsTest reuses it.
 * Follows, feedback and complaints are confirmed by reading the store directly.
 */
package com.sysanex.xiaoshijie.page.common;

import static com.sysanex.xiaoshijie.page.main.Screens.clickUntilToast;
import static com.sysanex.xiaoshijie.page.main.Screens.countText;
import static com.sysanex.xiaoshijie.page.main.Screens.started;
import static com.sysanex.xiaoshijie.page.main.Screens.title;
import static com.sysanex.xiaoshijie.page.main.Screens.titlePart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.page.main.MeFrag;
import com.sysanex.xiaoshijie.page.main.RoomDetailActivity;
import com.sysanex.xiaoshijie.page.main.Screens;
import com.sysanex.xiaoshijie.view.common.ContactChildList;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import stub.server.Store;

/** Jobs J12–J14: contacts with follow-back and "find him", feedback, reporting a user. */
@RunWith(AppTestRunner.class)
public class ContactReportJobsTest {
    /**
     * Shared with the server side. User fields are changed only while synchronized on it. Records
     * are counted before an action so that the new one can be read at the old size as its index.
     */
    private final Store mStore = TestServer.get().store();

    @Before
    public void setUp() {
        Screens.reset();
    }

    /** The row (a RecyclerView child) whose view textId shows text, once laid out. */
    static View row(ViewGroup list, int textId, String text) {
        // A one-element array lets the polling lambda hand the matched view out, since a lambda
        // cannot assign to a local variable.
        View[] found = new View[1];
        Ui.waitFor("row " + text, () -> {
            // Each evaluation advances the main looper by 20 ms so the adapter can bind and lay
            // out rows. Rows not yet present are simply not matched, and the condition is tried
            // again.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                // Children that lack the given view id are skipped instead of failing, so other
                // row types in the list do no harm.
                if (t != null && text.equals(t.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** What the server recorded (its JSON classes live outside the sandbox). */
    private static JSONObject sent(java.util.List<?> records, int index) {
        Object o = records.get(index);
        // Records are turned back into JSON through their string form, so a record only works here
        // if its toString yields a JSON object.
        return JSON.parseObject(o.toString());
    }

    private static ContactChildList list(ContactAc ac, int type) {
        ViewPager vp = ac.findViewById(R.id.contact_vp);
        // Pages are matched by their own type, not by pager position. If no child has the type,
        // the AssertionError names the missing one.
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (((ContactChildList) vp.getChildAt(i)).getType() == type) {
                return (ContactChildList) vp.getChildAt(i);
            }
        }
        throw new AssertionError("no list " + type);
    }

    @Test
    public void contactsFollowBackAndFindHim() {
        String[] me = Accounts.create("通讯录主");
        String[] friend = Accounts.create("好友甲");
        String[] fan = Accounts.create("粉丝乙");
        String[] idol = Accounts.create("偶像丙");
        String[] quiet = Accounts.create("路人丁");
        // Follows set up here: me follows friend, idol and quiet (3 watched), and friend and fan
        // follow me (2 fans). Only friend is mutual at first, so the friends count starts at 1.
        for (String[] u : new String[][]{friend, idol, quiet}) {
            Accounts.call("/api/follow/add", true, "token", me[2], "uid", u[1]);
        }
        for (String[] u : new String[][]{friend, fan}) {
            Accounts.call("/api/follow/add", true, "token", u[2], "uid", me[1]);
        }
        String roomid = Accounts.call("/api/room/create", false, "token", idol[2], "channel_id", "1", "name", "偶像的房间")
                .getJSONObject("body").getString("roomid");
        // The room id given to idol is what lets the button on idol's row open a room. Quiet has
        // none, so quiet's button only gives the not-in-room toast.
        synchronized (mStore) {
            mStore.user(idol[1]).mRoomId = roomid;
        }
        MeFrag meTab = Screens.me(me, "通讯录主");
        meTab.getView().findViewById(R.id.me_fan).performClick();
        ContactAc ac = Ui.next(ContactAc.class);
        // The title carries the fan count of 2 set above. Waiting for it means the list has loaded
        // before the empty view is checked.
        Ui.waitFor("fans title", () -> "粉丝(2)".equals(title(ac, R.id.contact_titlelayout)));
        assertEquals(View.GONE, ac.findViewById(R.id.contact_none).getVisibility());
        ContactChildList fans = list(ac, ContactAc.TYPE_FAN);
        TextView mutual = row(fans, R.id.contact_child_item_nick, "好友甲").findViewById(R.id.contact_child_item_hug_on);
        assertEquals("互相关注", mutual.getText().toString());
        assertFalse(mutual.isEnabled());
        TextView back = row(fans, R.id.contact_child_item_nick, "粉丝乙").findViewById(R.id.contact_child_item_hug_on);
        assertEquals("关注", back.getText().toString());
        // The follow-back is confirmed twice: first in the store's following set, then by the row
        // rebinding to the mutual label.
        back.performClick();
        Ui.waitFor("followed back", () -> mStore.user(me[1]).mFollowing.contains(fan[1]));
        Ui.waitFor("row rebound", () -> "互相关注".equals(((TextView) row(fans, R.id.contact_child_item_nick, "粉丝乙")
                .findViewById(R.id.contact_child_item_hug_on)).getText().toString()));

        ((ViewPager) ac.findViewById(R.id.contact_vp)).setCurrentItem(ContactAc.TYPE_WATCH);
        ContactChildList watch = list(ac, ContactAc.TYPE_WATCH);
        // Three watched users, matching the three follows made by me above.
        Ui.waitFor("watch title", () -> "关注(3)".equals(title(ac, R.id.contact_titlelayout)));
        clickUntilToast(row(watch, R.id.contact_child_item_nick, "路人丁").findViewById(R.id.contact_child_item_hug_on), "TA不在房间中");
        row(watch, R.id.contact_child_item_nick, "偶像丙").findViewById(R.id.contact_child_item_hug_on).performClick();
        // The room screen is detected by peeking at the next started activity. Its room_info extra
        // is JSON, and its roomid must be the room created for idol.
        Ui.waitFor("the room", () -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        assertEquals(roomid, JSON.parseObject(started(RoomDetailActivity.class).getStringExtra("room_info")).getString("roomid"));

        ((ViewPager) ac.findViewById(R.id.contact_vp)).setCurrentItem(ContactAc.TYPE_FRIEND);
        // The friends count is 2: friend from the start, plus fan after the follow-back above,
        // which is why this tab is checked last.
        Ui.waitFor("friends title", () -> "好友(2)".equals(title(ac, R.id.contact_titlelayout)));
        // In the friends list the follow button is hidden but keeps its space (INVISIBLE rather
        // than GONE).
        assertEquals(View.INVISIBLE, row(list(ac, ContactAc.TYPE_FRIEND), R.id.contact_child_item_nick, "粉丝乙")
                .findViewById(R.id.contact_child_item_hug_on).getVisibility());
    }

    @Test
    public void feedbackWithTypeTextAndImage() throws Exception {
        String[] user = Accounts.create("提意见");
        MeFrag me = Screens.me(user, "提意见");
        me.getView().findViewById(R.id.me_set_feedback).performClick();
        ReportActivity report = Ui.next(ReportActivity.class);
        assertEquals("意见反馈", title(report, R.id.report_titlelayout));
        // The type is picked by its label, and the server record later carries type 2 for this
        // choice.
        row(report.findViewById(R.id.report_type_list), R.id.report_type_item_content, "优化建议")
                .findViewById(R.id.report_type_item_content).performClick();
        countText(report, R.id.report_content, "希望加个夜间模式");
        ViewGroup imgs = report.findViewById(R.id.report_upload_img);
        // The upload area starts with one slot and has two after an image is picked. The second
        // slot is taken as the sign that the pick was applied.
        Ui.waitFor("upload slot", () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return imgs.getChildCount() == 1;
        });
        imgs.getChildAt(0).findViewById(R.id.report_upload_img_item_content).performClick();
        Screens.pickImage(report);
        Ui.waitFor("image slot filled", () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return imgs.getChildCount() == 2;
        });
        // Counting first makes the new record's index equal to the old size.
        int before = mStore.mFeedback.size();
        clickUntilToast(titlePart(report, R.id.report_titlelayout, 1), "提交成功");
        assertTrue(report.isFinishing());
        assertEquals(before + 1, mStore.mFeedback.size());
        JSONObject sent = sent(mStore.mFeedback, before);
        assertEquals(user[1], sent.getString("from"));
        assertEquals("希望加个夜间模式", sent.getString("content"));
        assertEquals("2", sent.getString("type"));
        // The enclosure must be a jpg URL under the test server's base URL. Quoting the base URL
        // keeps its dots and slashes literal in the pattern.
        assertTrue(sent.getString("enclosure").matches(java.util.regex.Pattern.quote(mStore.baseUrl()) + "/files/image-\\d+\\.jpg"));
    }

    @Test
    public void reportAUser() {
        String[] user = Accounts.create("举报人");
        String[] bad = Accounts.create("坏人");
        MainActivity main = Ui.login(user);
        // The report screen is opened for a user straight from that user's id, with no profile
        // screen in between.
        ReportActivity.startActivity(main, ReportActivity.TYPE_USER, bad[1]);
        ReportActivity report = Ui.next(ReportActivity.class);
        assertEquals("举报用户", title(report, R.id.report_titlelayout));
        View types = report.findViewById(R.id.report_type_list);
        // Two types are chosen, and the record carries 0,3 for them, so more than one type can be
        // sent in a single user report.
        row((ViewGroup) types, R.id.report_type_item_content, "色情低俗").findViewById(R.id.report_type_item_content).performClick();
        row((ViewGroup) types, R.id.report_type_item_content, "人身攻击").findViewById(R.id.report_type_item_content).performClick();
        countText(report, R.id.report_content, "骂人");
        int before = mStore.mComplaints.size();
        clickUntilToast(titlePart(report, R.id.report_titlelayout, 1), "提交成功");
        JSONObject sent = sent(mStore.mComplaints, before);
        assertEquals(bad[1], sent.getString("uid"));
        assertEquals("0,3", sent.getString("type"));
        assertEquals("骂人", sent.getString("content"));
        // No image was attached, so the record holds no value under the encloseure key.
        assertNull(sent.getString("encloseure"));
    }

    @Test
    public void reportNeedsTypeAndTextAndReachesRooms() {
        String[] user = Accounts.create("举报房间");
        MainActivity main = Ui.login(user);
        String roomid = Accounts.call("/api/room/create", false, "token", Accounts.create("房主戊")[2], "channel_id", "1",
                "name", "吵闹的房间").getJSONObject("body").getString("roomid");
        ReportActivity.startActivity(main, ReportActivity.TYPE_ROOM, roomid);
        ReportActivity report = Ui.next(ReportActivity.class);
        assertEquals("举报房间", title(report, R.id.report_titlelayout));
        View submit = titlePart(report, R.id.report_titlelayout, 1);
        countText(report, R.id.report_content, "太吵");
        // Checks come in order. With text but no type, the type message appears; with a type but
        // empty text, the content message appears; only when both are filled does the report
        // submit.
        clickUntilToast(submit, "请选择类型");
        View ad = row(report.findViewById(R.id.report_type_list), R.id.report_type_item_content, "广告骚扰")
                .findViewById(R.id.report_type_item_content);
        ad.performClick();
        countText(report, R.id.report_content, "");
        clickUntilToast(submit, "请填写内容");
        countText(report, R.id.report_content, "太吵");
        int before = mStore.mComplaints.size();
        clickUntilToast(submit, "提交成功");
        assertEquals(roomid, sent(mStore.mComplaints, before).getString("roomid"));
        // A room report carries the room's id under roomid, and this choice arrives as type 2.
        assertEquals("2", sent(mStore.mComplaints, before).getString("type"));
    }
}
