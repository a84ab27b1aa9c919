package com.sysanex.xiaoshijie.page.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.room.VoiceRoomService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stub.server.Store;

/** Test setup for the voice room: rooms made by their creators through the backend, views found by text. */
final class Room {
    private Room() {
    }

    /** Logs in through the app's login screen; the host then starts the voice-room service MainActivity asks for. */
    static MainActivity login(String[] account) {
        MainActivity main = Ui.login(account);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null && service.getComponent().getClassName().equals(VoiceRoomService.class.getName())) {
            Robolectric.buildService(VoiceRoomService.class, service).create().startCommand(0, 1);
        }
        return main;
    }

    /** Starts, as the host would, the room screen the app asked for, and keeps its controller. */
    static ActivityController<RoomDetailActivity> next() {
        Ui.waitFor("the room screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(RoomDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RoomDetailActivity.class, intent).setup();
    }

    /** Enters a room the way the app does from a profile or the info card ("find him"). */
    static ActivityController<RoomDetailActivity> enter(String roomId) {
        ChatRoomMinimizeManager.getInstance().enterNewRoom(roomId);
        ActivityController<RoomDetailActivity> c = next();
        Ui.waitFor("the room entered", () -> state(roomId).mOnline.contains(com.sysanex.xiaoshijie.data.auth.UserInfoCache.getInstance().getAccount()));
        return c;
    }

    /** The host ends an activity that finished. */
    static void closeIfFinished(ActivityController<? extends Activity> c) {
        if (c.get().isFinishing()) {
            c.pause().stop().destroy();
        }
    }

    /** A room created by the owner's phone in channel 2; a password locks it. */
    static String create(String[] owner, String name, String password) {
        JSONObject body = password == null
                ? Accounts.call("/api/room/create", false, "token", owner[2], "channel_id", "2", "name", name).getJSONObject("body")
                : Accounts.call("/api/room/create", false, "token", owner[2], "channel_id", "2", "name", name,
                "password", password).getJSONObject("body");
        return body.getString("roomid");
    }

    static Store.Room state(String roomId) {
        Store store = TestServer.get().store();
        synchronized (store) {
            return store.mRooms.get(roomId);
        }
    }

    /** The first visible view under root that shows exactly text, or null. */
    static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Lets the app's delayed work run (the main looper's clock moves ms on); true, for use in a wait condition. */
    static boolean later(long ms) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        return true;
    }

    /** Waits for a dialog or panel of the activity to show text, then taps it. */
    static void tap(androidx.fragment.app.FragmentActivity a, String text) {
        Ui.waitFor("\"" + text + "\"", () -> later(20) && inFragments(a.getSupportFragmentManager(), text) != null);
        click(inFragments(a.getSupportFragmentManager(), text));
    }

    /** The view of the activity's added dialog of the given type, or null. */
    static View dialog(androidx.fragment.app.FragmentActivity a, Class<?> type) {
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> type.isInstance(f) && f.isAdded())
                .map(f -> f.getView()).filter(v -> v != null).findFirst().orElse(null);
    }

    /** Waits until no dialog of the given type is left on the activity. */
    static void gone(androidx.fragment.app.FragmentActivity a, Class<?> type) {
        Ui.waitFor(type.getSimpleName() + " gone", () -> later(20)
                && a.getSupportFragmentManager().getFragments().stream().noneMatch(f -> type.isInstance(f) && f.isAdded()));
    }

    /** Waits for a dialog or panel of the activity to show text. */
    static void shows(androidx.fragment.app.FragmentActivity a, String text) {
        Ui.waitFor("\"" + text + "\"", () -> later(20) && inFragments(a.getSupportFragmentManager(), text) != null);
    }

    static TextView inFragments(androidx.fragment.app.FragmentManager fm, String text) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            TextView t = f.isAdded() ? text(f.getView(), text) : null;
            t = t != null ? t : f.isAdded() ? inFragments(f.getChildFragmentManager(), text) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Taps seat index of the room's seat board. */
    static void chair(RoomDetailActivity room, int index) {
        clickable(((ViewGroup) room.findViewById(com.sysanex.xiaoshijie.R.id.room_detail_chairlist)).getChildAt(index)).performClick();
    }

    static boolean seatShows(RoomDetailActivity room, int index, String nick) {
        return text(((ViewGroup) room.findViewById(com.sysanex.xiaoshijie.R.id.room_detail_chairlist)).getChildAt(index), nick) != null;
    }

    static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** The seats as the IM server holds them, read through a member's session: index -> account ("" empty, "closed"). */
    static java.util.Map<Integer, String> seats(ImPeer peer, String roomId) {
        java.util.Map<Integer, String> out = new java.util.TreeMap<>();
        for (Object o : peer.post("queue/fetch", "roomId", roomId).getJSONArray("data")) {
            JSONObject q = com.alibaba.fastjson.JSON.parseObject(((JSONObject) o).getString("value"));
            JSONObject m = q.getJSONObject("queue_member");
            out.put(q.getIntValue("index"), q.getIntValue("status") == 1 ? "closed"
                    : q.getIntValue("status") == 2 && m != null ? m.getString("account") : "");
        }
        return out;
    }

    /** The first view of the given type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Whether a visible text under root contains part. */
    static boolean has(View root, String part) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (has(((ViewGroup) root).getChildAt(i), part)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the nearest ancestor of v (or v) that handles clicks. */
    static void click(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
