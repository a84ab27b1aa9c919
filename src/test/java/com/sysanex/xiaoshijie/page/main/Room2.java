/*
 * Helpers for the voice-room tests, which drive the app under Robolectric and the test server side
 * by side. Setup goes in order: login, then create a room through the app API with the owner's
 * token, then enter it. Entering waits until the server's store lists the current account online.
 * Other accounts act only through im(), which posts to the IM server as their phone would. The
 * view finders walk the tree depth-first and skip every subtree that is not VISIBLE, and they
 * return null for a null root, so one finder's result can be passed straight into the next. Reads
 * and writes of the server's Store hold the store's lock.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stub.server.Store;

/** Voice-room test setup: login with the room service, rooms made by their creators, IM as another phone, views by text. */
final class Room2 {
    /** A phone's screen: the default 320x470dp leaves the room's message list no height under the seats. */
    static final String PHONE = "w411dp-h914dp";

    private Room2() {
    }

    /**
     * Ui.login leaves the app's request to start VoiceRoomService pending, and Robolectric only
     * records started services. The intent is therefore taken off the queue, and the service is
     * created and given one start command (flags 0, start id 1). Taking the intent also keeps it
     * from being read later as some other service start.
     */
    static MainActivity login(String[] account) {
        MainActivity main = Ui.login(account);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null && service.getComponent().getClassName().equals(VoiceRoomService.class.getName())) {
            Robolectric.buildService(VoiceRoomService.class, service).create().startCommand(0, 1);
        }
        return main;
    }

    /** An open room made by the owner's phone; returns its id. */
    static String create(String[] owner, String name) {
        // Account arrays hold the account id at index 1 and the token at index 2, as every helper
        // here reads them. The room id comes from body.roomid of the answer.
        return Accounts.call("/api/room/create", false, "token", owner[2], "channel_id", "2", "name", name)
                .getJSONObject("body").getString("roomid");
    }

    /** Enters a room as the app does from a profile, and starts the room screen the app asks for. */
    static ActivityController<RoomDetailActivity> enter(String roomId) {
        // enterNewRoom asks for the room screen through an intent. The test waits for that intent
        // and builds RoomDetailActivity from it with setup(), which runs it through create, start
        // and resume.
        ChatRoomMinimizeManager.getInstance().enterNewRoom(roomId);
        Ui.waitFor("the room screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<RoomDetailActivity> c = Robolectric.buildActivity(RoomDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // A screen being up is not enough. The helper returns only once the test server's room
        // lists this account online, so callers can act on the server side at once.
        String me = UserInfoCache.getInstance().getAccount();
        Ui.waitFor("the room entered", () -> room(roomId).mOnline.contains(me));
        return c;
    }

    /**
     * Returns the store's live entry, or null for an unknown id. The lock only orders this lookup
     * against writes made under the same lock, as setCoin and setBackpack make.
     */
    static Store.Room room(String roomId) {
        Store store = TestServer.get().store();
        synchronized (store) {
            return store.mRooms.get(roomId);
        }
    }

    static Store.User user(String accid) {
        Store store = TestServer.get().store();
        synchronized (store) {
            return store.mUsers.get(accid);
        }
    }

    /** An IM request as the given account's phone would make it; fails unless the answer is 200. */
    static JSONObject im(String[] account, String path, Object... kv) {
        // Every request carries the account id and the IM token the test server issued to that
        // account, so user(account[1]) must already exist.
        JSONObject body = new JSONObject();
        body.put("accid", account[1]);
        body.put("token", user(account[1]).mImToken);
        // kv alternates key and value, so it needs an even length with a String at each even
        // index. An odd length throws when kv[i + 1] is read.
        for (int i = 0; i < kv.length; i += 2) {
            body.put((String) kv[i], kv[i + 1]);
        }
        try {
            // Paths are given without a leading slash and are appended directly to the xsj.im.url
            // property. setDoOutput makes HttpURLConnection send a POST carrying the JSON body.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xsj.im.url") + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-2xx HTTP status makes getInputStream throw, which becomes the AssertionError
            // below. A 2xx answer still fails unless its JSON code is 200.
            try (InputStream in = c.getInputStream()) {
                JSONObject r = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (r.getIntValue("code") != 200) {
                    throw new AssertionError(path + " answered " + r);
                }
                return r;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** A P2P text from one account to another. */
    static void p2pText(String[] from, String toAccid, String text) {
        JSONObject m = new JSONObject();
        // A fresh uuid on each call gives every message its own id, even when the same text is
        // sent twice.
        m.put("uuid", java.util.UUID.randomUUID().toString());
        m.put("type", "text");
        m.put("session", toAccid);
        m.put("content", text);
        im(from, "p2p/send", "msg", m);
    }

    /** The first visible TextView under root showing exactly text, or null. */
    static TextView text(View root, String text) {
        // A GONE or INVISIBLE view hides its whole subtree, so text under a hidden panel is not
        // found. A null root, such as frag() returns when no such fragment is up, gives null.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against whatever CharSequence the view holds, styled or not,
        // without turning it into a String first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Search is depth-first in child order, so the first match in layout order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = text(((ViewGroup) root).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The view of the first added fragment of that type (in child managers too), or null. */
    static View frag(FragmentActivity a, Class<? extends Fragment> type) {
        return frag(a.getSupportFragmentManager(), type);
    }

    private static View frag(FragmentManager fm, Class<? extends Fragment> type) {
        // Fragments not added are skipped together with their children. An added fragment of the
        // right type that has no view does not stop the search, which still goes into its child
        // manager.
        for (Fragment f : fm.getFragments()) {
            if (f.isAdded() && type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
            View v = f.isAdded() ? frag(f.getChildFragmentManager(), type) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Clicks v or its nearest ancestor that handles clicks. */
    static void click(View v) {
        // Walks up until it reaches a view with a click listener. Precondition: v or one of its
        // ancestors has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The first visible view of that type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // Unlike text(), root itself is returned when it has the type. The visibility rule is the
        // same.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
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

    /** The first visible TextView under root whose text contains part, or null. */
    static TextView containing(View root, String part) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches a substring of the text as a String, for lines that put names and counts
        // together, such as a gift line.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = containing(((ViewGroup) root).getChildAt(i), part);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Writes the balance straight into the test server's store under its lock, bypassing any API.
     * Throws if accid is unknown.
     */
    static void setCoin(String accid, int coin) {
        Store store = TestServer.get().store();
        synchronized (store) {
            store.mUsers.get(accid).mCoin = coin;
        }
    }

    /**
     * Dumps a view tree to standard output, two spaces deeper per level. Visibility prints as
     * Android's int constant: 0 VISIBLE, 4 INVISIBLE, 8 GONE.
     */
    static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getVisibility() + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    /** Lets ms pass on the main looper's clock; false, to go on waiting. */
    static boolean later(long ms) {
        // Meant for the end of a waitFor condition, written as cond || later(ms). Each failed poll
        // moves the main looper's clock by ms, so timed UI steps such as a queue of slides advance
        // while the wait goes on.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        return false;
    }

    /** Another phone enters the room and takes seat index (as the app writes a seat). */
    static void sit(String[] account, String nick, String roomId, int index) {
        // The calls go in this order: an IM login, then entering the room, then writing the seat
        // through that account's session.
        im(account, "login");
        im(account, "room/enter", "roomId", roomId, "nick", nick, "avatar", "");
        JSONObject member = new JSONObject();
        member.put("account", account[1]);
        member.put("nick", nick);
        member.put("avatar", "");
        member.put("gender", 1);
        JSONObject q = new JSONObject();
        // The seat is written under the key String.valueOf(index), with its JSON as a string
        // value, the same shape seat() reads back. charm_value starts at 0.
        q.put("index", index);
        q.put("status", 2);
        q.put("volume", 0);
        q.put("charm", true);
        q.put("charm_value", 0);
        q.put("queue_member", member);
        im(account, "queue/update", "roomId", roomId, "key", String.valueOf(index), "value", q.toJSONString());
    }

    /** The seat value the IM server holds under index, read through a member's session. */
    static JSONObject seat(String[] member, String roomId, int index) {
        // queue/fetch answers with data, a list of key/value pairs whose value is itself a JSON
        // string. The result is null when no pair has this index's key, for example before anyone
        // sits there.
        for (Object o : im(member, "queue/fetch", "roomId", roomId).getJSONArray("data")) {
            if (String.valueOf(index).equals(((JSONObject) o).getString("key"))) {
                return JSON.parseObject(((JSONObject) o).getString("value"));
            }
        }
        return null;
    }

    /**
     * Sets the count for giftId in the user's backpack, replacing any earlier count.
     */
    static void setBackpack(String accid, String giftId, int num) {
        Store store = TestServer.get().store();
        synchronized (store) {
            store.mUsers.get(accid).mBackpack.put(giftId, num);
        }
    }

    /** A gift message as the sender's app sends it into a room: attachment type 3. */
    static void giftMessage(String[] sender, String senderNick, String sendTo, String roomId, String[] receiver,
                            String receiverNick, String giftId, int num) {
        JSONObject gift = null;
        // Takes the gift's full entry from the catalogue as the sender's token sees it, so the
        // attachment carries the fields the app gets. With repeated ids the last entry wins. An
        // unknown id leaves gift null and fails at the put below.
        for (Object o : Accounts.call("/api/gift/getAllList", false, "token", sender[2]).getJSONArray("body")) {
            if (giftId.equals(((JSONObject) o).getString("gift_id"))) {
                gift = (JSONObject) ((JSONObject) o).clone();
            }
        }
        gift.put("num", num);
        JSONObject from = new JSONObject();
        from.put("account", sender[1]);
        from.put("nick", senderNick);
        from.put("avatar", "");
        JSONObject to = new JSONObject();
        to.put("account", receiver[1]);
        to.put("nick", receiverNick);
        to.put("avatar", "");
        // The attachment names roomId with its stored name, while the message itself goes to
        // sendTo. The two differ when a gift made in one room is sent elsewhere, as in
        // Room2EffectJobsTest.
        JSONObject room = new JSONObject();
        room.put("roomid", roomId);
        room.put("name", room(roomId).mName);
        JSONObject attach = new JSONObject();
        attach.put("type", 3);
        attach.put("optime", System.currentTimeMillis());
        attach.put("sender", from);
        attach.put("receivers", new com.alibaba.fastjson.JSONArray(java.util.Collections.singletonList(to)));
        attach.put("gift", gift);
        attach.put("room", room);
        JSONObject m = new JSONObject();
        m.put("uuid", java.util.UUID.randomUUID().toString());
        m.put("type", "custom");
        m.put("attach", attach.toJSONString());
        im(sender, "room/send", "roomId", sendTo, "msg", m);
    }

    /** Taps seat index of the room's seat board. */
    static void chair(RoomDetailActivity room, int index) {
        // index counts the seat board's children. The tap goes to the first view in that seat, the
        // seat itself included, that has a click listener.
        clickable(((ViewGroup) room.findViewById(com.sysanex.xiaoshijie.R.id.room_detail_chairlist)).getChildAt(index)).performClick();
    }

    /**
     * Depth-first, self before children. Returns null when no view in the subtree has a click
     * listener.
     */
    private static View clickable(View v) {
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
}
