/*
 * Launches the splash activity under the custom test runner and steps the main looper's clock to
 * time it. Nothing may start within 1900 ms, and by 2000 ms the splash must be finishing. The
 * login screen must then show its account, password, login, register and WeChat controls.
 */
package com.sysanex.xiaoshijie.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.login.LoginActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class AuthAcTest {

    @Test
    public void newUserLandsOnLoginScreenAfterTheSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        AuthAc splash = Ui.start(AuthAc.class);
        // Advancing 1900 ms and then another 100 ms places the splash delay between those two
        // points. A start due at or before 1900 ms fails the null check, and one later than 2000
        // ms fails the finishing check.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        LoginActivity login = Ui.next(LoginActivity.class);
        for (int id : new int[]{R.id.login_account, R.id.login_password, R.id.login, R.id.login_register, R.id.login_wx}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
