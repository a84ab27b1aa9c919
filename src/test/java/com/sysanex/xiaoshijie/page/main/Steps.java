package com.sysanex.xiaoshijie.page.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.TestServer;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import stub.server.Store;

/** Area D test steps: posts made as another phone would, and finding rows and texts on screen. */
final class Steps {
    private Steps() {
    }

    static Store store() {
        return TestServer.get().store();
    }

    /** Publishes a post as the account; returns its id. */
    static String publish(String[] account, String content, String pics, String audio) {
        return Accounts.call("/api/posts/publish", true, "token", account[2], "content", content, "topic_id", "",
                "is_public", "1", "pic_url", pics, "audio_url", audio).getString("body");
    }

    static Store.Post post(String id) {
        synchronized (store()) {
            return store().mPosts.get(id);
        }
    }

    /** The laid-out row of the list that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The text view under root that shows exactly text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The added fragment of the type in the activity or inside its fragments. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, java.util.function.Predicate<T> which) {
        java.util.ArrayDeque<Fragment> all = new java.util.ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
        while (!all.isEmpty()) {
            Fragment f = all.poll();
            if (type.isInstance(f) && which.test(type.cast(f))) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }
}
