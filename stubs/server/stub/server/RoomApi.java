package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Store.GiftRecord;
import stub.server.Store.Room;
import stub.server.Store.User;

/**
 * Stand-in backend: channels, rooms (create, lists, info, settings, password, roles, black
 * list, public screen, close), enter/leave reports, ranks, banners and expressions.
 */
class RoomApi {
    private final Store mStore;

    RoomApi(Store store) {
        mStore = store;
    }

    void register(Map<String, StubServer.Api> routes) {
        routes.put("/api/room/getChannelList", r -> seed(r, "channels"));
        routes.put("/api/room/getDefaultRoomCoverList", r -> seed(r, "roomCovers"));
        routes.put("/api/room/getDefaultRoomBgImageList", r -> seed(r, "roomBackgrounds"));
        routes.put("/api/banner/getIndexBannerList", r -> seed(r, "banners"));
        routes.put("/api/banner/getRoomBannerList", r -> seed(r, "roomBanners"));
        routes.put("/api/expression/getAllList", r -> seed(r, "expressions"));
        routes.put("/api/room/create", this::create);
        routes.put("/api/room/getList", r -> {
            User me = r.user();
            String channel = r.opt("channel_id");
            List<Room> rooms = new ArrayList<>();
            for (Room room : mStore.mRooms.values()) {
                if (channel == null || channel.equals(room.mChannelId)) {
                    rooms.add(room);
                }
            }
            rooms.sort((a, b) -> a.mOnline.size() != b.mOnline.size() ? b.mOnline.size() - a.mOnline.size() : Long.compare(b.mCreated, a.mCreated));
            List<JSONObject> out = new ArrayList<>();
            for (Room room : rooms) {
                out.add(mStore.roomJson(room, me));
            }
            return Store.page(out, r);
        });
        routes.put("/api/user/getRoomList", r -> {
            User me = r.user();
            List<JSONObject> out = new ArrayList<>();
            for (Room room : mStore.mRooms.values()) {
                if (room.mCreator.equals(me.mId)) {
                    out.add(mStore.roomJson(room, me));
                }
            }
            return out;
        });
        routes.put("/api/room/getRoomInfo", r -> mStore.roomJson(mStore.needRoom(r.need("roomid")), r.user()));
        routes.put("/api/room/verifyRoomPass", r -> {
            r.user();
            Room room = mStore.needRoom(r.need("roomid"));
            if (room.mLock == 1 && !room.mPassword.equals(r.p("password"))) {
                throw new ApiException(10022);
            }
            return null;
        });
        routes.put("/api/room/updateRoomInfo", this::update);
        routes.put("/api/room/publicScreenControl", r -> {
            Room room = managed(r);
            room.mPublicScreen = r.i("status", 0) == 1 ? 1 : 0;
            mStore.mIm.setMuted(room.mId, room.mPublicScreen == 1);
            return null;
        });
        routes.put("/api/room/setRoomMemberRole", this::setRole);
        routes.put("/api/room/cancelRoomMemberRole", r -> {
            User me = r.user();
            Room room = mStore.needRoom(r.need("roomid"));
            String target = r.need("accid");
            if (room.mAdmins.contains(target) && me.mId.equals(room.mCreator)) {
                room.mAdmins.remove(target);
                mStore.mIm.setAdmin(room.mId, me.mId, target, false);
            } else if (room.mBlack.contains(target) && manager(room, me)) {
                room.mBlack.remove(target);
                mStore.mIm.setBlack(room.mId, me.mId, target, false);
            } else {
                throw new ApiException(10004);
            }
            return null;
        });
        routes.put("/api/room/getUserBlacklist", r -> users(r, mStore.needRoom(r.need("roomid")).mBlack));
        routes.put("/api/room/getAdministratorList", r -> users(r, mStore.needRoom(r.need("roomid")).mAdmins));
        routes.put("/api/room/getRoomUserRoleInfo", r -> {
            User me = r.user();
            Room room = mStore.needRoom(r.need("roomid"));
            JSONObject o = new JSONObject();
            o.put("role", me.mId.equals(room.mCreator) ? 2 : room.mAdmins.contains(me.mId) ? 1 : room.mBlack.contains(me.mId) ? 0 : 3);
            return o;
        });
        routes.put("/api/room/close", r -> {
            User me = r.user();
            Room room = mStore.needRoom(r.need("roomid"));
            if (!room.mCreator.equals(me.mId)) {
                throw new ApiException(10004);
            }
            for (User u : mStore.mUsers.values()) {
                if (room.mId.equals(u.mRoomId)) {
                    u.mRoomId = null;
                }
            }
            mStore.mRooms.remove(room.mId);
            return null;
        });
        routes.put("/api/service/reportUserEnterRoom", r -> {
            User me = r.user();
            Room room = mStore.needRoom(r.need("roomid"));
            if (room.mBlack.contains(me.mId)) {
                throw new ApiException(10004);
            }
            if (me.mRoomId != null && mStore.mRooms.containsKey(me.mRoomId)) {
                mStore.mRooms.get(me.mRoomId).mOnline.remove(me.mId);
            }
            room.mOnline.add(me.mId);
            me.mRoomId = room.mId;
            return null;
        });
        routes.put("/api/service/reportUserLeaveRoom", r -> {
            User me = r.user();
            mStore.needRoom(r.need("roomid")).mOnline.remove(me.mId);
            if (r.p("roomid").equals(me.mRoomId)) {
                me.mRoomId = null;
            }
            return null;
        });
        routes.put("/api/rank/getWealthList", r -> rank(r, null, true));
        routes.put("/api/rank/getCharmList", r -> rank(r, null, false));
        routes.put("/api/rank/getRoomWealthList", r -> rank(r, mStore.needRoom(r.need("roomid")).mId, true));
        routes.put("/api/rank/getRoomCharmList", r -> rank(r, mStore.needRoom(r.need("roomid")).mId, false));
    }

    private Object seed(Req r, String key) {
        r.user();
        return mStore.seed(key);
    }

    private static boolean manager(Room room, User u) {
        return u.mId.equals(room.mCreator) || room.mAdmins.contains(u.mId);
    }

    /** The room of roomid, if the user is its creator or an admin; else 10004. */
    private Room managed(Req r) {
        User me = r.user();
        Room room = mStore.needRoom(r.need("roomid"));
        if (!manager(room, me)) {
            throw new ApiException(10004);
        }
        return room;
    }

    private Object create(Req r) {
        User me = r.user();
        for (Room room : mStore.mRooms.values()) {
            if (room.mCreator.equals(me.mId)) {
                throw new ApiException(10015);
            }
        }
        mStore.seedItem("channels", "channel_id", r.need("channel_id"));
        String name = r.need("name");
        if (mStore.forbidden(name)) {
            throw new ApiException(10013);
        }
        Room room = new Room();
        room.mId = mStore.nextId();
        room.mCreator = me.mId;
        room.mChannelId = r.p("channel_id");
        room.mName = name;
        room.mCover = r.opt("cover_url") != null ? r.opt("cover_url") : mStore.seed("roomCovers").getString(0);
        room.mBg = mStore.seed("roomBackgrounds").getString(0);
        if (r.opt("password") != null) {
            room.mPassword = r.opt("password");
            room.mLock = 1;
        }
        mStore.mRooms.put(room.mId, room);
        mStore.mIm.createRoom(room.mId, me.mId, name);
        JSONObject o = new JSONObject();
        o.put("roomid", room.mId);
        return o;
    }

    private Object update(Req r) {
        Room room = managed(r);
        String name = r.opt("name");
        String announcement = r.opt("announcement");
        if (mStore.forbidden(name) || mStore.forbidden(announcement)) {
            throw new ApiException(10013);
        }
        if (r.opt("is_lock") != null) {
            room.mLock = r.i("is_lock", 0) == 1 ? 1 : 0;
            if (room.mLock == 1 && r.opt("password") == null && room.mPassword.isEmpty()) {
                throw new ApiException(10001);
            }
        }
        room.mPassword = r.opt("password") != null ? r.opt("password") : room.mPassword;
        room.mName = name != null ? name : room.mName;
        room.mAnnouncement = r.p("announcement") != null ? r.p("announcement") : room.mAnnouncement;
        room.mCover = r.opt("cover_url") != null ? r.opt("cover_url") : room.mCover;
        room.mBg = r.opt("bg_img_url") != null ? r.opt("bg_img_url") : room.mBg;
        room.mOpenCharm = r.i("open_charm", room.mOpenCharm);
        return null;
    }

    private Object setRole(Req r) {
        User me = r.user();
        Room room = mStore.needRoom(r.need("roomid"));
        User target = mStore.needUser(r.need("accid"));
        int type = r.i("type", -1);
        if (type != 0 && type != 1 || target.mId.equals(room.mCreator)
                || (type == 1 ? !me.mId.equals(room.mCreator) : !manager(room, me))) {
            throw new ApiException(10004);
        }
        if (room.mAdmins.contains(target.mId) || room.mBlack.contains(target.mId)) {
            throw new ApiException(10016);
        }
        if (type == 1) {
            room.mAdmins.add(target.mId);
            mStore.mIm.setAdmin(room.mId, me.mId, target.mId, true);
        } else {
            room.mBlack.add(target.mId);
            room.mOnline.remove(target.mId);
            if (room.mId.equals(target.mRoomId)) {
                target.mRoomId = null;
            }
            mStore.mIm.setBlack(room.mId, me.mId, target.mId, true);
        }
        return null;
    }

    private Object users(Req r, Iterable<String> ids) {
        User me = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (String id : ids) {
            out.add(mStore.userJson(mStore.user(id), me));
        }
        return out;
    }

    /** Senders by coins given (wealth) or receivers by coins got (charm), for day/week/month/all. */
    private Object rank(Req r, String roomid, boolean wealth) {
        r.user();
        String type = r.p("type");
        long since = "day".equals(type) ? LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
                : "week".equals(type) ? Store.now() - 7 * 86400
                : "month".equals(type) ? Store.now() - 30 * 86400 : 0;
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (GiftRecord g : mStore.mGiftRecords) {
            if (g.mTime >= since && (roomid == null || roomid.equals(g.mRoomId))) {
                sums.merge(wealth ? g.mFrom : g.mTo, g.total(), Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(sums.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(50, entries.size()))) {
            User u = mStore.user(e.getKey());
            JSONObject o = new JSONObject(true);
            o.put("uid", u.mId);
            o.put("nick", u.mNick);
            o.put("avatar", u.mAvatar);
            o.put("gender", u.mGender);
            o.put(wealth ? "wealth" : "charm", e.getValue());
            out.add(o);
        }
        return out;
    }
}
