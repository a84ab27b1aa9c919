package com.sysanex.xiaoshijie.page.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.view.room.PasswordVerificationFrag;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.robolectric.shadows.ShadowLooper;
import stub.server.Store;

/** Area E test helpers: the user's server state, the pay password dialog, dialog buttons, list items. */
public final class WalletKit {
    private WalletKit() {
    }

    public static Store store() {
        return TestServer.get().store();
    }

    public static Store.User user(String[] account) {
        return store().user(account[1]);
    }

    /** Changes the user's server state, as the server's other paths would. */
    public static void edit(String[] account, Consumer<Store.User> change) {
        synchronized (store()) {
            change.accept(user(account));
        }
    }

    /** The visible view showing text under root, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Waits until a view showing text is laid out under root; the clock runs on (lists load after a delay). */
    public static View shown(View root, String text) {
        Ui.waitFor("a view showing " + text, () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return find(root, text) != null;
        });
        return find(root, text);
    }

    /** Taps the item showing text: the nearest view from it up that listens for clicks. */
    public static void tap(View root, String text) {
        View v = shown(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the button showing text in the dialog shown with tag. */
    public static void dialogButton(FragmentActivity a, String tag, String text) {
        a.getSupportFragmentManager().executePendingTransactions();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, d);
        tap(d.getView(), text);
    }

    /** Types the pay password into the app's password dialog and confirms it. */
    public static void payPassword(FragmentActivity a, String password) {
        a.getSupportFragmentManager().executePendingTransactions();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(PasswordVerificationFrag.class.getName());
        assertNotNull("no password dialog", d);
        ((TextView) d.getView().findViewById(R.id.password_verification_verificationcodeinput)).setText(password);
        d.getView().findViewById(R.id.password_verification_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through the app's login and opens the me tab of the main screen. */
    public static com.sysanex.xiaoshijie.page.main.MainActivity meTab(String[] account) {
        com.sysanex.xiaoshijie.page.main.MainActivity main = Ui.login(account);
        ((ViewGroup) main.findViewById(R.id.main_bottom_nav)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Starts, as the host would, the next activity the app asked for, keeping its controller. */
    public static <T extends android.app.Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started, wanted " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The class of the next activity the app asked for, taken off the queue. */
    public static String nextName() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static void setText(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
