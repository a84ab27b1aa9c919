/*
 * Robolectric tests that drive the personal-center screens end to end against the stub server.
 * Each test first sets up accounts, posts, rooms, follows or gift records through Accounts, Steps
 * and the Store. It then works the real activities with clicks and `Ui.waitFor` polling, and takes
 * each screen the app launches with `Ui.next`. Outcomes are checked both on screen and on the
 * server's Store records, and most Store access holds the Store's own lock. `openCenter` is the
 * common way into another user's center: it goes through a post's avatar on the plaza tab.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.view.base.bottomnavigation.BottomNavigationView;
import com.sysanex.xiaoshijie.page.common.EnterTextAc;
import com.sysanex.xiaoshijie.view.common.ReportUploadImgList;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import com.sysanex.xiaoshijie.view.room.IDView;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import stub.server.Store;

@RunWith(AppTestRunner.class)
public class ProfileJobsTest {

    /** Logs in as me and opens the author's center from the avatar of the author's post in the plaza. */
    private static PersonalCenterActivity openCenter(String[] me, String[] author, String content) {
        // Logs in as `me`; tab index 1 of the bottom bar is then checked, and the code below
        // treats it as the plaza.
        MainActivity main = Ui.login(me);
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_nav)).check(1);
        // The plaza is the PostListFragment whose tag is 3. The wait needs its view to exist
        // because the next line calls `getView()` on it directly.
        Ui.waitFor("the plaza", () -> Steps.fragment(main, PostListFragment.class, f -> f.tag == 3 && f.getView() != null) != null);
        RecyclerView list = Steps.fragment(main, PostListFragment.class, f -> f.tag == 3).getView().findViewById(R.id.recycler_view);
        // The row only appears once the list has loaded from the server, so the avatar click must
        // wait for it.
        Ui.waitFor("the post", () -> Steps.row(list, content) != null);
        Steps.row(list, content).findViewById(R.id.avatar).performClick();
        PersonalCenterActivity center = Ui.next(PersonalCenterActivity.class);
        // The center counts as loaded when its name equals the name on the post row the user
        // tapped.
        Ui.waitFor("the profile", () -> Steps.text(center, R.id.tv_name).equals(Steps.text(Steps.row(list, content), R.id.tv_name)));
        return center;
    }

    @Test
    public void otherUsersCenterShowsProfilePostsRoomAndOpensTheChat() {
        // Account arrays are used with [1] as the user id and [2] as the token, as the calls below
        // pass them.
        String[] him = Accounts.create("房间里的人");
        String[] me = Accounts.create("来访的人");
        Steps.publish(him, "周末去爬山", Steps.store().baseUrl() + "/res/a.png", "");
        // He creates a room in channel 1 and is then reported as entering it, which is what the
        // check on `is_in_room_panel` below expects to be visible.
        String roomid = Accounts.call("/api/room/create", false, "token", him[2], "channel_id", "1", "name", "山顶")
                .getJSONObject("body").getString("roomid");
        Accounts.call("/api/service/reportUserEnterRoom", true, "token", him[2], "roomid", roomid);

        PersonalCenterActivity center = openCenter(me, him, "周末去爬山");
        // The post count reading "1" shows that his single post has been fetched.
        Ui.waitFor("the posts", () -> "1".equals(Steps.text(center, R.id.tv_dongtai_num)));
        assertEquals(him[1], ((IDView) center.findViewById(R.id.tv_id)).getData());
        assertEquals(1, ((RecyclerView) center.findViewById(R.id.dt_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, center.findViewById(R.id.title_edit).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.is_in_room_panel).getVisibility());

        // The posts panel opens a list titled 他的动态, which then shows his post.
        center.findViewById(R.id.dongtai_panel).performClick();
        PostListActivity posts = Ui.next(PostListActivity.class);
        assertNotNull(Steps.find(posts.getWindow().getDecorView(), "他的动态"));
        Ui.waitFor("his posts", () -> Steps.row(posts.findViewById(R.id.recycler_view), "周末去爬山") != null);

        center.findViewById(R.id.tv_message).performClick();
        P2PMessageActivity chat = Ui.next(P2PMessageActivity.class);
        // The chat input bar is reached by position: the third child of the content's first child,
        // holding the EditText at 0 and the send Button at 1. A change to the chat layout breaks
        // this path.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        ((EditText) bar.getChildAt(0)).setText("一起去吗");
        ((Button) bar.getChildAt(1)).performClick();
        // Delivery is checked on the server side, as IM messages held for him from `me[1]`.
        Ui.waitFor("the message", () -> Steps.imMessages(him, me[1]).size() == 1);
        assertEquals("一起去吗", Steps.imMessages(him, me[1]).getJSONObject(0).getString("content"));

        center.findViewById(R.id.is_in_room_panel).performClick();
        // The room screen is only checked as a started intent. The intent is peeked first and then
        // taken with `getNextStartedActivity`, so it is consumed and not left for later checks.
        Ui.waitFor("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(RoomDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownCenterOffersEditAndPublishAndCountsOwnPosts() {
        String[] me = Accounts.create("看自己的");
        Steps.publish(me, "自己的第一条", "", "");
        Steps.publish(me, "自己的第二条", "", "");
        MainActivity main = Ui.login(me);
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_nav)).check(3);
        Ui.waitFor("the me tab", () -> main.findViewById(R.id.me_avatar) != null);
        main.findViewById(R.id.me_avatar).performClick();
        PersonalCenterActivity center = Ui.next(PersonalCenterActivity.class);
        // Two posts were published, so the count must reach "2".
        Ui.waitFor("the own posts", () -> "2".equals(Steps.text(center, R.id.tv_dongtai_num)));
        assertEquals("看自己的", Steps.text(center, R.id.tv_name));
        assertEquals(View.GONE, center.findViewById(R.id.follow_action).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.is_in_room_panel).getVisibility());
        center.findViewById(R.id.tv_push_dongtai).performClick();
        Ui.next(PostPublishActivity.class);
        center.findViewById(R.id.title_edit).performClick();
        Ui.next(SelfInfoEditActivity.class);

        // Built directly with `isMineCenter` false but with his own uid. The asserts expect the
        // follow action hidden and edit shown, so this center is still treated as his own.
        PersonalCenterActivity byUid = Robolectric.buildActivity(PersonalCenterActivity.class, new Intent(main, PersonalCenterActivity.class)
                .putExtra("isMineCenter", false).putExtra("uid", me[1])).setup().get();
        Ui.waitFor("the profile", () -> "看自己的".equals(Steps.text(byUid, R.id.tv_name)));
        assertEquals(View.GONE, byUid.findViewById(R.id.follow_action).getVisibility());
        assertEquals(View.VISIBLE, byUid.findViewById(R.id.title_edit).getVisibility());
    }

    @Test
    public void followAndUnfollowFromTheCenter() {
        String[] him = Accounts.create("被关注的");
        String[] me = Accounts.create("关注别人的");
        Steps.publish(him, "求关注", "", "");
        PersonalCenterActivity center = openCenter(me, him, "求关注");
        // The label is "+关注" when not following and "+取消关注" when following; each tap flips it once
        // the server answers.
        assertEquals("+关注", Steps.text(center, R.id.tv_follow));
        center.findViewById(R.id.tv_follow).performClick();
        Ui.waitFor("followed", () -> "+取消关注".equals(Steps.text(center, R.id.tv_follow)));
        assertTrue(following(me, him));
        center.findViewById(R.id.tv_follow).performClick();
        Ui.waitFor("unfollowed", () -> "+关注".equals(Steps.text(center, R.id.tv_follow)));
        assertFalse(following(me, him));
        center.onBackPressed();
        // Leaving the center by back sets RESULT_OK for the caller.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(center).getResultCode());
    }

    /**
     * Reads the follow list on the server's user record while holding the Store's monitor, the
     * same lock the seeding code takes.
     */
    private static boolean following(String[] me, String[] him) {
        synchronized (Steps.store()) {
            return Steps.store().user(me[1]).mFollowing.contains(him[1]);
        }
    }

    @Test
    public void giftWallListsTheGiftsReceived() {
        String[] him = Accounts.create("收礼的");
        String[] me = Accounts.create("送礼的");
        Steps.publish(him, "谢谢礼物", "", "");
        // A gift given in a room (the room's part is area C's): the server's record of it.
        Object gift = Steps.seed("gifts", 0);
        synchronized (Steps.store()) {
            Store.GiftRecord g = new Store.GiftRecord();
            g.mFrom = me[1];
            g.mTo = him[1];
            // The gift is set by reflection rather than by direct field assignment.
            ReflectionHelpers.setField(g, "mGift", gift);
            // A count of 3 is what the wall must show as "×3".
            g.mNum = 3;
            Steps.store().mGiftRecords.add(g);
        }
        PersonalCenterActivity center = openCenter(me, him, "谢谢礼物");
        RecyclerView strip = center.findViewById(R.id.gifts_recycler_view);
        // One gift record gives one entry in the strip on the center.
        Ui.waitFor("the gift strip", () -> strip.getAdapter().getItemCount() == 1);
        center.findViewById(R.id.receive_gifts_panel).performClick();
        GiftsReceivedWallActivity wall = Ui.next(GiftsReceivedWallActivity.class);
        RecyclerView gifts = wall.findViewById(R.id.recycler_view);
        // Captures the value of the `gift_name` field from the gift's JSON text. Everything else
        // in the string is dropped by the greedy `.*` on both sides.
        String name = gift.toString().replaceAll(".*\"gift_name\":\"([^\"]*)\".*", "$1");
        Ui.waitFor("the wall", () -> Steps.row(gifts, name) != null);
        assertEquals("×3", Steps.text(Steps.row(gifts, name), R.id.gift_item_value));
        assertEquals(View.VISIBLE, wall.findViewById(R.id.tv_give_gifts).getVisibility());

        // 送礼物 opens the light gift panel for him; a gift sent there reaches him and his wall.
        synchronized (Steps.store()) {
            // He is given 10 coins. After one gift the wait expects charm 1 and coins 9, that is
            // 10 − 1.
            Steps.store().user(me[1]).mCoin = 10;
        }
        wall.findViewById(R.id.tv_give_gifts).performClick();
        GiftJobsTest.gift(wall, name);
        // The panel opened from the wall must be in light mode, read from its private `mLightMode`
        // flag.
        assertTrue(ReflectionHelpers.getField(Steps.fragment(wall, SendGiftFrag.class, f -> true), "mLightMode"));
        // This button sends the gift chosen by `GiftJobsTest.gift`.
        Room.dialog(wall, SendGiftFrag.class).findViewById(R.id.send_choose_count_right).performClick();
        Ui.waitFor("the gift given", () -> Steps.store().user(him[1]).mCharm == 1 && Steps.store().user(me[1]).mCoin == 9);
        ((XRecyclerView) gifts).refresh();
        Ui.waitFor("the wall", () -> "×4".equals(Steps.text(Steps.row(gifts, name), R.id.gift_item_value)));
    }

    /** Types into the text screen the app opened and saves; the result goes back to the caller. */
    private static void enterText(SelfInfoEditActivity edit, String text) {
        // The launch intent is peeked before `Ui.next` consumes it, so `Steps.result` can hand
        // EnterTextAc's result back to the editor as the host would.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        EnterTextAc enter = Ui.next(EnterTextAc.class);
        // The real EditText is the first child of the counting edit-text view.
        EditText input = (EditText) ((ViewGroup) enter.findViewById(R.id.enter_text_countedittext)).getChildAt(0);
        input.setText(text);
        // Save is found by its 保存 text inside the title bar, not by an id.
        Steps.find(enter.findViewById(R.id.enter_text_titlelayout), "保存").performClick();
        Steps.result(edit, started, enter);
    }

    @Test
    public void ownProfileEditsAvatarCoverNickBirthCityAndIntro() {
        String[] me = Accounts.create("改名前");
        MainActivity main = Ui.login(me);
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_nav)).check(3);
        Ui.waitFor("the me tab", () -> main.findViewById(R.id.me_set_top) != null);
        main.findViewById(R.id.me_set_top).performClick();
        SelfInfoEditActivity edit = Ui.next(SelfInfoEditActivity.class);
        assertEquals("改名前", Steps.text(edit, R.id.self_info_edit_nick));

        edit.findViewById(R.id.self_info_edit_nick_layout).performClick();
        enterText(edit, "改名后");
        Ui.waitFor("the nick", () -> "改名后".equals(Steps.text(edit, R.id.self_info_edit_nick)));
        // A successful nick change shows the `update_suc` toast.
        assertEquals(edit.getString(R.string.update_suc), Ui.toast());
        edit.findViewById(R.id.self_info_edit_signature_layout).performClick();
        enterText(edit, "山高水长");
        Ui.waitFor("the intro", () -> "山高水长".equals(Steps.text(edit, R.id.self_info_edit_signature)));

        edit.findViewById(R.id.self_info_edit_birthday_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2001, 4, 9) is expected to show as "2001-05-09".
        date.updateDate(2001, 4, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor("the birth", () -> "2001-05-09".equals(Steps.text(edit, R.id.self_info_edit_birthday)));

        edit.findViewById(R.id.self_info_edit_city_layout).performClick();
        // The city is picked in two dialogs. Item 1 of the first list is tapped, the looper is
        // idled so the second dialog opens, and then item 0 of that one is tapped.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Ui.waitFor("the city", () -> Steps.text(edit, R.id.self_info_edit_city).trim().contains(" "));
        // The field reads "province city", so splitting on the space gives the two values that are
        // checked on the server record.
        String[] city = Steps.text(edit, R.id.self_info_edit_city).split(" ");

        edit.findViewById(R.id.self_info_edit_avatar_layout).performClick();
        Steps.pickImage(edit, Steps.image("face.png"));
        // The avatar counts as done once the server's avatar URL points under "/files/avatar-".
        Ui.waitFor("the avatar", () -> Steps.store().user(me[1]).mAvatar.contains("/files/avatar-"));
        ReportUploadImgList covers = edit.findViewById(R.id.self_info_edit_upload_img);
        // Tapping the first cover slot starts the image pick for the cover.
        Steps.child(covers, 0).findViewById(R.id.report_upload_img_item_content).performClick();
        Steps.pickImage(edit, Steps.image("cover.png"));
        Ui.waitFor("the cover", () -> covers.getImgList().get(0) != null);

        // The final checks read the server's user record, so they prove each edit was saved and
        // not only shown.
        synchronized (Steps.store()) {
            Store.User u = Steps.store().user(me[1]);
            assertEquals("改名后", u.mNick);
            assertEquals("山高水长", u.mIntro);
            assertEquals("2001-05-09", u.mBirth);
            assertEquals(city[0], u.mProvince);
            assertEquals(city[1], u.mCity);
            assertTrue(u.mAvatar, u.mAvatar.contains("/files/avatar-"));
            assertEquals(covers.getImgList().get(0), u.mCovers.get(0));
        }
    }

    @Test
    public void refusedFollowChangesShowTheServersMessageAndForbiddenNicksAreRefused() {
        String[] him = Accounts.create("别处取关");
        String[] me = Accounts.create("两台手机的");
        Steps.publish(him, "取关试试", "", "");
        // Follows him through the API, so the center opens already showing "+取消关注".
        Accounts.call("/api/follow/add", true, "token", me[2], "uid", him[1]);
        PersonalCenterActivity center = openCenter(me, him, "取关试试");
        assertEquals("+取消关注", Steps.text(center, R.id.tv_follow));
        // Unfollows behind the app's back. The tap that follows is refused by the server with
        // "数据不存在", and the label stays "+取消关注".
        Accounts.call("/api/follow/delete", true, "token", me[2], "uid", him[1]);
        center.findViewById(R.id.tv_follow).performClick();
        Ui.waitFor("the refusal", () -> "数据不存在".equals(Ui.toast()));
        assertEquals("+取消关注", Steps.text(center, R.id.tv_follow));

        // Forbidden words are loaded before the editor opens, so the nick "赌博高手" meets the check.
        Steps.forbiddenWordsLoaded();
        // The editor is built directly with the cached user info, passed as JSON in `user_info`.
        SelfInfoEditActivity edit = Robolectric.buildActivity(SelfInfoEditActivity.class, new Intent(center, SelfInfoEditActivity.class)
                .putExtra("user_info", JsonUtil.toJson(UserInfoCache.getInstance().getUserInfo()))).setup().get();
        edit.findViewById(R.id.self_info_edit_nick_layout).performClick();
        EnterTextAc enter = Ui.next(EnterTextAc.class);
        ((EditText) ((ViewGroup) enter.findViewById(R.id.enter_text_countedittext)).getChildAt(0)).setText("赌博高手");
        Steps.find(enter.findViewById(R.id.enter_text_titlelayout), "保存").performClick();
        assertEquals(enter.getString(R.string.forbidden_invalid_hint), Ui.toast());
        // A refused nick leaves the text screen open, and the nick stored on the server stays
        // unchanged.
        assertFalse(enter.isFinishing());
        synchronized (Steps.store()) {
            assertEquals("两台手机的", Steps.store().user(me[1]).mNick);
        }
    }
}
