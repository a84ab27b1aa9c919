package com.sysanex.xiaoshijie.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.common.AgreementActivity;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.wxapi.WXEntryActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stub.server.Store;

/** Jobs J1–J4 and J8: login, WeChat login, register, forgotten password, the agreement. */
@RunWith(AppTestRunner.class)
public class LoginJobsTest {
    private final Store mStore = TestServer.get().store();

    @Before
    public void setUp() {
        UserInfoCache.getInstance().clearUserInfo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and runs the loopers until the toast shows. */
    static void clickUntilToast(android.app.Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Ui.waitFor("toast " + toast, () -> toast.equals(Ui.toast()));
    }

    @Test
    public void loginWithPhoneAndPasswordOpensMainAndLogsIntoIm() {
        String[] user = Accounts.create("登录者");
        MainActivity main = Ui.login(user);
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
        type(login, R.id.login_account, "2380000000");
        type(login, R.id.login_password, Accounts.PASSWORD);
        clickUntilToast(login, R.id.login, "请输入正确的手机号");
        type(login, R.id.login_account, user[0]);
        type(login, R.id.login_password, "12345");
        clickUntilToast(login, R.id.login, "请输入6-16位密码");
        type(login, R.id.login_password, "wrong-pass");
        clickUntilToast(login, R.id.login, "用户名或密码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNull(UserInfoCache.getInstance().getToken());
    }

    @Test
    public void weChatLoginGoesThroughTheEntryActivityToMain() {
        int users = mStore.mUsers.size();
        LoginActivity login = Ui.start(LoginActivity.class);
        login.findViewById(R.id.login_wx).performClick();
        Ui.next(WXEntryActivity.class);
        assertTrue(ShadowToast.showedToast("授权成功"));
        Ui.waitFor("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Ui.next(MainActivity.class);
        assertTrue(login.isFinishing());
        String accid = UserInfoCache.getInstance().getAccount();
        assertEquals(users + 1, mStore.mUsers.size());
        assertTrue(mStore.user(accid).mNick.startsWith("微信用户"));
        assertTrue(mStore.mWxCodes.containsValue(accid));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = Ui.start(LoginActivity.class);
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity reg = Ui.next(RegisterActivity.class);
        assertEquals("注册", ((TextView) reg.findViewById(R.id.register)).getText().toString());
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(reg, R.id.register_account, phone);
        clickUntilToast(reg, R.id.register_get_code, "验证码已发送");
        assertTrue(((TextView) reg.findViewById(R.id.register_get_code)).getText().toString().endsWith("s后重新获取"));
        type(reg, R.id.register_code, mStore.smsCode(phone, "register"));
        type(reg, R.id.register_password, Accounts.PASSWORD);
        clickUntilToast(reg, R.id.register, "注册成功");
        assertTrue(reg.isFinishing());
        assertEquals(Accounts.PASSWORD, mStore.userByPhone(phone).mPassword);

        Ui.login(new String[]{phone});
        assertEquals(mStore.userByPhone(phone).mId, UserInfoCache.getInstance().getAccount());
    }

    @Test
    public void registerChecksPhoneCodeAndServerErrors() {
        String[] taken = Accounts.create("已注册");
        Ui.start(LoginActivity.class).findViewById(R.id.login_register).performClick();
        RegisterActivity reg = Ui.next(RegisterActivity.class);
        type(reg, R.id.register_account, "12345");
        clickUntilToast(reg, R.id.register_get_code, "请输入正确的手机号");
        type(reg, R.id.register_account, taken[0]);
        clickUntilToast(reg, R.id.register_get_code, "手机号已注册");
        String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(reg, R.id.register_account, phone);
        type(reg, R.id.register_password, Accounts.PASSWORD);
        type(reg, R.id.register_code, "12");
        clickUntilToast(reg, R.id.register, "请输入正确的验证码");
        type(reg, R.id.register_code, "000000");
        clickUntilToast(reg, R.id.register, "短信验证码有误");
        assertNull(mStore.userByPhone(phone));
        assertTrue(!reg.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        String[] user = Accounts.create("健忘者");
        LoginActivity login = Ui.start(LoginActivity.class);
        login.findViewById(R.id.login_forget_password).performClick();
        RegisterActivity reg = Ui.next(RegisterActivity.class);
        assertEquals("重置", ((TextView) reg.findViewById(R.id.register)).getText().toString());
        type(reg, R.id.register_account, user[0]);
        clickUntilToast(reg, R.id.register_get_code, "验证码已发送");
        type(reg, R.id.register_code, mStore.smsCode(user[0], "findpass"));
        type(reg, R.id.register_password, "new-pass-1");
        clickUntilToast(reg, R.id.register, "密码重置成功");
        assertTrue(reg.isFinishing());
        assertEquals("new-pass-1", mStore.user(user[1]).mPassword);
    }

    @Test
    public void agreementOpensFromTheLoginHint() {
        LoginActivity login = Ui.start(LoginActivity.class);
        login.findViewById(R.id.login_agreement_hint).performClick();
        AgreementActivity agreement = Ui.next(AgreementActivity.class);
        assertTrue(((TextView) agreement.findViewById(R.id.agreement_content)).getText().length() > 20);
    }
}
