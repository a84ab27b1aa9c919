package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Area A's test helpers: a clean start, the Me tab, title bars, typing and toasts. */
public final class Screens {
    private Screens() {
    }

    /** The app's singletons outlive a test's application: start each test logged out. */
    public static void reset() {
        UserInfoCache.getInstance().clearUserInfo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /** Logs in and taps the fourth tab; returns the Me tab once it shows the user's nick. */
    public static MeFrag me(String[] account, String nick) {
        MainActivity main = Ui.login(account);
        ((ViewGroup) main.findViewById(R.id.main_bottom_nav)).getChildAt(3).performClick();
        Ui.waitFor("the Me tab", () -> main.getSupportFragmentManager().findFragmentByTag(MeFrag.TAG) != null
                && nick.equals(text(main.getSupportFragmentManager().findFragmentByTag(MeFrag.TAG).getView(), R.id.me_nick)));
        return (MeFrag) main.getSupportFragmentManager().findFragmentByTag(MeFrag.TAG);
    }

    /** The next started activity's intent, which must be for type. */
    public static Intent started(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A TitleLayout's title text. */
    public static String title(Activity a, int id) {
        return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(1)).getText().toString();
    }

    /** Taps a TitleLayout's menu (1) or back (0) part. */
    public static View titlePart(Activity a, int id, int part) {
        return ((ViewGroup) a.findViewById(id)).getChildAt(part == 1 ? 2 : 0);
    }

    /** Clicks and runs the loopers until the toast shows. */
    public static void clickUntilToast(View v, String toast) {
        ShadowToast.reset();
        v.performClick();
        Ui.waitFor("toast " + toast, () -> toast.equals(Ui.toast()));
    }
}
