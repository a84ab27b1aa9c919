/*
 * Robolectric tests of what an owner does to a room and of room side effects: settings for name,
 * cover, background, public screen and lock; removing an admin and a black-list entry; editing the
 * announcement with the forbidden-word check; the foreground notification; and a screenshot
 * opening the share screen. The static helpers make up the shared path: makeRoom creates the room
 * on the backend and lifts it in the store, enter logs in and taps the room's card on the 娱乐 tab,
 * and menu opens the room menu and taps an item. Each test then checks the Store.Room fields the
 * app changed through its backend calls. The same reset runs before and after every test.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.MediaStore;
import org.robolectric.shadows.ShadowLooper;
import com.sysanex.xiaoshijie.page.common.ShareAc;
import android.content.ContentValues;
import android.app.Notification;
import com.alibaba.fastjson.JSON;
import com.sysanex.xiaoshijie.page.room.VoiceRoomService;
import org.robolectric.Robolectric;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sysanex.xiaoshijie.page.common.EnterTextAc;
import com.sysanex.xiaoshijie.view.base.ChooseImgActivity;
import com.sysanex.xiaoshijie.view.base.CountEditText;
import com.sysanex.xiaoshijie.view.base.SetToggleView;
import com.sysanex.xiaoshijie.view.room.PasswordVerificationFrag;
import java.io.File;
import java.io.FileOutputStream;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.page.common.ForbiddenManager;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.server.Store;

@RunWith(AppTestRunner.class)
public class RoomManageJobsTest {

    @Before
    @After
    public void reset() {
        V.reset();
    }

    /** The owner makes a room in channel 娱乐 through the backend; returns its id. */
    public static String makeRoom(String[] owner, String name) {
        // The id comes from the roomid field inside the reply's body object.
        String id = Accounts.call("/api/room/create", false, "token", owner[2], "channel_id", "2", "name", name)
                .getJSONObject("body").getString("roomid");
        Store store = TestServer.get().store();
        synchronized (store) {
            // A later creation time and the owner counted online are the two fields RoomJobsTest
            // zeroes to push rooms down the list; raising them ranks this room ahead of leftovers
            // from earlier tests.
            store.mRooms.get(id).mCreated += 1000000;
            store.mRooms.get(id).mOnline.add(owner[1]);
        }
        return id;
    }

    /** Logs in and enters the room through its card on the home page, as a user does. */
    public static RoomDetailActivity enter(String[] user, String name) {
        // This overload logs in first, then follows the same path as the one below.
        return enter(Ui.login(user), name);
    }

    public static RoomDetailActivity enter(MainActivity main, String name) {
        // The 娱乐 tab is picked first because makeRoom creates rooms in that channel.
        Ui.waitFor("the 娱乐 tab", () -> V.text(main, "娱乐") != null);
        V.text(main, "娱乐").performClick();
        Ui.waitFor("the room's card", () -> V.text(main, name) != null);
        V.tapRow(V.text(main, name));
        Ui.waitFor("the room screen", () -> V.peek() != null);
        return Ui.next(RoomDetailActivity.class);
    }

    /** Opens the room's menu and taps item. */
    static void menu(RoomDetailActivity room, String item) {
        room.findViewById(R.id.room_detail_menu).performClick();
        Ui.waitFor("the menu item " + item, () -> V.dialog(room, MoreMenuFragment.class) != null
                && V.text(V.dialog(room, MoreMenuFragment.class), item) != null);
        // The tap goes to the item's row, not only to its text.
        V.tapRow(V.text(V.dialog(room, MoreMenuFragment.class), item));
    }

    @Test
    public void ownerChangesNameCoverBackgroundLockAndPublicScreen() throws Exception {
        String[] owner = Accounts.create("房主设置");
        String id = makeRoom(owner, "旧房名");
        Store.Room stored = TestServer.get().store().mRooms.get(id);
        RoomDetailActivity room = enter(owner, "旧房名");
        menu(room, "房间设置");
        ChatRoomSettingActivity set = Ui.next(ChatRoomSettingActivity.class);

        set.findViewById(R.id.chat_room_set_name_layout).performClick();
        // The request intent is kept so the text screen's answer can be handed back to the
        // settings screen below.
        Intent askName = V.peek();
        EnterTextAc enter = Ui.next(EnterTextAc.class);
        ((CountEditText) enter.findViewById(R.id.enter_text_countedittext)).setText("新房名");
        ((ViewGroup) enter.findViewById(R.id.enter_text_titlelayout)).getChildAt(2).performClick();
        // The result has to be passed back by hand because the test builds the text screen on its
        // own.
        shadowOf(set).receiveResult(askName, shadowOf(enter).getResultCode(), shadowOf(enter).getResultIntent());
        Ui.waitFor("the new name", () -> "新房名".equals(stored.mName)
                && "新房名".equals(((TextView) set.findViewById(R.id.chat_room_set_name)).getText().toString()));
        assertEquals(set.getString(R.string.update_suc), Ui.toast());

        set.findViewById(R.id.chat_room_set_cover_layout).performClick();
        Intent pick = V.started();
        assertEquals(ChooseImgActivity.class.getName(), pick.getComponent().getClassName());
        File img = new File(set.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // An 8x8 PNG in the cache dir stands in for the user's choice; its path goes back
            // under the data extra.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", img.getPath()));
        // The cover counts as uploaded once the stored cover URL contains /files/.
        Ui.waitFor("the uploaded cover", () -> stored.mCover.contains("/files/"));

        RecyclerView bgs = set.findViewById(R.id.chatroom_set_bg);
        // At least two backgrounds must be listed so the second can be tapped.
        Ui.waitFor("the backgrounds", () -> bgs.getChildCount() > 1);
        bgs.getChildAt(1).performClick();
        String firstBg = stored.mBg;
        // The old value is read right after the tap; the wait passes once the store holds any
        // other background.
        Ui.waitFor("the new background", () -> !stored.mBg.equals(firstBg));

        SetToggleView talk = set.findViewById(R.id.chatroom_set_talk);
        // Public screen talk starts switched off on a new room.
        assertFalse(talk.checked());
        talk.performClick();
        Ui.waitFor("the public screen switch", () -> talk.checked() && stored.mPublicScreen == 1);

        SetToggleView lock = set.findViewById(R.id.chatroom_set_pwd);
        // Switching the lock on asks for a password in a dialog, while switching it off below
        // takes no password.
        lock.performClick();
        Ui.waitFor("the password dialog", () -> V.dialog(set, PasswordVerificationFrag.class) != null);
        View dialog = V.dialog(set, PasswordVerificationFrag.class);
        ((EditText) dialog.findViewById(R.id.password_verification_verificationcodeinput)).setText("5678");
        dialog.findViewById(R.id.password_verification_ok).performClick();
        Ui.waitFor("the lock", () -> lock.checked() && stored.mLock == 1 && "5678".equals(stored.mPassword));
        lock.performClick();
        Ui.waitFor("the unlock", () -> !lock.checked() && stored.mLock == 0);
    }

    @Test
    public void ownerRemovesAnAdminAndUnblocksAMember() {
        String[] owner = Accounts.create("房主管理");
        String[] admin = Accounts.create("房管乙");
        String[] black = Accounts.create("黑名单丙");
        String id = makeRoom(owner, "管理的房间");
        // Role type 1 makes the account an admin and type 0 puts it on the black list, as the
        // checks on mAdmins and mBlack below confirm.
        Accounts.call("/api/room/setRoomMemberRole", false, "token", owner[2], "roomid", id, "accid", admin[1], "type", "1");
        Accounts.call("/api/room/setRoomMemberRole", false, "token", owner[2], "roomid", id, "accid", black[1], "type", "0");
        Store.Room stored = TestServer.get().store().mRooms.get(id);
        RoomDetailActivity room = enter(owner, "管理的房间");
        // Each case holds the menu item, the nick shown in the list and the account id to check in
        // the store.
        String[][] cases = {{"管理员", "房管乙", admin[1]}, {"黑名单", "黑名单丙", black[1]}};
        for (String[] c : cases) {
            menu(room, c[0]);
            Ui.waitFor(c[0] + " list", () -> V.dialog(room, ChatRoomManageFragment.class) != null
                    && V.text(V.dialog(room, ChatRoomManageFragment.class), c[1]) != null);
            View list = V.dialog(room, ChatRoomManageFragment.class);
            assertNotNull(V.text(list, c[0]));
            // The cancel button on the row with that nick removes the role.
            V.row(V.text(list, c[1])).findViewById(R.id.chat_room_manage_item_cancel).performClick();
            // Either set is checked in both cases; the list dialog must also close after the
            // removal.
            Ui.waitFor("the role removed", () -> !stored.mAdmins.contains(c[2]) && !stored.mBlack.contains(c[2])
                    && V.dialog(room, ChatRoomManageFragment.class) == null);
            assertEquals("设置成功", Ui.toast());
        }
    }

    @Test
    public void ownerEditsTheAnnouncement() {
        String[] owner = Accounts.create("房主公告");
        String id = makeRoom(owner, "公告的房间");
        Store.Room stored = TestServer.get().store().mRooms.get(id);
        RoomDetailActivity room = enter(owner, "公告的房间");
        room.findViewById(R.id.room_detail_announcement).performClick();
        // The wait needs the edit field visible, which for the owner is the editable mode.
        Ui.waitFor("the editable announcement", () -> V.dialog(room, AnnouncementSetFrag.class) != null
                && V.dialog(room, AnnouncementSetFrag.class).findViewById(R.id.announcement_set_des).getVisibility() == View.VISIBLE);
        View set = V.dialog(room, AnnouncementSetFrag.class);
        ((EditText) set.findViewById(R.id.announcement_set_des)).setText("欢迎来玩");
        // The menu part saves the text; the dialog closes only once the save has landed.
        set.findViewById(R.id.announcement_set_menu).performClick();
        Ui.waitFor("the saved announcement", () -> "欢迎来玩".equals(stored.mAnnouncement)
                && V.dialog(room, AnnouncementSetFrag.class) == null);
        assertEquals(room.getString(R.string.update_suc), Ui.toast());
    }

    @Test
    public void inRoomNotificationLeadsBackToTheRoom() {
        String[] owner = Accounts.create("通知房主");
        String id = makeRoom(owner, "通知的房间");
        MainActivity main = Ui.login(owner);
        // Logging in starts VoiceRoomService; Robolectric only records the start, so the test
        // builds the service from that intent itself.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(VoiceRoomService.class.getName(), service.getComponent().getClassName());
        VoiceRoomService voice = Robolectric.buildService(VoiceRoomService.class, service).create().get();
        enter(main, "通知的房间");
        // Entering the room must put the service in the foreground with a notification.
        Ui.waitFor("the foreground notification", () -> shadowOf(voice).getLastForegroundNotification() != null);
        Notification n = shadowOf(voice).getLastForegroundNotification();
        assertEquals("通知的房间", shadowOf(n).getContentTitle().toString());
        assertEquals("你正在房间中", shadowOf(n).getContentText().toString());
        Intent back = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RoomDetailActivity.class.getName(), back.getComponent().getClassName());
        // The notification's tap intent must reopen the room screen with the same room id in its
        // room_info JSON.
        assertEquals(id, JSON.parseObject(back.getStringExtra("room_info")).getString("roomid"));
    }

    @Test
    public void systemScreenshotInTheRoomOpensTheShareScreen() {
        String[] owner = Accounts.create("截屏房主");
        makeRoom(owner, "截屏的房间");
        RoomDetailActivity room = enter(owner, "截屏的房间");
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Screenshot_1.png");
        // The row looks like a system screenshot: a Screenshot_ name under Pictures/Screenshots/.
        row.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures/Screenshots/");
        row.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        room.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The change notice is what reaches content observers on that URI.
        room.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        Ui.waitFor("the share screen", () -> {
            // The screenshot work runs on a looper thread named screenshot_monitor; it is idled by
            // hand on each check so its queued work actually runs.
            for (Looper l : ShadowLooper.getAllLoopers()) {
                if (l.getThread().getName().equals("screenshot_monitor")) {
                    shadowOf(l).idle();
                }
            }
            return V.peek() != null;
        });
        Intent share = V.started();
        assertEquals(ShareAc.class.getName(), share.getComponent().getClassName());
        // The share screen gets the new image's path in its img_path extra.
        assertTrue(share.getStringExtra("img_path").contains("Pictures/Screenshots/Screenshot_1"));
    }

    @Test
    public void announcementIsReadOnlyForVisitorsAndCheckedForManagers() {
        String[] other = Accounts.create("别人的房主");
        String[] me = Accounts.create("公告访客");
        String otherRoom = makeRoom(other, "别人的公告房");
        String mine = makeRoom(me, "我的公告房");
        Store.Room myRoom = TestServer.get().store().mRooms.get(mine);
        synchronized (TestServer.get().store()) {
            // The announcements are written straight into the store so each room opens with known
            // text.
            TestServer.get().store().mRooms.get(otherRoom).mAnnouncement = "只读公告";
            myRoom.mAnnouncement = "原公告";
        }
        MainActivity main = Ui.login(me);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The forbidden-word list must be loaded before the save check is tried; 赌博 being rejected
        // shows it is.
        Ui.waitFor("the forbidden words", () -> !ForbiddenManager.getInstance().valid("赌博"));

        RoomDetailActivity visit = enter(main, "别人的公告房");
        visit.findViewById(R.id.room_detail_announcement).performClick();
        Ui.waitFor("the read-only announcement", () -> V.dialog(visit, AnnouncementSetFrag.class) != null
                && V.text(V.dialog(visit, AnnouncementSetFrag.class), "只读公告") != null);
        View readOnly = V.dialog(visit, AnnouncementSetFrag.class);
        // A visitor sees neither the edit field nor the save menu.
        assertEquals(View.GONE, readOnly.findViewById(R.id.announcement_set_des).getVisibility());
        assertEquals(View.GONE, readOnly.findViewById(R.id.announcement_set_menu).getVisibility());
        // Tapping the background closes the read-only dialog.
        readOnly.findViewById(R.id.announcement_set_root).performClick();
        Ui.waitFor("the closed announcement", () -> V.dialog(visit, AnnouncementSetFrag.class) == null);

        RoomDetailActivity own = enter(main, "我的公告房");
        own.findViewById(R.id.room_detail_announcement).performClick();
        Ui.waitFor("the editable announcement", () -> V.dialog(own, AnnouncementSetFrag.class) != null
                && V.dialog(own, AnnouncementSetFrag.class).findViewById(R.id.announcement_set_des).getVisibility() == View.VISIBLE);
        View edit = V.dialog(own, AnnouncementSetFrag.class);
        ((EditText) edit.findViewById(R.id.announcement_set_des)).setText("一起赌博");
        edit.findViewById(R.id.announcement_set_menu).performClick();
        // Saving a forbidden word shows the hint, and the dialog stays open.
        assertEquals(own.getString(R.string.forbidden_invalid_hint), Ui.toast());
        assertNotNull(V.dialog(own, AnnouncementSetFrag.class));
        ((EditText) edit.findViewById(R.id.announcement_set_des)).setText("原公告");
        edit.findViewById(R.id.announcement_set_menu).performClick();
        // Saving the text unchanged still closes the dialog, and the store keeps the old
        // announcement.
        Ui.waitFor("the unchanged close", () -> V.dialog(own, AnnouncementSetFrag.class) == null);
        assertEquals("原公告", myRoom.mAnnouncement);
    }
}
