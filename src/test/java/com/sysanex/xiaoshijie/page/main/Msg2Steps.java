package com.sysanex.xiaoshijie.page.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.TestServer;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.room.VoiceRoomService;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stub.server.Store;

/** Area D (messages, profile) test steps: another phone's IM traffic, rooms, and views found by text. */
final class Msg2Steps {
    private Msg2Steps() {
    }

    static Store store() {
        return TestServer.get().store();
    }

    /** Logs in through the app's login; the host starts the voice-room service MainActivity asks for. */
    static MainActivity login(String[] account) {
        MainActivity main = Ui.login(account);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null && service.getComponent().getClassName().equals(VoiceRoomService.class.getName())) {
            Robolectric.buildService(VoiceRoomService.class, service).create().startCommand(0, 1);
        }
        return main;
    }

    /** A room its owner's phone created; the logged-in user enters it as the app does from a profile. */
    static RoomDetailActivity enterRoom(String[] owner) {
        String roomId = Accounts.call("/api/room/create", false, "token", owner[2], "channel_id", "2", "name", "聊天室")
                .getJSONObject("body").getString("roomid");
        ChatRoomMinimizeManager.getInstance().enterNewRoom(roomId);
        Ui.waitFor("the room screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RoomDetailActivity room = Ui.next(RoomDetailActivity.class);
        Ui.waitFor("the room entered", () -> {
            synchronized (store()) {
                return store().mRooms.get(roomId).mOnline.contains(UserInfoCache.getInstance().getAccount());
            }
        });
        sRoomId = roomId;
        return room;
    }

    /** The room last entered through enterRoom. */
    static String sRoomId;

    /** A request to the IM server as the account's own IM client would make it. */
    static JSONObject im(String[] account, String path, Object... keyValues) {
        JSONObject req = new JSONObject();
        req.put("accid", account[1]);
        synchronized (store()) {
            req.put("token", store().user(account[1]).mImToken);
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            req.put((String) keyValues[i], keyValues[i + 1]);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xsj.im.url") + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(req.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The P2P messages the account holds with the peer on the IM server, oldest first. */
    static com.alibaba.fastjson.JSONArray p2p(String[] account, String peer) {
        return im(account, "p2p/query", "session", peer, "limit", 100, "asc", true).getJSONArray("data");
    }

    /** A message as the IM client sends it: type, content, attachment JSON (or null), remote extension (or null). */
    static JSONObject msg(String session, String type, String content, String attach, JSONObject ext) {
        JSONObject m = new JSONObject();
        m.put("uuid", UUID.randomUUID().toString());
        m.put("session", session);
        m.put("type", type);
        m.put("content", content);
        m.put("attach", attach);
        m.put("ext", ext);
        return m;
    }

    /** A custom attachment as the app's parser reads it: {"type":type,"content":"<content JSON>"}. */
    static String attach(int type, JSONObject content) {
        JSONObject o = new JSONObject();
        o.put("type", type);
        o.put("content", content.toJSONString());
        return o.toJSONString();
    }

    /** Posts a form to the backend as an outside party (the payment provider) would; returns the raw reply. */
    static String provider(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xsj.api.url") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the system message list from the message tab's system entry. */
    static SysMsgListAc systemList(MainActivity main) {
        ((ViewGroup) main.findViewById(com.sysanex.xiaoshijie.R.id.main_bottom_nav)).getChildAt(2).performClick();
        Ui.waitFor("the system entry", () -> inFragments(main.getSupportFragmentManager(), "系统消息") != null);
        click(inFragments(main.getSupportFragmentManager(), "系统消息"));
        return Ui.next(SysMsgListAc.class);
    }

    /** The first visible text view under root whose text contains text, or null. */
    static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The text view showing text in the fragments (and their children) of fm, or null. */
    static TextView inFragments(FragmentManager fm, String text) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        for (Fragment f : fm.getFragments()) {
            TextView t = f.isAdded() ? find(f.getView(), text) : null;
            t = t != null ? t : f.isAdded() ? inFragments(f.getChildFragmentManager(), text) : null;
            if (t != null) {
                return t;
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
}
