/*
 * Runs the settings flows end to end: logout, changing the login password, binding a phone for a
 * WeChat-only account, and the message-notification switches. Screens.reset runs before each test.
 * Most tests reach a screen through the me tab and settings, then use clickUntilToast to press and
 * wait for the server's answer, and finally compare the stub store, the cached user info or the
 * stored preferences. The two phone-binding tests share weChatUserSecurity, which logs in a
 * brand-new WeChat user and opens the bind screen from account security.
 */
package com.sysanex.xiaoshijie.page.set;

import static com.sysanex.xiaoshijie.page.main.Screens.clickUntilToast;
import static com.sysanex.xiaoshijie.page.main.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.login.LoginActivity;
import com.sysanex.xiaoshijie.page.login.RegisterActivity;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.page.main.MeFrag;
import com.sysanex.xiaoshijie.page.main.NotificationSetMsgHelper;
import com.sysanex.xiaoshijie.page.main.Screens;
import com.sysanex.xiaoshijie.wxapi.WXEntryActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stub.server.Store;

/** Jobs J5 and J15–J18: logout, account security, bind phone, change password, notification switches. */
@RunWith(AppTestRunner.class)
public class SetJobsTest {
    /**
     * The stub server's store, read to confirm what the server saved, such as tokens, passwords
     * and phones.
     */
    private final Store mStore = TestServer.get().store();

    @Before
    public void setUp() {
        Screens.reset();
    }

    private static SetAc settings(String[] user, String nick) {
        MeFrag me = Screens.me(user, nick);
        me.getView().findViewById(R.id.me_set_my).performClick();
        return Ui.next(SetAc.class);
    }

    @Test
    public void logoutReturnsToLogin() {
        String[] user = Accounts.create("要退出");
        SetAc set = settings(user, "要退出");
        String token = UserInfoCache.getInstance().getToken();
        set.findViewById(R.id.set_exit_login).performClick();
        // The logout button opens a confirm dialog; only its positive button logs out.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        clickUntilToast(dialog.getButton(DialogInterface.BUTTON_POSITIVE), "已退出登录");
        Ui.next(LoginActivity.class);
        // Logout must clear the token in three places: the local cache, the server's token table
        // and the NIM connection.
        assertNull(UserInfoCache.getInstance().getToken());
        assertFalse(mStore.mTokens.containsKey(token));
        assertTrue(NIMClient.getStatus() != StatusCode.LOGINED);
    }

    @Test
    public void changeLoginPasswordFromAccountSecurity() {
        String[] user = Accounts.create("改密码");
        settings(user, "改密码").findViewById(R.id.set_security).performClick();
        SecurityAc security = Ui.next(SecurityAc.class);
        // Accounts made by Accounts.create have a phone, so the bind-phone row must become hidden
        // once the bind check returns.
        Ui.waitFor("bind check", () -> security.findViewById(R.id.security_bind_phone).getVisibility() == View.GONE);
        security.findViewById(R.id.security_modify_password).performClick();
        ModifyPasswordAc modify = Ui.next(ModifyPasswordAc.class);
        type(modify, R.id.modify_password_old, Accounts.PASSWORD);
        type(modify, R.id.modify_password_new, "changed-1");
        clickUntilToast(modify.findViewById(R.id.modify_password_submit), "修改成功");
        assertTrue(modify.isFinishing());
        assertEquals("changed-1", mStore.user(user[1]).mPassword);
    }

    @Test
    public void changePasswordRejectsShortSameAndWrongOldPassword() {
        String[] user = Accounts.create("改不成");
        Ui.login(user);
        ModifyPasswordAc modify = Ui.start(ModifyPasswordAc.class);
        View submit = modify.findViewById(R.id.modify_password_submit);
        // 12345 is only five characters, so the 6-16 length rule fires first. The next two steps
        // expose the same-password rule and then the server's wrong-old-password answer.
        type(modify, R.id.modify_password_old, "12345");
        type(modify, R.id.modify_password_new, "changed-1");
        clickUntilToast(submit, "请输入6-16位密码");
        type(modify, R.id.modify_password_old, Accounts.PASSWORD);
        type(modify, R.id.modify_password_new, Accounts.PASSWORD);
        clickUntilToast(submit, "新密码不能与旧密码相同");
        type(modify, R.id.modify_password_old, "not-my-pass");
        type(modify, R.id.modify_password_new, "changed-1");
        clickUntilToast(submit, "密码输入有误");
        assertFalse(modify.isFinishing());
        assertEquals(Accounts.PASSWORD, mStore.user(user[1]).mPassword);
    }

    /** Logs in through WeChat as a new WeChat user (no phone) and opens account security; returns its controller. */
    private static ActivityController<SecurityAc> weChatUserSecurity() {
        // A new openid each call, made from the current nanoTime, makes the stubbed WeChat login
        // create a brand-new user with no phone.
        System.setProperty("xsj.wx.openid", "set-" + System.nanoTime());
        LoginActivity login = Ui.start(LoginActivity.class);
        login.findViewById(R.id.login_wx).performClick();
        Ui.next(WXEntryActivity.class);
        // The WeChat entry screen starts the main screen only after its login finishes, so the
        // test waits for a started activity before taking it.
        Ui.waitFor("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Ui.next(MainActivity.class);
        // Built through a controller rather than Ui.start so the caller can pause and resume it
        // after binding.
        ActivityController<SecurityAc> controller = Robolectric.buildActivity(SecurityAc.class).setup();
        SecurityAc security = controller.get();
        // A user without a phone sees the bind row, in contrast with the phone account in
        // changeLoginPasswordFromAccountSecurity.
        Ui.waitFor("bind row", () -> security.findViewById(R.id.security_bind_phone).getVisibility() == View.VISIBLE);
        security.findViewById(R.id.security_bind_phone).performClick();
        return controller;
    }

    @Test
    public void weChatUserBindsAPhone() {
        ActivityController<SecurityAc> controller = weChatUserSecurity();
        SecurityAc security = controller.get();
        String accid = UserInfoCache.getInstance().getAccount();
        RegisterActivity bind = Ui.next(RegisterActivity.class);
        // Prefixes 136 to the first eight digits of nanoTime, giving an 11-digit number; for
        // example, 1234567890123 becomes 13612345678.
        String phone = "136" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(bind, R.id.register_account, phone);
        clickUntilToast(bind.findViewById(R.id.register_get_code), "验证码已发送");
        // The code is stored under the "bindphone" purpose, separate from codes for other
        // purposes.
        type(bind, R.id.register_code, mStore.smsCode(phone, "bindphone"));
        type(bind, R.id.register_password, Accounts.PASSWORD);
        clickUntilToast(bind.findViewById(R.id.register), "绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals(phone, mStore.user(accid).mPhone);
        assertEquals(Accounts.PASSWORD, mStore.user(accid).mPassword);
        // Resuming makes account security check again, and with a phone now bound the row hides.
        controller.pause().resume();
        Ui.waitFor("bind row hidden", () -> security.findViewById(R.id.security_bind_phone).getVisibility() == View.GONE);
    }

    @Test
    public void notificationSwitchesTellObserversAndAreKept() {
        String[] user = Accounts.create("通知");
        settings(user, "通知").findViewById(R.id.set_msg_notification).performClick();
        // Built from the intent Screens.started returns for this screen, so it runs with whatever
        // extras the settings screen supplied.
        ActivityController<MsgNotificationAc> controller = Robolectric.buildActivity(MsgNotificationAc.class,
                Screens.started(MsgNotificationAc.class)).setup();
        MsgNotificationAc ac = controller.get();
        List<String> told = new ArrayList<>();
        NotificationSetMsgHelper.NotificationSetObserver observer = (t, on) -> told.add(t + "=" + on);
        // Registering with true subscribes the observer, and the later call with false removes it,
        // so only the three taps below are recorded.
        NotificationSetMsgHelper.getInstance().registerObserver(observer, true);
        clickUntilToast(ac.findViewById(R.id.msg_notification_like), "设置成功");
        ac.findViewById(R.id.msg_notification_comment).performClick();
        ac.findViewById(R.id.msg_notification_comment).performClick();
        NotificationSetMsgHelper.getInstance().registerObserver(observer, false);
        // The like switch reports type 105 off. The comment switch, tapped twice, reports type 106
        // off and then on, in tap order.
        assertEquals("[105=false, 106=false, 106=true]", told.toString());
        // The switch states are read from preferences after the pause; like must end off, while
        // comment and watch must end on.
        controller.pause();
        assertFalse(PreferenceManager.getNofiticationPostLike());
        assertTrue(PreferenceManager.getNofiticationPostComment());
        assertTrue(PreferenceManager.getNofiticationWatch());
        MsgNotificationAc again = Ui.start(MsgNotificationAc.class);
        // A fresh screen reads the kept preference, so the like toggle opens unchecked.
        assertFalse(((com.sysanex.xiaoshijie.view.base.SetToggleView1) again.findViewById(R.id.msg_notification_like)).checked());
    }

    @Test
    public void bindPhoneRefusesAPhoneOfAnotherAccount() {
        // Created first so its phone is already registered when the WeChat user tries to bind it.
        String[] other = Accounts.create("占号者");
        weChatUserSecurity();
        RegisterActivity bind = Ui.next(RegisterActivity.class);
        assertEquals("绑定手机", Screens.title(bind, R.id.register_title));
        type(bind, R.id.register_account, other[0]);
        clickUntilToast(bind.findViewById(R.id.register_get_code), "验证码已发送");
        type(bind, R.id.register_code, mStore.smsCode(other[0], "bindphone"));
        type(bind, R.id.register_password, Accounts.PASSWORD);
        // The code and password are valid, so the only reason to refuse is that another account
        // owns the phone, and the WeChat user's phone must stay unset.
        clickUntilToast(bind.findViewById(R.id.register), "手机号已经被其他用户绑定");
        assertFalse(bind.isFinishing());
        assertNull(mStore.user(UserInfoCache.getInstance().getAccount()).mPhone);
    }
}
