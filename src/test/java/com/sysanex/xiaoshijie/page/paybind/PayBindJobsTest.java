/*
 * Drives the Alipay binding and the pay-password set, reset and change screens under Robolectric
 * against the stub server. Each test checks both the toasts a screen shows and the user record the
 * server keeps. A test creates a fresh account, reaches the screen by tapping through or by
 * starting it, fills the fields and presses through submit, which clears the last toast and waits
 * for the expected one. Codes come from smsCode, which has the screen request a code and then
 * reads it back from the store by phone and purpose. A test can therefore type either the real
 * code or one that is sure to be wrong.
 */
package com.sysanex.xiaoshijie.page.paybind;

import static com.sysanex.xiaoshijie.page.wallet.WalletKit.edit;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.setText;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.store;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.text;
import static com.sysanex.xiaoshijie.page.wallet.WalletKit.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.set.SetAc;
import com.sysanex.xiaoshijie.page.wallet.WalletKit;
import com.sysanex.xiaoshijie.page.wallet.WithdrawActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PayBindJobsTest {

    /** Taps the get-code button and returns the code the server sent to phone. */
    private static String smsCode(Activity a, String phone, String type) {
        // Clearing the toast first means the wait below can only succeed on a toast raised by this
        // click, not one left over from an earlier step.
        ShadowToast.reset();
        a.findViewById(R.id.bt_get_code).performClick();
        Ui.waitFor("the code", () -> a.getString(R.string.register_get_code_suc).equals(Ui.toast()));
        // The button stays disabled once a code has gone out; compare the refused request in
        // bindAlipayChecks, where it stays enabled.
        assertFalse(a.findViewById(R.id.bt_get_code).isEnabled());
        // The code is looked up by phone and by purpose ("alipay" or "paypass"), so a code sent
        // for one purpose is never returned for another.
        return store().smsCode(phone, type);
    }

    /** Taps the button with id and waits for the toast the screen shows. */
    private static void submit(Activity a, int button, String toast) {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        Ui.waitFor(toast, () -> toast.equals(Ui.toast()));
    }

    @Test
    public void bindAlipayWithSmsCode() {
        String[] me = Accounts.create("绑定");
        // Seeds the real-name fields straight into the stored user before login, so the withdraw
        // screen is reached in the state a verified user would see.
        edit(me, u -> {
            u.mRealName = "张三";
            u.mIdCard = "110101199003077777";
        });
        Ui.login(me);
        ActivityController<WithdrawActivity> withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup();
        withdraw.get().findViewById(R.id.bind_alipay_panel).performClick();
        BindAlipayActivity bind = Ui.next(BindAlipayActivity.class);
        String code = smsCode(bind, me[0], "alipay");
        // The SMS hint is built from the account's own phone, me[0], which is the same number the
        // code was sent to.
        assertEquals("为保障资金安全，验证码将发送至" + me[0] + "，请查收。", text(bind, R.id.tv_sms_desc));
        setText(bind, R.id.input_account, "zhangsan@example.com");
        setText(bind, R.id.input_name, "张三");
        setText(bind, R.id.input_code, code);
        submit(bind, R.id.bt_bind, bind.getString(R.string.bind_suc));
        assertTrue(bind.isFinishing());
        assertEquals("zhangsan@example.com", user(me).mAlipayAccount);
        assertEquals("张三", user(me).mAlipayName);
        // Pausing and resuming the withdraw screen makes it reload the user, after which a bound
        // account no longer shows the bind panel.
        withdraw.pause().resume();
        assertEquals(View.GONE, withdraw.get().findViewById(R.id.bind_alipay_panel).getVisibility());
    }

    @Test
    public void bindAlipayChecks() {
        String[] me = Accounts.create("绑定规则");
        Ui.login(me);
        BindAlipayActivity bind = Ui.start(BindAlipayActivity.class);
        // Each submit fixes the field the previous one complained about, so the toasts show the
        // order of checks: account, then name, then code length.
        submit(bind, R.id.bt_bind, bind.getString(R.string.bind_alipay_account_hint));
        setText(bind, R.id.input_account, "a@example.com");
        submit(bind, R.id.bt_bind, bind.getString(R.string.bind_alipay_name_hint));
        setText(bind, R.id.input_name, "李四");
        setText(bind, R.id.input_code, "12");
        submit(bind, R.id.bt_bind, bind.getString(R.string.resiger_code_invalid));
        String code = smsCode(bind, me[0], "alipay");
        // Picks a well-formed code that cannot match: if the real code is 123456 the test types
        // 654321, otherwise 123456. This gets past the local length check and reaches the server's
        // verdict.
        setText(bind, R.id.input_code, code.equals("123456") ? "654321" : "123456");
        submit(bind, R.id.bt_bind, "短信验证码有误");
        assertNull(user(me).mAlipayAccount);

        edit(me, u -> u.mAlipayAccount = "old@example.com");
        BindAlipayActivity again = Ui.start(BindAlipayActivity.class);
        // With an account already on file, asking for a code is refused and the button stays
        // enabled, unlike the successful send checked in smsCode.
        submit(again, R.id.bt_get_code, "已经绑定了支付宝");
        assertTrue(again.findViewById(R.id.bt_get_code).isEnabled());
    }

    @Test
    public void setPayPassword() {
        String[] me = Accounts.create("支付设置");
        WalletKit.meTab(me).findViewById(R.id.me_set_my).performClick();
        Ui.next(SetAc.class).findViewById(R.id.set_pay).performClick();
        PayPwdSetActivity set = Ui.next(PayPwdSetActivity.class);
        assertTrue(WalletKit.find(set.findViewById(R.id.bind_title), "支付设置") != null);
        setText(set, R.id.input_pay_pwd, "123456");
        setText(set, R.id.input_pay_confirm_pwd, "123456");
        setText(set, R.id.input_phone, me[0]);
        setText(set, R.id.input_code, smsCode(set, me[0], "paypass"));
        submit(set, R.id.bt_submit, set.getString(R.string.set_suc));
        assertTrue(set.isFinishing());
        assertEquals("123456", user(me).mPayPassword);
        // Besides the server record, the cached user info must report that a pay password is now
        // set.
        assertTrue(UserInfoCache.getInstance().getUserInfo().getSet_pay_password());
    }

    @Test
    public void setPayPasswordChecks() {
        String[] me = Accounts.create("设置规则");
        Ui.login(me);
        PayPwdSetActivity set = Ui.start(PayPwdSetActivity.class);
        // Asking for a code with an empty phone is rejected locally before any request is made.
        submit(set, R.id.bt_get_code, set.getString(R.string.register_phone_invalid));
        // Each row holds the password, confirm, phone and code to type, plus the name of the
        // string resource expected. Rows run in order, and each repairs the previous failure so
        // that the next rule fires: bad format, short confirm, mismatch, missing phone, then a
        // two-digit code.
        String[][] steps = {{"12ab", "", "", "", "resiger_password_invalid"},
                {"123456", "12345", "", "", "resiger_password_invalid"},
                {"123456", "123457", "", "", "pay_confirm_new_pay_invalid"},
                {"123456", "123456", "", "", "register_phone_invalid"},
                {"123456", "123456", me[0], "12", "resiger_code_invalid"}};
        for (String[] s : steps) {
            setText(set, R.id.input_pay_pwd, s[0]);
            setText(set, R.id.input_pay_confirm_pwd, s[1]);
            setText(set, R.id.input_phone, s[2]);
            setText(set, R.id.input_code, s[3]);
            // getIdentifier turns the resource name from the row into an id at run time, so the
            // table can hold plain names.
            submit(set, R.id.bt_submit, set.getString(set.getResources().getIdentifier(s[4], "string", set.getPackageName())));
        }
        String code = smsCode(set, me[0], "paypass");
        setText(set, R.id.input_code, code.equals("123456") ? "654321" : "123456");
        submit(set, R.id.bt_submit, "短信验证码有误");
        // Types the genuine code with a different phone, so the only remaining fault is that the
        // phone is not the account's registered one.
        setText(set, R.id.input_phone, "13000000000");
        setText(set, R.id.input_code, code);
        submit(set, R.id.bt_submit, "手机号不是注册手机号");
        assertNull(user(me).mPayPassword);
        assertFalse(set.isFinishing());
    }

    @Test
    public void resetPayPasswordBySms() {
        String[] me = Accounts.create("重置");
        edit(me, u -> u.mPayPassword = "111111");
        Ui.login(me);
        Ui.start(PayPwdSetActivity.class).findViewById(R.id.iv_edit).performClick();
        Ui.next(PayPwdEditActivity.class).findViewById(R.id.tv_forget_pwd).performClick();
        PayPwdSetActivity reset = Ui.next(PayPwdSetActivity.class);
        // In reset mode the same screen hides the confirm field and the edit icon and changes its
        // title, so a single new password plus the SMS code is enough.
        assertEquals(View.GONE, reset.findViewById(R.id.input_pay_confirm_pwd).getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.iv_edit).getVisibility());
        assertTrue(WalletKit.find(reset.findViewById(R.id.bind_title), "支付密码重置") != null);
        setText(reset, R.id.input_pay_pwd, "222222");
        // With no confirm field, the check after the password is the phone, so leaving it empty
        // yields the phone-invalid toast.
        submit(reset, R.id.bt_submit, reset.getString(R.string.register_phone_invalid));
        setText(reset, R.id.input_phone, me[0]);
        setText(reset, R.id.input_code, smsCode(reset, me[0], "paypass"));
        submit(reset, R.id.bt_submit, reset.getString(R.string.set_suc));
        assertTrue(reset.isFinishing());
        assertEquals("222222", user(me).mPayPassword);
    }

    @Test
    public void changePayPasswordWithTheOldOne() {
        String[] me = Accounts.create("修改");
        edit(me, u -> u.mPayPassword = "111111");
        Ui.login(me);
        Ui.start(PayPwdSetActivity.class).findViewById(R.id.iv_edit).performClick();
        PayPwdEditActivity edit = Ui.next(PayPwdEditActivity.class);
        setText(edit, R.id.input_old_pwd, "111111");
        setText(edit, R.id.input_new_pwd, "333333");
        setText(edit, R.id.input_new_confirm_pwd, "333333");
        submit(edit, R.id.bt_submit, edit.getString(R.string.set_suc));
        assertTrue(edit.isFinishing());
        assertEquals("333333", user(me).mPayPassword);
    }

    @Test
    public void changePayPasswordChecks() {
        String[] me = Accounts.create("修改规则");
        edit(me, u -> u.mPayPassword = "111111");
        Ui.login(me);
        PayPwdEditActivity edit = Ui.start(PayPwdEditActivity.class);
        // Rows hold the old, new and confirm passwords and the expected string name. They cover a
        // short old password, a short new one, new equal to old, an empty confirm and a mismatched
        // confirm, in that order.
        String[][] steps = {{"11", "333333", "333333", "resiger_password_invalid"},
                {"111111", "3333", "333333", "resiger_password_invalid"},
                {"111111", "111111", "111111", "security_modify_password_same"},
                {"111111", "333333", "", "resiger_password_invalid"},
                {"111111", "333333", "444444", "pay_confirm_new_pay_invalid"}};
        for (String[] s : steps) {
            setText(edit, R.id.input_old_pwd, s[0]);
            setText(edit, R.id.input_new_pwd, s[1]);
            setText(edit, R.id.input_new_confirm_pwd, s[2]);
            submit(edit, R.id.bt_submit, edit.getString(edit.getResources().getIdentifier(s[3], "string", edit.getPackageName())));
        }
        // The new-password field still holds 333333 from the last row. Only the old password and
        // confirm change, so every local check passes and the server rejects the wrong old
        // password.
        setText(edit, R.id.input_old_pwd, "999999");
        setText(edit, R.id.input_new_confirm_pwd, "333333");
        submit(edit, R.id.bt_submit, "支付密码错误");
        assertEquals("111111", user(me).mPayPassword);
        assertFalse(edit.isFinishing());
    }
}
