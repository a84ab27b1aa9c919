package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.view.base.ChooseImgActivity;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.robolectric.RuntimeEnvironment;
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

    /** The account's newest post on the server, or null. */
    static Store.Post latest(String[] account) {
        synchronized (store()) {
            Store.Post last = null;
            for (Store.Post p : store().mPosts.values()) {
                last = p.mUid.equals(account[1]) ? p : last;
            }
            return last;
        }
    }

    /** The main screen loads the forbidden words 3 s after it starts. */
    static void forbiddenWordsLoaded() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Ui.waitFor("the forbidden words", () -> PreferenceManager.getForbiddenWord() != null);
    }

    /** Hands the result of a finished activity back to the one that started it with the intent. */
    static void result(Activity caller, Intent started, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The user picks the image file in the system gallery that the app's image chooser opened. */
    static void pickImage(Activity caller, File image) {
        Intent toChooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ChooseImgActivity chooser = Ui.next(ChooseImgActivity.class);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        result(caller, toChooser, chooser);
    }

    static File image(String name) {
        try {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            return f;
        } catch (IOException e) {
            throw new AssertionError(e);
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

    static View child(RecyclerView list, int i) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return list.getChildAt(i);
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
