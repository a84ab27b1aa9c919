// Stand-in for the NetEase IM SDK's client core: talks to the IM part of the stub server over loopback HTTP
// (requests on one background thread, events by a long-poll loop) and hands results and events to the main thread.
package stub.nim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import timber.log.Timber;

public class ImClient {
    private static ImClient sInstance;

    public static synchronized ImClient getInstance() {
        if (sInstance == null) {
            sInstance = new ImClient();
        }
        return sInstance;
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-request");
        t.setDaemon(true);
        return t;
    });
    private final Map<Class<?>, Object> mServices = new HashMap<>();
    private String mBaseUrl;
    private volatile String mAccount;
    private volatile String mToken;
    /** The server's id of this client's login session; a login from another client kicks it out. */
    private volatile String mSid;
    /** Bumped by init (a fresh start) and by every login and logout; a poll loop runs while its value holds. */
    private volatile int mGeneration;
    private volatile int mInitGeneration;
    private volatile StatusCode mStatus = StatusCode.UNLOGIN;
    volatile MsgAttachmentParser mParser;
    final Set<String> mRooms = ConcurrentHashMap.newKeySet();
    final Map<String, Integer> mEnterErrorCodes = new ConcurrentHashMap<>();
    /** Recent contacts by contact id; touched on the main thread only. */
    final Map<String, ImRecentContact> mRecent = new LinkedHashMap<>();

    final ImObservers<StatusCode> mStatusObservers = new ImObservers<>();
    final ImObservers<List<IMMessage>> mReceiveObservers = new ImObservers<>();
    final ImObservers<IMMessage> mMsgStatusObservers = new ImObservers<>();
    final ImObservers<CustomNotification> mNotificationObservers = new ImObservers<>();
    final ImObservers<List<RecentContact>> mRecentObservers = new ImObservers<>();
    final ImObservers<List<ChatRoomMessage>> mRoomReceiveObservers = new ImObservers<>();
    final ImObservers<ChatRoomStatusChangeData> mRoomStatusObservers = new ImObservers<>();

    private ImClient() {
        mServices.put(AuthService.class, new ImServices.Auth(this));
        mServices.put(AuthServiceObserver.class, new ImServices.AuthObserver(this));
        mServices.put(MsgService.class, new ImServices.Msg(this));
        mServices.put(MsgServiceObserve.class, new ImServices.MsgObserve(this));
        mServices.put(ChatRoomService.class, new ImServices.Room(this));
        mServices.put(ChatRoomServiceObserver.class, new ImServices.RoomObserver(this));
        mServices.put(EventSubscribeService.class, new ImServices.EventSubscribe(this));
    }

    /** A fresh start (the app's process start): forgets the previous session, then logs in if info is given. */
    public void init(Context context, LoginInfo info, SDKOptions options) {
        mBaseUrl = baseUrl();
        mGeneration++;
        mInitGeneration++;
        mAccount = null;
        mToken = null;
        mSid = null;
        mStatus = StatusCode.UNLOGIN;
        mParser = null;
        mRooms.clear();
        mEnterErrorCodes.clear();
        mRecent.clear();
        mStatusObservers.clear();
        mReceiveObservers.clear();
        mMsgStatusObservers.clear();
        mNotificationObservers.clear();
        mRecentObservers.clear();
        mRoomReceiveObservers.clear();
        mRoomStatusObservers.clear();
        if (info != null) {
            login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        // Only the seven services that the constructor registers are found, and any other service
        // class gives null here. The SDK's NIMClient.getService instead serves each of its service
        // interfaces.
        return (T) mServices.get(clazz);
    }

    public StatusCode getStatus() {
        return mStatus;
    }

    public String getAccount() {
        return mAccount;
    }

    /** The IM server URL setting, read anew for each poll so that a lost server is noticed. */
    private static String baseUrl() {
        String url = System.getProperty("xsj.im.url");
        if (url == null || url.isEmpty()) {
            url = System.getenv("XSJ_IM_URL");
        }
        if (url == null || url.isEmpty()) {
            url = "http://127.0.0.1:8080/im/";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** Tells the room status observers of a change of every room held, on the main thread. */
    void roomStatus(StatusCode... statuses) {
        List<String> rooms = new ArrayList<>(mRooms);
        runOnMain(() -> {
            for (StatusCode status : statuses) {
                for (String roomId : rooms) {
                    mRoomStatusObservers.notify(new ChatRoomStatusChangeData(roomId, status));
                }
            }
        });
    }

    public void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    void setStatus(StatusCode status) {
        mStatus = status;
        mStatusObservers.notify(status);
    }

    // ---- requests ----

    JSONObject post(String path, JSONObject body) throws IOException {
        if (!body.containsKey("accid")) {
            body.put("accid", mAccount);
            body.put("token", mToken);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(mBaseUrl + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(15000);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private JSONObject read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while (in != null && (n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            String text = buf.toString("UTF-8");
            if (c.getResponseCode() >= 400 || text.isEmpty()) {
                JSONObject o = new JSONObject();
                o.put("code", c.getResponseCode() >= 400 ? c.getResponseCode() : 500);
                return o;
            }
            return JSON.parseObject(text);
        } finally {
            c.disconnect();
        }
    }

    /** Posts the request on the request thread; the mapped result reaches the future's callback on the main thread. */
    <T> ImFuture<T> call(String path, JSONObject body, Function<JSONObject, T> map) {
        return call(path, body, map, null);
    }

    <T> ImFuture<T> call(String path, JSONObject body, Function<JSONObject, T> map, ResultHook<T> hook) {
        ImFuture<T> f = new ImFuture<>();
        mExecutor.execute(() -> {
            int code;
            T value = null;
            Throwable error = null;
            try {
                JSONObject r = post(path, body);
                code = r.getIntValue("code");
                if (code == 200 && map != null) {
                    value = map.apply(r);
                }
            } catch (Throwable e) {
                Timber.d("im request %s failed: %s", path, e);
                code = 1000;
                error = e;
            }
            final int fCode = code;
            final T fValue = value;
            final Throwable fError = error;
            runOnMain(() -> {
                if (hook != null) {
                    hook.onResult(fCode, fValue);
                }
                f.complete(fCode, fValue, fError);
            });
        });
        return f;
    }

    interface ResultHook<T> {
        void onResult(int code, T value);
    }

    /** A request whose answer nobody waits for. */
    void send(String path, JSONObject body) {
        call(path, body, null);
    }

    // ---- login and the event loop ----

    ImFuture<LoginInfo> login(LoginInfo info) {
        final int gen = mInitGeneration;
        mStatus = StatusCode.LOGINING;
        runOnMain(() -> mStatusObservers.notify(StatusCode.LOGINING));
        ImFuture<LoginInfo> f = new ImFuture<>();
        mExecutor.execute(() -> {
            int code;
            Throwable error = null;
            JSONObject r = null;
            try {
                JSONObject body = new JSONObject();
                body.put("accid", info.getAccount());
                body.put("token", info.getToken());
                body.put("sid", mSid);
                r = post("login", body);
                code = r.getIntValue("code");
            } catch (Throwable e) {
                code = 1000;
                error = e;
            }
            if (gen != mInitGeneration) {
                return;
            }
            if (code == 200) {
                mAccount = info.getAccount();
                mToken = info.getToken();
                mSid = r.getString("sid");
                mGeneration++;
                startPoll(r.getLongValue("seq"));
            }
            final int fCode = code;
            final Throwable fError = error;
            final List<ImRecentContact> recent = code == 200 ? parseRecent(r.getJSONArray("recent")) : null;
            runOnMain(() -> {
                if (fCode == 200) {
                    mRecent.clear();
                    for (ImRecentContact rc : recent) {
                        mRecent.put(rc.getContactId(), rc);
                    }
                    setStatus(StatusCode.LOGINED);
                } else {
                    setStatus(StatusCode.UNLOGIN);
                }
                f.complete(fCode, info, fError);
            });
        });
        return f;
    }

    void logout() {
        if (mAccount == null) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("accid", mAccount);
        body.put("token", mToken);
        body.put("sid", mSid);
        mGeneration++;
        mAccount = null;
        mToken = null;
        mStatus = StatusCode.UNLOGIN;
        mRooms.clear();
        mRecent.clear();
        send("logout", body);
    }

    private void startPoll(long since) {
        final int gen = mGeneration;
        final String accid = mAccount;
        final String token = mToken;
        Thread t = new Thread(() -> {
            long seq = since;
            boolean broken = false;
            while (gen == mGeneration) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + "poll?accid=" + enc(accid)
                            + "&token=" + enc(token) + "&since=" + seq).openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(10000);
                    JSONObject r = read(c);
                    if (gen != mGeneration) {
                        break;
                    }
                    if (r.getIntValue("code") != 200) {
                        Thread.sleep(500);
                        continue;
                    }
                    if (broken) {
                        broken = false;
                        roomStatus(StatusCode.LOGINED);
                    }
                    seq = r.getLongValue("seq");
                    JSONArray events = r.getJSONArray("events");
                    if (events != null && !events.isEmpty()) {
                        List<Object> batch = parseEvents(events, accid);
                        runOnMain(() -> {
                            if (gen == mGeneration) {
                                dispatch(batch);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    Timber.d("im poll failed: %s", e);
                    if (!broken && gen == mGeneration) {
                        broken = true;
                        roomStatus(StatusCode.NET_BROKEN, StatusCode.CONNECTING);
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        break;
                    }
                }
            }
        }, "im-poll");
        t.setDaemon(true);
        t.start();
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /** Turns the server's events into SDK objects, grouping runs of messages of one kind into lists. */
    private List<Object> parseEvents(JSONArray events, String self) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            JSONObject e = events.getJSONObject(i);
            String kind = e.getString("t");
            Object last = out.isEmpty() ? null : out.get(out.size() - 1);
            if ("msg".equals(kind)) {
                ImMessage m = new ImMessage();
                m.readJson(e.getJSONObject("msg"), self);
                if (last instanceof P2pBatch) {
                    ((P2pBatch) last).add(m);
                } else {
                    P2pBatch b = new P2pBatch();
                    b.add(m);
                    out.add(b);
                }
            } else if ("room".equals(kind)) {
                ImRoomMessage m = parseRoomMessage(e.getJSONObject("msg"), self);
                if (last instanceof RoomBatch) {
                    ((RoomBatch) last).add(m);
                } else {
                    RoomBatch b = new RoomBatch();
                    b.add(m);
                    out.add(b);
                }
            } else if ("notify".equals(kind)) {
                CustomNotification n = new CustomNotification();
                n.setSessionId(e.getString("from"));
                n.setFromAccount(e.getString("from"));
                n.setSessionType(SessionTypeEnum.P2P);
                n.setContent(e.getString("content"));
                n.setTime(e.getLongValue("time"));
                out.add(n);
            } else if ("recent".equals(kind)) {
                out.add(new ImRecentContact(e.getJSONObject("rc")));
            } else if ("roomStatus".equals(kind)) {
                out.add(new Object[]{e.getString("roomId"), StatusCode.valueOf(e.getString("status")), e.getIntValue("code")});
            } else if ("status".equals(kind)) {
                out.add(StatusCode.valueOf(e.getString("status")));
            }
        }
        return out;
    }

    private static class P2pBatch extends ArrayList<IMMessage> {
    }

    private static class RoomBatch extends ArrayList<ChatRoomMessage> {
    }

    private void dispatch(List<Object> batch) {
        for (Object o : batch) {
            if (o instanceof P2pBatch) {
                mReceiveObservers.notify(new ArrayList<>((P2pBatch) o));
            } else if (o instanceof RoomBatch) {
                mRoomReceiveObservers.notify(new ArrayList<>((RoomBatch) o));
            } else if (o instanceof CustomNotification) {
                mNotificationObservers.notify((CustomNotification) o);
            } else if (o instanceof ImRecentContact) {
                ImRecentContact rc = (ImRecentContact) o;
                mRecent.remove(rc.getContactId());
                mRecent.put(rc.getContactId(), rc);
                List<RecentContact> list = new ArrayList<>();
                list.add(rc);
                mRecentObservers.notify(list);
            } else if (o instanceof Object[]) {
                Object[] s = (Object[]) o;
                String roomId = (String) s[0];
                StatusCode status = (StatusCode) s[1];
                if (status == StatusCode.KICKOUT || status == StatusCode.UNLOGIN) {
                    mRooms.remove(roomId);
                    mEnterErrorCodes.put(roomId, (Integer) s[2]);
                }
                mRoomStatusObservers.notify(new ChatRoomStatusChangeData(roomId, status));
            } else if (o instanceof StatusCode) {
                StatusCode status = (StatusCode) o;
                if (status.wontAutoLogin()) {
                    logout();
                }
                setStatus(status);
            }
        }
    }

    // ---- parsing ----

    ImRoomMessage parseRoomMessage(JSONObject o, String self) {
        ImRoomMessage m = new ImRoomMessage();
        m.readJson(o, self);
        return m;
    }

    List<ImRecentContact> parseRecent(JSONArray a) {
        List<ImRecentContact> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) {
            list.add(new ImRecentContact(a.getJSONObject(i)));
        }
        return list;
    }

    MsgAttachment parseAttachment(MsgTypeEnum type, String attach) {
        switch (type) {
            case custom:
                MsgAttachmentParser parser = mParser;
                try {
                    return parser == null ? null : parser.parse(attach);
                } catch (RuntimeException e) {
                    Timber.d("attachment not parsed: %s", e);
                    return null;
                }
            case image:
                return new ImageAttachment(attach);
            case notification:
                return parseNotification(JSON.parseObject(attach));
            default:
                return null;
        }
    }

    private ChatRoomNotificationAttachment parseNotification(JSONObject o) {
        ChatRoomNotificationAttachment a = new ChatRoomNotificationAttachment();
        a.setType(NotificationType.valueOf(o.getString("type")));
        a.setOperator(o.getString("operator"));
        a.setOperatorNick(o.getString("operatorNick"));
        a.setTargets(strings(o.getJSONArray("targets")));
        a.setTargetNicks(strings(o.getJSONArray("targetNicks")));
        JSONObject ext = o.getJSONObject("ext");
        a.setExtension(ext == null ? null : new HashMap<>(ext));
        return a;
    }

    private static ArrayList<String> strings(JSONArray a) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) {
            list.add(a.getString(i));
        }
        return list;
    }
}
