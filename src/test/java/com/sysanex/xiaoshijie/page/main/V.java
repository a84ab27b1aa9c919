package com.sysanex.xiaoshijie.page.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/** View lookups for the area's job tests. */
public final class V {
    private V() {
    }

    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The first TextView (not an input) under root whose text is text, or null. */
    public static TextView text(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (!(t instanceof android.widget.EditText) && text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    public static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    /** The nearest ancestor of v of the given type. */
    public static <T> T up(View v, Class<T> type) {
        while (v != null && !type.isInstance(v)) {
            v = (View) v.getParent();
        }
        return type.cast(v);
    }

    /** The list row that holds v. */
    public static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    public static void tapRow(View v) {
        row(v).performClick();
    }

    /** Leaves the held room and forgets the logged-in user, so that tests start alike. */
    public static void reset() {
        ChatRoomMinimizeManager.getInstance().exit();
        com.sysanex.xiaoshijie.data.auth.UserInfoCache.getInstance().clearUserInfo();
    }

    /** The content of the dialog fragment of type c shown in a, or null. */
    public static View dialog(androidx.fragment.app.FragmentActivity a, Class<?> c) {
        androidx.fragment.app.Fragment f = a.getSupportFragmentManager()
                .findFragmentByTag(com.sysanex.xiaoshijie.util.dialog.DialogUtil.buildTag(c));
        return f == null ? null : f.getView();
    }

    public static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The next activity intent the app started (consumed), or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
