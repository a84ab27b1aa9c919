/*
 * Everything, including accounts, rooms, message history, recent sessions and uploaded images,
 * lives only in this object's maps. In this stub, nothing survives the end of the process, unlike
 * the hosted IM service, which keeps accounts and messages on its side.
 */
package stub.server.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cloud IM service: the IM part of the stub server, which the IM client
 * stand-in (stubs/nim) talks to over loopback HTTP under /im/. The backend (stub.server) tells
 * it of accounts, rooms, roles and system events through the methods below. In-memory; every
 * client request is a JSON POST carrying accid and token, answered {"code":200,...}; events reach
 * a client through GET poll?accid=&token=&since= (waits up to 1 s).
 */
public class ImServer {
    /** The account that system messages come from (the app queries its P2P session). */
    public static final String SYSTEM_ACCOUNT = "64qlm64gkw18er96q2do5zpxjv70n3lg";
    /** The global chat room every client enters besides its voice room (system notices, lottery wins). */
    public static final String SYSTEM_ROOM = "138285402";

    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, Room> mRooms = new HashMap<>();
    /**
     * Uploaded images are held in this map and served back by this same server under file/. The
     * URL given out is built from the Host header of the uploading request, so it only works while
     * this process runs and only from where that address resolves, unlike the IM service, which
     * stores files apart and hands out lasting links.
     */
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private long mSeq;
    private long mLastTime;

    private static class Account {
        String accid;
        String token;
        String nick;
        String avatar;
        boolean online;
        String chatting;
        String sid;
        final List<JSONObject> events = new ArrayList<>();
        final List<JSONObject> msgs = new ArrayList<>();
        final Map<String, JSONObject> recent = new LinkedHashMap<>();
    }

    private static class Member {
        String accid;
        String nick;
        String avatar;
        JSONObject ext;
        String type = "GUEST";
        boolean online;
        boolean black;
        long enterTime;
    }

    private static class Room {
        String id;
        String name;
        String creator;
        boolean muted;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Map<String, String> queue = new LinkedHashMap<>();
        final List<JSONObject> history = new ArrayList<>();
    }

    public ImServer() {
        putAccount(SYSTEM_ACCOUNT, UUID.randomUUID().toString(), "系统消息", null);
        createRoom(SYSTEM_ROOM, SYSTEM_ACCOUNT, "系统消息");
    }

    /** Registers the IM paths on the server, under the given prefix ("/im/"). Polls wait, so the server gets a thread pool if it has no executor yet. */
    public void register(HttpServer server, String prefix) {
        if (server.getExecutor() == null) {
            server.setExecutor(Executors.newCachedThreadPool());
        }
        server.createContext(prefix, ex -> handle(ex, prefix));
    }

    /** Creates or updates an IM account; token is the netease_token the backend issued. */
    public synchronized void putAccount(String accid, String token, String nick, String avatar) {
        Account a = mAccounts.get(accid);
        if (a == null) {
            a = new Account();
            a.accid = accid;
            mAccounts.put(accid, a);
        }
        a.token = token;
        a.nick = nick;
        a.avatar = avatar;
    }

    /** Creates the chat room of a voice room; the creator is its CREATOR member. */
    public synchronized void createRoom(String roomid, String creatorAccid, String name) {
        Room r = mRooms.get(roomid);
        if (r == null) {
            r = new Room();
            r.id = roomid;
            mRooms.put(roomid, r);
        }
        r.name = name;
        r.creator = creatorAccid;
        record(r, creatorAccid).type = "CREATOR";
    }

    /** Makes target an admin of the room, or a normal member again, with its notification. */
    public synchronized void setAdmin(String roomid, String operatorAccid, String targetAccid, boolean admin) {
        Room r = mRooms.get(roomid);
        if (r != null) {
            doAdmin(r, operatorAccid, targetAccid, admin);
        }
    }

    /** Adds target to the room's black list or removes it, with its notification. */
    public synchronized void setBlack(String roomid, String operatorAccid, String targetAccid, boolean black) {
        Room r = mRooms.get(roomid);
        if (r != null) {
            doBlack(r, operatorAccid, targetAccid, black);
        }
    }

    /** Mutes or unmutes the room's public screen, with its notification. */
    public synchronized void setMuted(String roomid, boolean muted) {
        Room r = mRooms.get(roomid);
        if (r != null && r.muted != muted) {
            r.muted = muted;
            notifyRoom(r, muted ? "ChatRoomRoomMuted" : "ChatRoomRoomDeMuted", r.creator, null, null, null);
        }
    }

    /** A custom P2P message from the system account; attachmentJson is the attachment's JSON. */
    public synchronized void sendSystemMessage(String toAccid, String attachmentJson) {
        JSONObject m = new JSONObject();
        m.put("uuid", UUID.randomUUID().toString());
        m.put("type", "custom");
        m.put("attach", attachmentJson);
        sendP2p(mAccounts.get(SYSTEM_ACCOUNT), toAccid, m);
    }

    /** A custom notification to one account (its content text as the app parses it). */
    public synchronized void sendCustomNotification(String toAccid, String content) {
        JSONObject e = event("notify");
        e.put("from", SYSTEM_ACCOUNT);
        e.put("content", content);
        e.put("time", now());
        push(mAccounts.get(toAccid), e);
    }

    /** A custom message into a chat room, from an account (or the system account). */
    public synchronized void sendRoomCustomMessage(String roomid, String fromAccid, String attachmentJson) {
        Room r = mRooms.get(roomid);
        if (r == null) {
            return;
        }
        JSONObject m = new JSONObject();
        m.put("uuid", UUID.randomUUID().toString());
        m.put("type", "custom");
        m.put("attach", attachmentJson);
        roomMessage(r, fromAccid, m, null);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex, String prefix) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(prefix.length());
            if (path.startsWith("file/")) {
                byte[] data;
                synchronized (this) {
                    data = mFiles.get(path.substring(5));
                }
                if (data == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", "image/" + path.substring(path.lastIndexOf('.') + 1));
                    ex.sendResponseHeaders(200, data.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(data);
                    }
                }
                return;
            }
            JSONObject req;
            if ("poll".equals(path)) {
                req = new JSONObject();
                String q = ex.getRequestURI().getRawQuery();
                for (String kv : q == null ? new String[0] : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        req.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            } else {
                req = JSON.parseObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            JSONObject res = "poll".equals(path) ? poll(req) : dispatch(path, req, "http://" + host + prefix);
            byte[] out = res.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static JSONObject code(int code) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        return o;
    }

    private static JSONObject ok(Object data) {
        JSONObject o = code(200);
        o.put("data", data);
        return o;
    }

    private Account auth(JSONObject req) {
        Account a = mAccounts.get(req.getString("accid"));
        return a != null && a.token != null && a.token.equals(req.getString("token")) ? a : null;
    }

    /**
     * In this stub, a client only gets events by asking for them: each poll holds the request for
     * at most about one second and returns the events with a seq above since. The IM service's own
     * client keeps a connection open and has events pushed to it.
     */
    private JSONObject poll(JSONObject req) throws InterruptedException {
        long since = req.getLongValue("since");
        long deadline = System.currentTimeMillis() + 1000;
        synchronized (this) {
            Account a = auth(req);
            if (a == null) {
                return code(302);
            }
            while (true) {
                JSONArray events = new JSONArray();
                for (JSONObject e : a.events) {
                    if (e.getLongValue("seq") > since) {
                        events.add(e);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (!events.isEmpty() || left <= 0) {
                    JSONObject o = code(200);
                    o.put("seq", events.isEmpty() ? Math.max(since, 0) : events.getJSONObject(events.size() - 1).getLongValue("seq"));
                    o.put("events", events);
                    return o;
                }
                wait(left);
            }
        }
    }

    private synchronized JSONObject dispatch(String path, JSONObject req, String base) {
        Account a = auth(req);
        if (a == null) {
            return code(302);
        }
        if ("login".equals(path)) {
            if (a.online && a.sid != null && !a.sid.equals(req.getString("sid"))) {
                JSONObject e = event("status");
                e.put("status", "KICK_BY_OTHER_CLIENT");
                push(a, e);
            }
            a.sid = UUID.randomUUID().toString();
            exitAll(a);
            a.online = true;
            a.chatting = null;
            JSONObject o = code(200);
            o.put("seq", mSeq);
            o.put("recent", recentList(a));
            o.put("sid", a.sid);
            return o;
        }
        if ("logout".equals(path)) {
            if (req.getString("sid") != null && !req.getString("sid").equals(a.sid)) {
                return code(200);
            }
            exitAll(a);
            a.online = false;
            return code(200);
        }
        if (path.startsWith("room/") || path.startsWith("queue/")) {
            Room r = mRooms.get(req.getString("roomId"));
            return r == null ? code(404) : roomRequest(path, req, a, r);
        }
        switch (path) {
            case "p2p/send": {
                JSONObject m = req.getJSONObject("msg");
                if (!mAccounts.containsKey(m.getString("session"))) {
                    return code(404);
                }
                JSONObject o = code(200);
                if ("image".equals(m.getString("type"))) {
                    JSONObject attach = JSON.parseObject(m.getString("attach"));
                    String name = m.getString("uuid") + "." + attach.getString("ext");
                    mFiles.put(name, Base64.getDecoder().decode(req.getString("file")));
                    attach.put("url", base + "file/" + name);
                    m.put("attach", attach.toJSONString());
                    o.put("url", attach.getString("url"));
                }
                sendP2p(a, m.getString("session"), m);
                return o;
            }
            case "p2p/save": {
                JSONObject m = req.getJSONObject("msg");
                m.put("fromNick", nickOf(m.getString("from")));
                a.msgs.add(m);
                return code(200);
            }
            case "p2p/query":
                return ok(query(a.msgs, "session", req.getString("session"), req));
            case "recent/list":
                return ok(recentList(a));
            case "recent/clear": {
                JSONObject rc = a.recent.get(req.getString("session"));
                if (rc != null) {
                    rc.put("unread", 0);
                }
                return code(200);
            }
            case "chatting": {
                a.chatting = req.getString("session");
                JSONObject rc = a.chatting == null ? null : a.recent.get(a.chatting);
                if (rc != null && rc.getIntValue("unread") != 0) {
                    rc.put("unread", 0);
                    JSONObject e = event("recent");
                    e.put("rc", rc.clone());
                    push(a, e);
                }
                return code(200);
            }
            default:
                return code(404);
        }
    }

    private JSONObject roomRequest(String path, JSONObject req, Account a, Room r) {
        Member self = r.members.get(a.accid);
        boolean manager = self != null && ("CREATOR".equals(self.type) || "ADMIN".equals(self.type));
        switch (path) {
            case "room/enter": {
                if (self != null && self.black) {
                    return code(13003);
                }
                Member m = record(r, a.accid);
                if (req.getString("nick") != null) {
                    m.nick = req.getString("nick");
                }
                if (req.getString("avatar") != null) {
                    m.avatar = req.getString("avatar");
                }
                if (req.getJSONObject("ext") != null) {
                    m.ext = req.getJSONObject("ext");
                }
                m.online = true;
                m.enterTime = now();
                notifyRoom(r, "ChatRoomMemberIn", a.accid, m.accid, req.getJSONObject("notifyExt"), null);
                JSONObject o = code(200);
                o.put("room", roomInfo(r));
                o.put("member", memberJson(r, m));
                return o;
            }
            case "room/exit":
                exit(r, a.accid);
                return code(200);
            case "room/send": {
                JSONObject m = req.getJSONObject("msg");
                if (r.muted && "text".equals(m.getString("type"))) {
                    return code(13006);
                }
                roomMessage(r, a.accid, m, a.accid);
                return code(200);
            }
            case "room/history":
                return ok(query(r.history, null, null, req));
            case "room/info":
                return ok(roomInfo(r));
            case "room/members": {
                String type = req.getString("type");
                List<Member> list = new ArrayList<>(r.members.values());
                list.sort((x, y) -> Long.compare(y.enterTime, x.enterTime));
                JSONArray data = new JSONArray();
                for (Member m : list) {
                    boolean fixed = !"GUEST".equals(m.type);
                    boolean match = "NORMAL".equals(type) ? fixed || m.black
                            : "ONLINE_NORMAL".equals(type) ? m.online && fixed
                            : "GUEST".equals(type) && m.online && !fixed;
                    if (match && data.size() < req.getIntValue("limit")) {
                        data.add(memberJson(r, m));
                    }
                }
                return ok(data);
            }
            case "room/membersByIds": {
                JSONArray data = new JSONArray();
                for (String id : req.getJSONArray("ids").toJavaList(String.class)) {
                    Member m = r.members.get(id);
                    if (m != null) {
                        data.add(memberJson(r, m));
                    }
                }
                return ok(data);
            }
            case "room/kick": {
                String target = req.getString("target");
                Member t = r.members.get(target);
                if (!manager || t == null || !t.online || "CREATOR".equals(t.type)) {
                    return code(t == null || !t.online ? 404 : 403);
                }
                leave(r, t, 13004);
                notifyRoom(r, "ChatRoomMemberKicked", a.accid, target, req.getJSONObject("notifyExt"), null);
                return code(200);
            }
            case "room/black":
                if (!manager) {
                    return code(403);
                }
                return ok(memberJson(r, doBlack(r, a.accid, req.getString("target"), req.getBooleanValue("on"))));
            case "room/manager":
                if (!manager) {
                    return code(403);
                }
                return ok(memberJson(r, doAdmin(r, a.accid, req.getString("target"), req.getBooleanValue("on"))));
            case "queue/update":
                r.queue.put(req.getString("key"), req.getString("value"));
                notifyRoom(r, "ChatRoomQueueChange", a.accid, null, null, null);
                return code(200);
            case "queue/batch": {
                JSONObject items = req.getJSONObject("items");
                for (String key : items.keySet()) {
                    r.queue.put(key, items.getString(key));
                }
                if (req.getBooleanValue("notify")) {
                    notifyRoom(r, "ChatRoomQueueBatchChange", a.accid, null, null, null);
                }
                return ok(new JSONArray());
            }
            case "queue/fetch": {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String> e : r.queue.entrySet()) {
                    JSONObject o = new JSONObject();
                    o.put("key", e.getKey());
                    o.put("value", e.getValue());
                    data.add(o);
                }
                return ok(data);
            }
            default:
                return code(404);
        }
    }

    // ---- state changes ----

    private long now() {
        mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
        return mLastTime;
    }

    private JSONObject event(String kind) {
        JSONObject e = new JSONObject();
        e.put("t", kind);
        return e;
    }

    private void push(Account a, JSONObject e) {
        // Events for an account that is not logged in are dropped, not queued. A P2P message sent
        // meanwhile still lands in the target's msgs and recent entries, but the client gets no
        // msg event for it after logging in, because login hands back the current mSeq. Only the
        // newest 500 events per account are kept. The IM service delivers missed messages to a
        // client when it logs in again.
        if (a == null || !a.online) {
            return;
        }
        e.put("seq", ++mSeq);
        a.events.add(e);
        if (a.events.size() > 500) {
            a.events.subList(0, a.events.size() - 500).clear();
        }
        notifyAll();
    }

    private String nickOf(String accid) {
        Account a = mAccounts.get(accid);
        return a == null ? null : a.nick;
    }

    private void sendP2p(Account from, String to, JSONObject m) {
        Account target = mAccounts.get(to);
        if (from == null || target == null) {
            return;
        }
        m.put("time", now());
        m.put("from", from.accid);
        m.put("fromNick", from.nick);
        m.put("st", "P2P");
        JSONObject out = (JSONObject) m.clone();
        out.put("session", to);
        from.msgs.add(out);
        JSONObject in = (JSONObject) m.clone();
        in.put("session", from.accid);
        target.msgs.add(in);
        JSONObject e = event("msg");
        e.put("msg", in);
        push(target, e);
        recent(from, to, m, false);
        recent(target, from.accid, m, !from.accid.equals(target.chatting));
    }

    private void recent(Account a, String contact, JSONObject m, boolean unread) {
        JSONObject rc = a.recent.remove(contact);
        int count = rc == null ? 0 : rc.getIntValue("unread");
        rc = new JSONObject();
        rc.put("id", contact);
        rc.put("from", m.getString("from"));
        rc.put("fromNick", m.getString("fromNick"));
        rc.put("uuid", m.getString("uuid"));
        rc.put("type", m.getString("type"));
        rc.put("content", m.getString("content"));
        rc.put("attach", m.getString("attach"));
        rc.put("time", m.getLongValue("time"));
        rc.put("unread", unread ? count + 1 : count);
        a.recent.put(contact, rc);
        JSONObject e = event("recent");
        e.put("rc", rc.clone());
        push(a, e);
    }

    private JSONArray recentList(Account a) {
        List<JSONObject> list = new ArrayList<>(a.recent.values());
        list.sort((x, y) -> Long.compare(y.getLongValue("time"), x.getLongValue("time")));
        return new JSONArray(new ArrayList<>(list));
    }

    /** Messages of one session (or all, for key null) before or after req.time, as the SDK's queries page them. */
    private static JSONArray query(List<JSONObject> all, String key, String value, JSONObject req) {
        boolean old = !"QUERY_NEW".equals(req.getString("dir"));
        long time = req.getLongValue("time");
        long toTime = req.getLongValue("toTime");
        JSONArray types = req.getJSONArray("types");
        int limit = req.getIntValue("limit");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : all) {
            long t = m.getLongValue("time");
            if (key != null && !value.equals(m.getString(key)) || types != null && !types.contains(m.getString("type"))) {
                continue;
            }
            if (old ? (time == 0 || t < time) && t > toTime : t > time && (toTime == 0 || t <= toTime)) {
                list.add(m);
            }
        }
        list.sort((x, y) -> old ? Long.compare(y.getLongValue("time"), x.getLongValue("time"))
                : Long.compare(x.getLongValue("time"), y.getLongValue("time")));
        if (list.size() > limit) {
            list = list.subList(0, limit);
        }
        list = new ArrayList<>(list);
        if (req.getBooleanValue("asc") == old) {
            java.util.Collections.reverse(list);
        }
        return new JSONArray(new ArrayList<>(list));
    }

    private Member record(Room r, String accid) {
        Member m = r.members.get(accid);
        if (m == null) {
            m = new Member();
            m.accid = accid;
            Account a = mAccounts.get(accid);
            if (a != null) {
                m.nick = a.nick;
                m.avatar = a.avatar;
            }
            r.members.put(accid, m);
        }
        if (accid.equals(r.creator)) {
            m.type = "CREATOR";
        }
        return m;
    }

    /** Drops a member's record once it holds nothing: an offline guest not on the black list. */
    private void tidy(Room r, Member m) {
        if (!m.online && !m.black && "GUEST".equals(m.type)) {
            r.members.remove(m.accid);
        }
    }

    private void exit(Room r, String accid) {
        Member m = r.members.get(accid);
        if (m != null && m.online) {
            m.online = false;
            tidy(r, m);
            notifyRoom(r, "ChatRoomMemberExit", accid, accid, null, null);
        }
    }

    private void exitAll(Account a) {
        for (Room r : mRooms.values()) {
            exit(r, a.accid);
        }
    }

    /** Puts a member out of the room, telling its client why. */
    private void leave(Room r, Member m, int code) {
        m.online = false;
        tidy(r, m);
        JSONObject e = event("roomStatus");
        e.put("roomId", r.id);
        e.put("status", "KICKOUT");
        e.put("code", code);
        push(mAccounts.get(m.accid), e);
    }

    private Member doBlack(Room r, String operator, String target, boolean black) {
        Member t = record(r, target);
        if (t.black != black) {
            t.black = black;
            if (black && t.online) {
                leave(r, t, 13003);
            }
            notifyRoom(r, black ? "ChatRoomMemberBlackAdd" : "ChatRoomMemberBlackRemove", operator, target, null, null);
        }
        tidy(r, t);
        return t;
    }

    private Member doAdmin(Room r, String operator, String target, boolean admin) {
        Member t = record(r, target);
        if (!"CREATOR".equals(t.type) && "ADMIN".equals(t.type) != admin) {
            t.type = admin ? "ADMIN" : "GUEST";
            notifyRoom(r, admin ? "ChatRoomManagerAdd" : "ChatRoomManagerRemove", operator, target, null, null);
        }
        tidy(r, t);
        return t;
    }

    /** A room message to every online member but skip (the sender, who shows its own copy). */
    private void roomMessage(Room r, String from, JSONObject m, String skip) {
        Member sender = r.members.get(from);
        m.put("session", r.id);
        m.put("st", "ChatRoom");
        m.put("from", from);
        m.put("fromNick", sender != null ? sender.nick : nickOf(from));
        m.put("time", now());
        boolean skipHistory = m.getBooleanValue("skip");
        m.remove("skip");
        if (!skipHistory) {
            r.history.add(m);
        }
        for (Member each : r.members.values()) {
            if (each.online && !each.accid.equals(skip)) {
                JSONObject e = event("room");
                e.put("msg", m);
                push(mAccounts.get(each.accid), e);
            }
        }
    }

    /** A notification message to every online member, the operator included. */
    private void notifyRoom(Room r, String type, String operator, String target, JSONObject ext, String skip) {
        Member op = r.members.get(operator);
        JSONObject attach = new JSONObject();
        attach.put("type", type);
        attach.put("operator", operator);
        attach.put("operatorNick", op != null ? op.nick : nickOf(operator));
        JSONArray targets = new JSONArray();
        JSONArray targetNicks = new JSONArray();
        if (target != null) {
            Member t = r.members.get(target);
            targets.add(target);
            targetNicks.add(t != null ? t.nick : nickOf(target));
        }
        attach.put("targets", targets);
        attach.put("targetNicks", targetNicks);
        attach.put("ext", ext);
        JSONObject m = new JSONObject();
        m.put("uuid", UUID.randomUUID().toString());
        m.put("type", "notification");
        m.put("attach", attach.toJSONString());
        m.put("skip", true);
        roomMessage(r, operator, m, skip);
    }

    private JSONObject roomInfo(Room r) {
        int online = 0;
        for (Member m : r.members.values()) {
            online += m.online ? 1 : 0;
        }
        JSONObject o = new JSONObject();
        o.put("roomId", r.id);
        o.put("name", r.name);
        o.put("creator", r.creator);
        o.put("online", online);
        o.put("mute", r.muted);
        return o;
    }

    private static JSONObject memberJson(Room r, Member m) {
        JSONObject o = new JSONObject();
        o.put("roomId", r.id);
        o.put("account", m.accid);
        o.put("nick", m.nick);
        o.put("avatar", m.avatar);
        o.put("ext", m.ext);
        o.put("type", m.type);
        o.put("online", m.online);
        o.put("black", m.black);
        o.put("enterTime", m.enterTime);
        return o;
    }
}
