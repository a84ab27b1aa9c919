/*
 * Exercises the profile fill-in screen, the forbidden-word filter, real-name verification, the
 * text and count editors and the local music picker. The test server's store is used both to
 * prepare users and to check what was saved. The fillInfo helper empties a new user's birth and
 * avatar in the store before logging in, so the app opens the fill-in screen. Editors are built
 * directly from the intent a caller activity would send, and their results are read from the
 * activity shadow. The Songs provider is registered under the media authority, so the music list
 * reads three fixed rows.
 */
package com.sysanex.xiaoshijie.page.common;

import static com.sysanex.xiaoshijie.page.main.Screens.clickUntilToast;
import static com.sysanex.xiaoshijie.page.main.Screens.countText;
import static com.sysanex.xiaoshijie.page.main.Screens.text;
import static com.sysanex.xiaoshijie.page.main.Screens.titlePart;
import static com.sysanex.xiaoshijie.page.main.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import com.alibaba.fastjson.JSON;
import com.sysanex.xiaoshijie.data.music.Music;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.page.main.Screens;
import com.sysanex.xiaoshijie.view.room.EnterCountMsgHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stub.server.Store;

/** Jobs J9 and J19–J23: the fill-in screen, the forbidden-word filter, real-name check, the editors, local music. */
@RunWith(AppTestRunner.class)
public class ProfileJobsTest {
    /**
     * Read and written directly, with user fields changed only while synchronized on it.
     */
    private final Store mStore = TestServer.get().store();

    @Before
    public void setUp() {
        Screens.reset();
    }

    /** Logs in a user whose profile lacks birth and avatar; returns the fill-in screen the app opens. */
    private FillInfoAc fillInfo(String nick) {
        String[] user = Accounts.create(nick);
        // Both fields are emptied before login, so the profile the app receives is incomplete. The
        // wait below then expects a started activity, which must be the fill-in screen.
        synchronized (mStore) {
            mStore.user(user[1]).mBirth = "";
            mStore.user(user[1]).mAvatar = "";
        }
        Ui.login(user);
        Ui.waitFor("fill-info", () -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        return Ui.next(FillInfoAc.class);
    }

    @Test
    public void fillInProfileWithBirthGenderAndUploadedAvatar() throws Exception {
        FillInfoAc fill = fillInfo("新来的");
        // The account id is read before editing so that this user's saved fields can be checked
        // after the screen finishes.
        String accid = UserInfoCache.getInstance().getAccount();
        type(fill, R.id.fill_info_nick, "小新");
        fill.findViewById(R.id.fill_info_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in the picker, so 0 gives January and the field shows 2000-01-15.
        picker.updateDate(2000, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2000-01-15", text(fill.getWindow().getDecorView(), R.id.fill_info_birth));
        fill.findViewById(R.id.fill_info_female).performClick();
        fill.findViewById(R.id.fill_info_avatar).performClick();
        Screens.pickImage(fill);
        // The avatar view's tag holds the uploaded URL. It stays empty until the upload returns,
        // hence the wait.
        Ui.waitFor("avatar upload", () -> !"".equals(fill.findViewById(R.id.fill_info_avatar).getTag()));
        String avatar = (String) fill.findViewById(R.id.fill_info_avatar).getTag();
        assertTrue(avatar.startsWith(mStore.baseUrl()));
        clickUntilToast(fill.findViewById(R.id.fill_info_finish), "修改成功");
        assertTrue(fill.isFinishing());
        Store.User u = mStore.user(accid);
        assertEquals("小新", u.mNick);
        assertEquals("2000-01-15", u.mBirth);
        assertEquals(avatar, u.mAvatar);
        // Choosing female is stored as gender 2, and the cached nick follows the saved one.
        assertEquals(2, u.mGender);
        assertEquals("小新", UserInfoCache.getInstance().getNick());
    }

    @Test
    public void fillInNeedsNickBirthAndAvatar() {
        FillInfoAc fill = fillInfo("缺东西");
        type(fill, R.id.fill_info_nick, "");
        // Checks run in the order nick, birth, avatar, and each correction reveals the next
        // message. The stored nick stays unchanged because nothing was submitted.
        clickUntilToast(fill.findViewById(R.id.fill_info_finish), "请输入昵称");
        type(fill, R.id.fill_info_nick, "有名字");
        clickUntilToast(fill.findViewById(R.id.fill_info_finish), "请选择生日");
        ((android.widget.TextView) fill.findViewById(R.id.fill_info_birth)).setText("1999-09-09");
        clickUntilToast(fill.findViewById(R.id.fill_info_finish), "请上传头像");
        assertFalse(fill.isFinishing());
        assertEquals("缺东西", mStore.user(UserInfoCache.getInstance().getAccount()).mNick);
    }

    @Test
    public void forbiddenWordsFromTheServerStopFillInAndTextEdits() {
        FillInfoAc fill = fillInfo("守规矩");
        // Three seconds of looper time lets the forbidden-word request go out, and the wait then
        // polls until the list has been stored.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Ui.waitFor("forbidden words", () -> PreferenceManager.getForbiddenWord() != null);
        // The list comes from the test server. A nick containing 赌博 is refused, and so is 出售枪支,
        // which contains 枪支 inside a longer phrase, so matching is by substring.
        assertEquals(java.util.Arrays.asList("赌博", "代开发票", "枪支"), PreferenceManager.getForbiddenWord());
        type(fill, R.id.fill_info_nick, "赌博达人");
        clickUntilToast(fill.findViewById(R.id.fill_info_finish), "内容含有违禁词，请修改");
        assertFalse(fill.isFinishing());

        // The editor is built from an intent carrying only the content and max_length extras, with
        // no calling activity.
        EnterTextAc edit = Robolectric.buildActivity(EnterTextAc.class, new Intent().putExtra("content", "签名").putExtra("max_length", 20)).setup().get();
        countText(edit, R.id.enter_text_countedittext, "出售枪支");
        clickUntilToast(titlePart(edit, R.id.enter_text_titlelayout, 1), "内容含有违禁词，请修改");
        assertFalse(edit.isFinishing());
    }

    @Test
    public void realNameVerificationFromHome() {
        String[] user = Accounts.create("实名者");
        MainActivity main = Ui.login(user);
        Ui.waitFor("home", () -> main.findViewById(R.id.home_enter_room) != null);
        main.findViewById(R.id.home_enter_room).performClick();
        Ui.waitFor("prompt", () -> main.getSupportFragmentManager().findFragmentByTag("realname") != null);
        // The dialog's button row is reached by position: the third child of its root view, and
        // that row's third child is the button that opens the real-name screen.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("realname")).getView()).getChildAt(2);
        buttons.getChildAt(2).performClick();
        RealnameAc real = Ui.next(RealnameAc.class);
        type(real, R.id.realname_name, "张三");
        // This id ends in X. The same 18 characters ending in 1 are rejected in the next test, so
        // the check is more than a length and digit test.
        type(real, R.id.realname_id, "11010519491231002X");
        type(real, R.id.realname_phone, user[0]);
        clickUntilToast(real.findViewById(R.id.realname_get_code), "验证码已发送");
        // The code is read from the store under the findpass purpose.
        type(real, R.id.realname_code, mStore.smsCode(user[0], "findpass"));
        ((CheckBox) real.findViewById(R.id.realname_agreement_check)).setChecked(true);
        clickUntilToast(real.findViewById(R.id.realname_start), "实名认证已提交");
        assertTrue(real.isFinishing());
        assertEquals("11010519491231002X", mStore.user(user[1]).mIdCard);
        assertEquals("张三", mStore.user(user[1]).mRealName);
        // After submission the cached user info also reports the name check as done, not only the
        // server's record.
        assertTrue(UserInfoCache.getInstance().getUserInfo().isRead_name_auth());
    }

    @Test
    public void realNameChecksEachFieldInTurn() {
        String[] user = Accounts.create("不实名");
        Ui.login(user);
        RealnameAc real = Ui.start(RealnameAc.class);
        android.view.View start = real.findViewById(R.id.realname_start);
        // Each click shows the first unmet rule, in order: name, id, phone, code, agreement. No
        // click gets through, so the id card stays null.
        clickUntilToast(start, "请输入真实姓名");
        type(real, R.id.realname_name, "李四");
        type(real, R.id.realname_id, "110105194912310021");
        clickUntilToast(start, "请输入正确的身份证号");
        type(real, R.id.realname_id, "11010519491231002X");
        // 1380000 has seven digits and is refused as a phone.
        type(real, R.id.realname_phone, "1380000");
        clickUntilToast(start, "请输入正确的手机号");
        type(real, R.id.realname_phone, user[0]);
        clickUntilToast(start, "请输入正确的验证码");
        type(real, R.id.realname_code, "123456");
        clickUntilToast(start, "请先阅读并同意用户协议");
        assertFalse(real.isFinishing());
        assertEquals(null, mStore.user(user[1]).mIdCard);
    }

    @Test
    public void textEditorReturnsChangedTextOnly() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes old text 旧签名, a hint, a limit of 20 and request code 7006. The request is read
        // back from the caller's shadow, and its intent is reused for both runs.
        EnterTextAc.startActivityForResult(caller, "旧签名", "写点什么", 20, 7006);
        ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
        EnterTextAc edit = Robolectric.buildActivity(EnterTextAc.class, req.intent).setup().get();
        assertEquals("旧签名", ((EditText) ((ViewGroup) edit.findViewById(R.id.enter_text_countedittext)).getChildAt(0))
                .getText().toString());
        // Confirming without any change returns RESULT_CANCELED and finishes.
        titlePart(edit, R.id.enter_text_titlelayout, 1).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        // A second activity built from the same intent starts again from the old text. Confirming
        // new text returns RESULT_OK with the text under data.
        EnterTextAc again = Robolectric.buildActivity(EnterTextAc.class, req.intent).setup().get();
        countText(again, R.id.enter_text_countedittext, "新签名");
        titlePart(again, R.id.enter_text_titlelayout, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("新签名", shadowOf(again).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void countEditorHandsTheNumberOn() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EnterCountAc.startActivity(caller, "数量");
        EnterCountAc count = Robolectric.buildActivity(EnterCountAc.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        List<Integer> told = new ArrayList<>();
        // The observer records only the number. Registering with true adds it and with false
        // removes it, and the removal happens before the assertion so no later test can reach this
        // list.
        EnterCountMsgHelper.EnterCountObserver observer = (n, want) -> told.add(n);
        EnterCountMsgHelper.getInstance().registerObserver(observer, true);
        // OK with an empty field neither finishes nor notifies.
        count.findViewById(R.id.enter_count_ok).performClick();
        assertFalse(count.isFinishing());
        type(count, R.id.enter_count_text, "99999");
        count.findViewById(R.id.enter_count_ok).performClick();
        EnterCountMsgHelper.getInstance().registerObserver(observer, false);
        // Typing 99999 reaches the observer as 9999, exactly once, and only that press finishes
        // the screen.
        assertEquals("[9999]", told.toString());
        assertTrue(count.isFinishing());
    }

    /** The device's media store as Robolectric serves it: three songs. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION});
            c.addRow(new Object[]{1L, "a.mp3", "甲", "/sdcard/Music/a.mp3", 180000});
            c.addRow(new Object[]{2L, "b.mp3", "乙", "/sdcard/Music/b.mp3", 200000});
            c.addRow(new Object[]{3L, "c.mp3", "丙", "/sdcard/Music/c.mp3", 240000});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void localMusicPickSkipsFilteredSongs() {
        // Registered under the media store's authority so that queries made there are answered by
        // Songs.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Song id 2 is passed as already chosen, and it is left out of the list, so of three songs
        // two rows show.
        LocalMusicAc.startActivityForResult(caller, java.util.Arrays.asList(2L), 7007);
        LocalMusicAc music = Robolectric.buildActivity(LocalMusicAc.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        ViewGroup list = music.findViewById(R.id.local_music_list);
        ((CheckBox) music.findViewById(R.id.local_music_select_all)).setChecked(true);
        ContactReportJobsTest.row(list, R.id.local_music_item_content, "c.mp3");
        ((CheckBox) ContactReportJobsTest.row(list, R.id.local_music_item_content, "a.mp3")
                .findViewById(R.id.local_music_item_content)).setChecked(false);
        // Rows are counted by the presence of the item view, so any other children of the list are
        // not counted.
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += list.getChildAt(i).findViewById(R.id.local_music_item_content) != null ? 1 : 0;
        }
        assertEquals(2, rows);
        music.findViewById(R.id.local_music_add).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        // The result's data extra is a JSON array of Music objects.
        List<Music> picked = JSON.parseArray(shadowOf(music).getResultIntent().getStringExtra("data"), Music.class);
        assertEquals(1, picked.size());
        assertEquals("c.mp3", picked.get(0).getName());
    }
}
