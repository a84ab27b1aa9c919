/*
 * Covers phone login, WeChat login, registration, password reset, the agreement link and a restart
 * of a logged-in user. Each case is checked against the test server's store and the cached user.
 * WeChat responses are delivered by building the entry activity from an intent holding a response
 * bundle. Toasts are the main signal checked at each step, and started activities are read from
 * the application's shadow.
 */
package com.sysanex.xiaoshijie.page.login;

import static com.sysanex.xiaoshijie.page.main.Screens.clickUntilToast;
import static com.sysanex.xiaoshijie.page.main.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.robolectric.Robolectric;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.auth.P2PCache;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.AuthAc;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import com.sysanex.xiaoshijie.page.common.AgreementActivity;
import com.sysanex.xiaoshijie.page.common.FillInfoAc;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.page.main.Screens;
import com.sysanex.xiaoshijie.page.set.SetAc;
import com.sysanex.xiaoshijie.wxapi.WXEntryActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.server.Store;

/** Jobs J1–J4 and J8: login, WeChat login, register, forgotten password, the agreement. */
@RunWith(AppTestRunner.class)
public class LoginJobsTest {
    private final Store mStore = TestServer.get().store();

    @Before
    public void setUp() {
        Screens.reset();
    }

    @Test
    public void loginWithPhoneAndPasswordOpensMainAndLogsIntoIm() {
        String[] user = Accounts.create("登录者");
        MainActivity main = Ui.login(user);
        // A successful login leaves the cached token mapped to this user's id in the store and the
        // IM client logged in.
        assertEquals("登录成功", Ui.toast());
        assertEquals(user[1], UserInfoCache.getInstance().getAccount());
        assertEquals(user[1], mStore.mTokens.get(UserInfoCache.getInstance().getToken()));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertNotNull(main.findViewById(R.id.main_bottom_nav));
    }

    @Test
    public void loginRejectsBadPhoneShortPasswordAndWrongPassword() {
        String[] user = Accounts.create("输错者");
        LoginActivity login = Ui.start(LoginActivity.class);
        // 2380000000 has ten digits and begins with 2, so the phone check fails before the
        // password is considered.
        type(login, R.id.login_account, "2380000000");
        type(login, R.id.login_password, Accounts.PASSWORD);
        clickUntilToast(login.findViewById(R.id.login), "请输入正确的手机号");
        type(login, R.id.login_account, user[0]);
        // A five-character password is below the 6 to 16 range. Wrong-pass then passes the local
        // checks and is refused by the server.
        type(login, R.id.login_password, "12345");
        clickUntilToast(login.findViewById(R.id.login), "请输入6-16位密码");
        type(login, R.id.login_password, "wrong-pass");
        clickUntilToast(login.findViewById(R.id.login), "用户名或密码错误");
        // After all three failures, nothing has been started and no token is cached.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNull(UserInfoCache.getInstance().getToken());
    }

    /** Logs in with WeChat from the login screen; returns the account reached. */
    private static String weChatLogin(LoginActivity login) {
        login.findViewById(R.id.login_wx).performClick();
        Ui.next(WXEntryActivity.class);
        assertTrue(ShadowToast.showedToast("授权成功"));
        Ui.waitFor("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Ui.next(MainActivity.class);
        assertTrue(login.isFinishing());
        return UserInfoCache.getInstance().getAccount();
    }

    @Test
    public void weChatLoginGoesThroughTheEntryActivityToMain() {
        int users = mStore.mUsers.size();
        String accid = weChatLogin(Ui.start(LoginActivity.class));
        // The first WeChat login creates exactly one user, whose nick starts with 微信用户 and whose
        // id is recorded in the WeChat user map.
        assertEquals(users + 1, mStore.mUsers.size());
        assertTrue(mStore.user(accid).mNick.startsWith("微信用户"));
        assertTrue(mStore.mWxUsers.containsValue(accid));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());

        // A new WeChat user's profile lacks a birth date: the main screen asks for it.
        Ui.waitFor("the fill-info screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Screens.started(FillInfoAc.class);

        // Logged out, the same WeChat user reaches the same account again.
        Ui.start(SetAc.class).findViewById(R.id.set_exit_login).performClick();
        clickUntilToast(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE), "已退出登录");
        assertEquals(accid, weChatLogin(Ui.next(LoginActivity.class)));
        assertEquals(users + 1, mStore.mUsers.size());
    }

    @Test
    public void weChatRefusalsToastAndLogNobodyIn() {
        LoginActivity login = Ui.start(LoginActivity.class);
        int users = mStore.mUsers.size();
        // Each refusal code builds its own entry activity from a response bundle. Both toasts must
        // appear, and no user or activity may result.
        for (int code : new int[]{BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = code;
            Bundle answer = new Bundle();
            resp.toBundle(answer);
            Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(answer)).setup();
        }
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.auth_deny)));
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.auth_cancel)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(users, mStore.mUsers.size());

        // An authorisation the server then refuses closes the progress dialog with its message.
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        // An empty code is granted on the device but rejected by the server as a missing
        // parameter. After that, the progress dialog must be gone and nothing started.
        granted.code = "";
        Bundle answer = new Bundle();
        granted.toBundle(answer);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(answer)).setup();
        Ui.waitFor("the server's refusal", () -> "请求参数缺失".equals(Ui.toast()));
        Ui.waitFor("the progress dialog closed", () -> login.getSupportFragmentManager().findFragmentByTag("progress_dialog") == null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = Ui.start(LoginActivity.class);
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity reg = Ui.next(RegisterActivity.class);
        assertEquals("注册", ((TextView) reg.findViewById(R.id.register)).getText().toString());
        // The phone is 139 plus the first eight digits of the nano clock, eleven digits in all;
        // for example 1234567890123 gives 13912345678, a number unlikely to be in the store
        // already.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(reg, R.id.register_account, phone);
        clickUntilToast(reg.findViewById(R.id.register_get_code), "验证码已发送");
        // While the countdown runs, the button text ends with the resend suffix.
        assertTrue(((TextView) reg.findViewById(R.id.register_get_code)).getText().toString().endsWith("s后重新获取"));
        // The code is taken from the store under the register purpose.
        type(reg, R.id.register_code, mStore.smsCode(phone, "register"));
        type(reg, R.id.register_password, Accounts.PASSWORD);
        clickUntilToast(reg.findViewById(R.id.register), "注册成功");
        assertTrue(reg.isFinishing());
        assertEquals(Accounts.PASSWORD, mStore.userByPhone(phone).mPassword);

        // Only the phone is passed here, and the cached account must be the store's user for that
        // phone.
        Ui.login(new String[]{phone});
        assertEquals(mStore.userByPhone(phone).mId, UserInfoCache.getInstance().getAccount());
    }

    @Test
    public void registerChecksPhoneCodeAndServerErrors() {
        String[] taken = Accounts.create("已注册");
        Ui.start(LoginActivity.class).findViewById(R.id.login_register).performClick();
        RegisterActivity reg = Ui.next(RegisterActivity.class);
        // 12345 fails the format check, while a taken phone is refused when a code is requested.
        type(reg, R.id.register_account, "12345");
        clickUntilToast(reg.findViewById(R.id.register_get_code), "请输入正确的手机号");
        type(reg, R.id.register_account, taken[0]);
        clickUntilToast(reg.findViewById(R.id.register_get_code), "手机号已注册");
        String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(reg, R.id.register_account, phone);
        type(reg, R.id.register_password, Accounts.PASSWORD);
        // A two-digit code fails locally. 000000 has the right length but is not the sent code, so
        // the server refuses it and no user is created.
        type(reg, R.id.register_code, "12");
        clickUntilToast(reg.findViewById(R.id.register), "请输入正确的验证码");
        type(reg, R.id.register_code, "000000");
        clickUntilToast(reg.findViewById(R.id.register), "短信验证码有误");
        assertNull(mStore.userByPhone(phone));
        assertTrue(!reg.isFinishing());

        // Opened for a reset, the same screen still sends a code to the unregistered phone, but
        // the reset itself is refused.
        Ui.start(LoginActivity.class).findViewById(R.id.login_forget_password).performClick();
        RegisterActivity forget = Ui.next(RegisterActivity.class);
        type(forget, R.id.register_account, phone);
        clickUntilToast(forget.findViewById(R.id.register_get_code), "验证码已发送");
        type(forget, R.id.register_code, mStore.smsCode(phone, "findpass"));
        type(forget, R.id.register_password, Accounts.PASSWORD);
        clickUntilToast(forget.findViewById(R.id.register), "手机号不是注册手机号");
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        String[] user = Accounts.create("健忘者");
        LoginActivity login = Ui.start(LoginActivity.class);
        login.findViewById(R.id.login_forget_password).performClick();
        RegisterActivity reg = Ui.next(RegisterActivity.class);
        // Opened for a reset, the screen labels its button 重置 instead of 注册.
        assertEquals("重置", ((TextView) reg.findViewById(R.id.register)).getText().toString());
        type(reg, R.id.register_account, user[0]);
        clickUntilToast(reg.findViewById(R.id.register_get_code), "验证码已发送");
        type(reg, R.id.register_code, mStore.smsCode(user[0], "findpass"));
        type(reg, R.id.register_password, "new-pass-1");
        clickUntilToast(reg.findViewById(R.id.register), "密码重置成功");
        assertTrue(reg.isFinishing());
        assertEquals("new-pass-1", mStore.user(user[1]).mPassword);
    }

    @Test
    public void agreementOpensFromTheLoginHint() {
        LoginActivity login = Ui.start(LoginActivity.class);
        login.findViewById(R.id.login_agreement_hint).performClick();
        AgreementActivity agreement = Ui.next(AgreementActivity.class);
        // Only checks that more than 20 characters of agreement text are shown.
        assertTrue(((TextView) agreement.findViewById(R.id.agreement_content)).getText().length() > 20);
    }

    @Test
    public void nextStartGoesStraightToMainAsTheSameUserAfterAChat() {
        String[] user = Accounts.create("回头客");
        String[] peer = Accounts.create("聊天对象");
        Ui.login(user);
        UserInfo other = new UserInfo();
        other.setAccid(peer[1]);
        other.setNick("聊天对象");
        // The chat cache holds the peer, so the restart must still come back as the logged-in user
        // and not as the last chat partner.
        P2PCache.getInstance().setUserInfo(other); // as the one-to-one chat screen does on opening
        java.lang.reflect.Field mem;
        try {
            // Clearing the in-memory user by reflection makes the cache read what was stored, as a
            // new process would.
            mem = UserInfoCache.class.getDeclaredField("mUserInfo");
            mem.setAccessible(true);
            mem.set(UserInfoCache.getInstance(), null); // a new process reads the stored user
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Earlier starts are cleared so that Ui.next sees the one started after the splash.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Ui.start(AuthAc.class);
        // Two seconds covers the splash delay timed in AuthAcTest, and the stored token must still
        // map to the same user.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Ui.next(MainActivity.class);
        assertEquals(user[1], UserInfoCache.getInstance().getAccount());
        assertEquals(user[1], mStore.mTokens.get(UserInfoCache.getInstance().getToken()));
    }
}
