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
final class V {
    private V() {
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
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
    static TextView text(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (!(t instanceof android.widget.EditText) && text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    /** The nearest ancestor of v of the given type. */
    static <T> T up(View v, Class<T> type) {
        while (v != null && !type.isInstance(v)) {
            v = (View) v.getParent();
        }
        return type.cast(v);
    }

    /** The list row that holds v. */
    static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void tapRow(View v) {
        row(v).performClick();
    }

    static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The next activity intent the app started (consumed), or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
