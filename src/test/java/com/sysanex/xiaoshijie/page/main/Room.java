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

    /** Clicks the nearest ancestor of v (or v) that handles clicks. */
    static void click(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            // no name
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
