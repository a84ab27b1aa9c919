package com.sysanex.xiaoshijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.sysanex.xiaoshijie.page.login.LoginActivity;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import org.robolectric.RuntimeEnvironment;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the host does for the app in tests: starts the activities it asks for, runs its loopers. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper, letting network and IM threads answer, until cond holds (60 s at most: a busy machine is slow). */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 60000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until nothing new has reached it for 300 ms (3 s at most). */
    public static void settle() {
        long end = System.currentTimeMillis() + 3000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                ShadowLooper.idleMainLooper();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts, as the host would, the next activity the app asked for; it must be of the given type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started, wanted " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts an activity of the app as the host would. */
    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Logs in through the app's own login screen and returns the main screen it reaches. */
    public static MainActivity login(String[] account) {
        // The user grants what the app asks for at the system's permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText(account[0]);
        ((EditText) login.findViewById(R.id.login_password)).setText(Accounts.PASSWORD);
        login.findViewById(R.id.login).performClick();
        waitFor("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(MainActivity.class);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
