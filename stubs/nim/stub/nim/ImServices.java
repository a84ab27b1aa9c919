// Stand-in for the NetEase IM SDK's services (auth, messages, chat rooms, event subscription), over ImClient.
package stub.nim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.util.Entry;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ImServices {

    static JSONObject body(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static class Auth implements AuthService {
        private final ImClient mClient;

        Auth(ImClient client) {
            mClient = client;
        }

        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            return mClient.login(info);
        }

        @Override
        public void logout() {
            mClient.logout();
        }
    }

    static class AuthObserver implements AuthServiceObserver {
        private final ImClient mClient;

        AuthObserver(ImClient client) {
            mClient = client;
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            mClient.mStatusObservers.register(observer, register);
        }
    }

    static class Msg implements MsgService {
        private final ImClient mClient;

        Msg(ImClient client) {
            mClient = client;
        }

        private List<IMMessage> messages(JSONObject r) {
            JSONArray a = r.getJSONArray("data");
            List<IMMessage> list = new ArrayList<>();
            for (int i = 0; a != null && i < a.size(); i++) {
                ImMessage m = new ImMessage();
                m.readJson(a.getJSONObject(i), mClient.getAccount());
                list.add(m);
            }
            return list;
        }

        /**
         * This stub ignores resend, so the call behaves the same either way; the IM SDK uses the
         * flag to mark a resend of a message that was sent before.
         */
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            final ImMessage m = (ImMessage) message;
            if (m.mFromAccount == null) {
                m.mFromAccount = mClient.getAccount();
            }
            m.mStatus = MsgStatusEnum.sending;
            JSONObject body = body("msg", m.toJson());
            if (m.mAttachment instanceof ImageAttachment) {
                ImageAttachment a = (ImageAttachment) m.mAttachment;
                try {
                    body.put("file", Base64.getEncoder().encodeToString(Files.readAllBytes(new File(a.getPath()).toPath())));
                } catch (Exception e) {
                    body.put("file", "");
                }
            }
            return mClient.call("p2p/send", body, r -> {
                if (m.mAttachment instanceof ImageAttachment) {
                    ((ImageAttachment) m.mAttachment).setUrl(r.getString("url"));
                    m.mAttachStatus = AttachStatusEnum.transferred;
                }
                return null;
            }, (code, v) -> {
                m.mStatus = code == 200 ? MsgStatusEnum.success : MsgStatusEnum.fail;
                mClient.mMsgStatusObservers.notify(m);
            });
        }

        /**
         * This stub ignores notify, so receive observers are never told of the saved message; in
         * the IM SDK, notify true passes the message to observeReceiveMessage observers.
         */
        @Override
        public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
            ImMessage m = (ImMessage) message;
            m.mStatus = MsgStatusEnum.success;
            return mClient.call("p2p/save", body("msg", m.toJson()), null);
        }

        private InvocationFuture<List<IMMessage>> query(IMMessage anchor, List<MsgTypeEnum> types, long toTime,
                                                        QueryDirectionEnum direction, int limit, boolean asc) {
            JSONObject b = body("session", anchor.getSessionId(), "time", anchor.getTime(), "toTime", toTime,
                    "dir", direction.name(), "limit", limit, "asc", asc);
            if (types != null) {
                JSONArray t = new JSONArray();
                for (MsgTypeEnum type : types) {
                    t.add(type.name());
                }
                b.put("types", t);
            }
            return mClient.call("p2p/query", b, this::messages);
        }

        /**
         * This stub ignores persist; the IM SDK stores the pulled history in its local database
         * when persist is true.
         */
        @Override
        public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
            return query(anchor, null, 0, QueryDirectionEnum.QUERY_OLD, limit, false);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
            return query(anchor, null, 0, direction, limit, asc);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
            List<MsgTypeEnum> types = new ArrayList<>();
            types.add(type);
            return query(anchor, types, 0, QueryDirectionEnum.QUERY_OLD, limit, false);
        }

        /**
         * This stub ignores persist here as well, and it takes the sort order from direction
         * alone, ascending only for QUERY_NEW.
         */
        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                                         QueryDirectionEnum direction, int limit, boolean persist) {
            return query(anchor, types, toTime, direction, limit, direction == QueryDirectionEnum.QUERY_NEW);
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            return mClient.call("recent/list", new JSONObject(), r -> {
                List<RecentContact> list = new ArrayList<>(mClient.parseRecent(r.getJSONArray("data")));
                return list;
            }, (code, list) -> {
                if (code == 200) {
                    mClient.mRecent.clear();
                    for (RecentContact rc : list) {
                        mClient.mRecent.put(rc.getContactId(), (ImRecentContact) rc);
                    }
                }
            });
        }

        /**
         * This stub sums only the contacts cached by the last successful queryRecentContacts, so
         * the count stays 0 until that query has completed; the IM SDK keeps the unread count
         * itself, with no such query needed.
         */
        @Override
        public int getTotalUnreadCount() {
            int n = 0;
            for (ImRecentContact rc : mClient.mRecent.values()) {
                n += rc.getUnreadCount();
            }
            return n;
        }

        /**
         * This stub ignores sessionType and finds the cached contact by account alone.
         */
        @Override
        public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
            ImRecentContact rc = mClient.mRecent.get(account);
            if (rc != null && rc.mUnreadCount != 0) {
                rc.mUnreadCount = 0;
                List<RecentContact> list = new ArrayList<>();
                list.add(rc);
                mClient.mRecentObservers.notify(list);
            }
            mClient.send("recent/clear", body("session", account));
        }

        /**
         * This stub ignores sessionType and passes account on to the server as a plain string, so
         * the IM SDK's special account values for all or none get no separate handling here.
         */
        @Override
        public void setChattingAccount(String account, SessionTypeEnum sessionType) {
            mClient.send("chatting", body("session", account));
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            mClient.mParser = parser;
        }
    }

    static class MsgObserve implements MsgServiceObserve {
        private final ImClient mClient;

        MsgObserve(ImClient client) {
            mClient = client;
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            mClient.mReceiveObservers.register(observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            mClient.mMsgStatusObservers.register(observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            mClient.mNotificationObservers.register(observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            mClient.mRecentObservers.register(observer, register);
        }
    }

    static class Room implements ChatRoomService {
        private final ImClient mClient;

        Room(ImClient client) {
            mClient = client;
        }

        static ChatRoomMember member(JSONObject o) {
            ChatRoomMember m = new ChatRoomMember();
            m.setRoomId(o.getString("roomId"));
            m.setAccount(o.getString("account"));
            m.setNick(o.getString("nick"));
            m.setAvatar(o.getString("avatar"));
            m.setMemberType(MemberType.valueOf(o.getString("type")));
            JSONObject ext = o.getJSONObject("ext");
            m.setExtension(ext == null ? null : new HashMap<>(ext));
            m.setOnline(o.getBooleanValue("online"));
            m.setInBlackList(o.getBooleanValue("black"));
            m.setMuted(o.getBooleanValue("muted"));
            m.setEnterTime(o.getLongValue("enterTime"));
            return m;
        }

        static ChatRoomInfo info(JSONObject o) {
            ChatRoomInfo i = new ChatRoomInfo();
            i.setRoomId(o.getString("roomId"));
            i.setName(o.getString("name"));
            i.setCreator(o.getString("creator"));
            i.setAnnouncement(o.getString("announcement"));
            i.setOnlineUserCount(o.getIntValue("online"));
            i.setMute(o.getBooleanValue("mute"));
            return i;
        }

        static List<ChatRoomMember> members(JSONObject r) {
            JSONArray a = r.getJSONArray("data");
            List<ChatRoomMember> list = new ArrayList<>();
            for (int i = 0; a != null && i < a.size(); i++) {
                list.add(member(a.getJSONObject(i)));
            }
            return list;
        }

        @Override
        public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
            return enterChatRoomEx(data, 0);
        }

        /**
         * This stub ignores retryCount and makes a single request; the IM SDK retries entering the
         * room up to that many times on failure.
         */
        @Override
        public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
            final String roomId = data.getRoomId();
            JSONObject b = body("roomId", roomId, "nick", data.getNick(), "avatar", data.getAvatar());
            if (data.getExtension() != null) {
                b.put("ext", new JSONObject(data.getExtension()));
            }
            if (data.getNotifyExtension() != null) {
                b.put("notifyExt", new JSONObject(data.getNotifyExtension()));
            }
            return mClient.call("room/enter", b,
                    r -> new EnterChatRoomResultData(roomId, info(r.getJSONObject("room")), member(r.getJSONObject("member"))),
                    (code, v) -> {
                        if (code == 200) {
                            mClient.mRooms.add(roomId);
                            mClient.mEnterErrorCodes.remove(roomId);
                            mClient.runOnMain(() -> {
                                mClient.mRoomStatusObservers.notify(new ChatRoomStatusChangeData(roomId, StatusCode.CONNECTING));
                                mClient.mRoomStatusObservers.notify(new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
                            });
                        } else {
                            mClient.mEnterErrorCodes.put(roomId, code);
                        }
                    });
        }

        @Override
        public void exitChatRoom(String roomId) {
            mClient.mRooms.remove(roomId);
            mClient.send("room/exit", body("roomId", roomId));
        }

        @Override
        public int getEnterErrorCode(String roomId) {
            Integer code = mClient.mEnterErrorCodes.get(roomId);
            return code == null ? 0 : code;
        }

        /**
         * This stub ignores resend, as in the p2p send.
         */
        @Override
        public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
            final ImRoomMessage m = (ImRoomMessage) message;
            if (m.mFromAccount == null) {
                m.mFromAccount = mClient.getAccount();
            }
            m.mStatus = MsgStatusEnum.sending;
            return mClient.call("room/send", body("roomId", m.getSessionId(), "msg", m.toJson()), null,
                    (code, v) -> m.mStatus = code == 200 ? MsgStatusEnum.success : MsgStatusEnum.fail);
        }

        private InvocationFuture<List<ChatRoomMessage>> history(String roomId, long startTime, int limit,
                                                                QueryDirectionEnum direction, MsgTypeEnum[] types) {
            JSONObject b = body("roomId", roomId, "time", startTime, "limit", limit, "dir", direction.name());
            if (types != null) {
                JSONArray t = new JSONArray();
                for (MsgTypeEnum type : types) {
                    t.add(type.name());
                }
                b.put("types", t);
            }
            return mClient.call("room/history", b, r -> {
                JSONArray a = r.getJSONArray("data");
                List<ChatRoomMessage> list = new ArrayList<>();
                for (int i = 0; a != null && i < a.size(); i++) {
                    list.add(mClient.parseRoomMessage(a.getJSONObject(i), mClient.getAccount()));
                }
                return list;
            });
        }

        @Override
        public InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit) {
            return history(roomId, startTime, limit, QueryDirectionEnum.QUERY_OLD, null);
        }

        @Override
        public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long startTime, int limit,
                                                                                QueryDirectionEnum direction, MsgTypeEnum[] types) {
            return history(roomId, startTime, limit, direction, types);
        }

        @Override
        public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
            return mClient.call("room/info", body("roomId", roomId), r -> info(r.getJSONObject("data")));
        }

        @Override
        public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
            return mClient.call("room/members", body("roomId", roomId, "type", type.name(), "time", time, "limit", limit),
                    Room::members);
        }

        @Override
        public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
            return mClient.call("room/membersByIds", body("roomId", roomId, "ids", new JSONArray(new ArrayList<>(accounts))),
                    Room::members);
        }

        @Override
        public InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
            JSONObject b = body("roomId", roomId, "target", account);
            if (notifyExtension != null) {
                b.put("notifyExt", new JSONObject(notifyExtension));
            }
            return mClient.call("room/kick", b, null);
        }

        @Override
        public InvocationFuture<ChatRoomMember> markChatRoomBlackList(boolean add, MemberOption option) {
            return mClient.call("room/black", body("roomId", option.getRoomId(), "target", option.getAccount(), "on", add),
                    r -> member(r.getJSONObject("data")));
        }

        @Override
        public InvocationFuture<ChatRoomMember> markChatRoomManager(boolean add, MemberOption option) {
            return mClient.call("room/manager", body("roomId", option.getRoomId(), "target", option.getAccount(), "on", add),
                    r -> member(r.getJSONObject("data")));
        }

        @Override
        public InvocationFuture<Void> updateQueue(String roomId, String key, String value) {
            return mClient.call("queue/update", body("roomId", roomId, "key", key, "value", value), null);
        }

        @Override
        public InvocationFuture<List<String>> batchUpdateQueue(String roomId, List<Entry<String, String>> queues, boolean needNotify,
                                                               Map<String, Object> notifyExtension) {
            JSONObject items = new JSONObject(true);
            for (Entry<String, String> e : queues) {
                items.put(e.key, e.value);
            }
            return mClient.call("queue/batch", body("roomId", roomId, "items", items, "notify", needNotify),
                    r -> r.getJSONArray("data").toJavaList(String.class));
        }

        @Override
        public InvocationFuture<List<Entry<String, String>>> fetchQueue(String roomId) {
            return mClient.call("queue/fetch", body("roomId", roomId), r -> {
                JSONArray a = r.getJSONArray("data");
                List<Entry<String, String>> list = new ArrayList<>();
                for (int i = 0; i < a.size(); i++) {
                    JSONObject e = a.getJSONObject(i);
                    list.add(new Entry<>(e.getString("key"), e.getString("value")));
                }
                return list;
            });
        }
    }

    static class RoomObserver implements ChatRoomServiceObserver {
        private final ImClient mClient;

        RoomObserver(ImClient client) {
            mClient = client;
        }

        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            mClient.mRoomReceiveObservers.register(observer, register);
        }

        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
            mClient.mRoomStatusObservers.register(observer, register);
        }
    }

    /** Online-status subscription: the app only subscribes, so the stand-in answers every publisher as subscribed. */
    static class EventSubscribe implements EventSubscribeService {
        private final ImClient mClient;

        EventSubscribe(ImClient client) {
            mClient = client;
        }

        /**
         * This stub sends the request nowhere and never reads its accounts; the empty list means
         * no account failed, as in the IM SDK's result.
         */
        private InvocationFuture<List<String>> ok() {
            ImFuture<List<String>> f = new ImFuture<>();
            mClient.runOnMain(() -> f.complete(200, new ArrayList<>(), null));
            return f;
        }

        @Override
        public InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request) {
            return ok();
        }

        @Override
        public InvocationFuture<List<String>> unSubscribeEvent(EventSubscribeRequest request) {
            return ok();
        }
    }
}
