package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.server.Store.User;

/**
 * Stand-in backend: accounts (register, login, WeChat login, passwords, phone), SMS codes,
 * profiles, follows, search, new users, uploads and the small service paths.
 */
class AccountApi {
    private final Store mStore;

    AccountApi(Store store) {
        mStore = store;
    }

    void register(Map<String, StubServer.Api> routes) {
        routes.put("/api/service/sendSms", this::sendSms);
        routes.put("/api/auth/register", this::registerUser);
        routes.put("/api/auth/accountLogin", this::login);
        routes.put("/api/auth/wxLogin", this::wxLogin);
        routes.put("/api/auth/logout", r -> {
            r.user();
            mStore.mTokens.remove(r.p("token"));
            return null;
        });
        routes.put("/api/auth/findPassword", r -> {
            User u = mStore.userByPhone(r.need("phone"));
            if (u == null) {
                throw new ApiException(10025);
            }
            mStore.checkSms(u.mPhone, "findpass", r.need("code"));
            u.mPassword = r.need("password");
            return null;
        });
        routes.put("/api/auth/isBindPhone", r -> {
            JSONObject o = new JSONObject();
            o.put("is_bind", r.user().mPhone == null ? 0 : 1);
            return o;
        });
        routes.put("/api/auth/bindPhone", this::bindPhone);
        routes.put("/api/password/changePassword", r -> {
            User u = r.user();
            if (u.mPassword != null && !u.mPassword.equals(r.need("old_pass"))) {
                throw new ApiException(10011);
            }
            u.mPassword = r.need("new_pass");
            return null;
        });
        routes.put("/api/user/getUserInfo", r -> mStore.selfJson(r.user(), r.p("token")));
        routes.put("/api/user/updateUserInfo", this::updateUserInfo);
        routes.put("/api/user/realNameAuth", r -> {
            User u = r.user();
            String id = r.need("id_card_no");
            if (!id.matches("\\d{15}|\\d{17}[\\dXx]")) {
                throw new ApiException(10029);
            }
            u.mRealName = r.need("realname");
            u.mIdCard = id;
            return null;
        });
        routes.put("/api/user/getTargetInfo", r -> {
            User me = r.user();
            User target = mStore.user(r.need("uid"));
            if (target == null) {
                throw new ApiException(10003);
            }
            return mStore.userJson(target, me);
        });
        routes.put("/api/follow/add", r -> follow(r, true));
        routes.put("/api/follow/delete", r -> follow(r, false));
        routes.put("/api/follow/getList", r -> {
            User me = r.user();
            List<JSONObject> out = new ArrayList<>();
            for (String id : me.mFollowing) {
                out.add(mStore.userJson(mStore.user(id), me));
            }
            return Store.page(out, r);
        });
        routes.put("/api/follow/getFansList", r -> fans(r, false));
        routes.put("/api/follow/getMutualFollowList", r -> fans(r, true));
        routes.put("/api/search/index", this::search);
        routes.put("/api/discovery/getNewUserList", r -> {
            User me = r.user();
            List<JSONObject> out = new ArrayList<>();
            List<User> users = new ArrayList<>(mStore.mUsers.values());
            users.sort((a, b) -> Long.compare(b.mCreated, a.mCreated));
            for (User u : users) {
                if (u != me) {
                    out.add(mStore.userJson(u, me));
                }
            }
            return Store.page(out, r);
        });
        routes.put("/api/service/uploadResource", this::upload);
        routes.put("/api/service/getForbiddenWords", r -> {
            r.user();
            return mStore.seed("forbiddenWords");
        });
        routes.put("/api/service/reportLog", r -> {
            r.user().mLastOnline = Store.now();
            return null;
        });
        routes.put("/api/message/getChannelInfo", r -> {
            r.user();
            JSONObject o = new JSONObject(true);
            o.put("channel_id", Store.GLOBAL_ROOM);
            o.put("roomid", Store.GLOBAL_ROOM);
            o.put("name", "系统消息");
            return Arrays.asList(o);
        });
        routes.put("/api/feedback/add", r -> record(r, mStore.mFeedback, "type", "enclosure"));
        routes.put("/api/complaint/userComplaint", r -> {
            mStore.needUser(r.need("uid"));
            return record(r, mStore.mComplaints, "uid", "type", "encloseure");
        });
        routes.put("/api/complaint/roomComplaint", r -> {
            mStore.needRoom(r.need("roomid"));
            return record(r, mStore.mComplaints, "roomid", "type", "encloseure");
        });
    }

    private Object sendSms(Req r) {
        String phone = r.need("phone");
        String type = r.need("type");
        if (type.equals("register") && mStore.userByPhone(phone) != null) {
            throw new ApiException(10008);
        }
        mStore.sendSms(phone, type);
        return null;
    }

    private Object registerUser(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException(10005);
        }
        if (mStore.userByPhone(phone) != null) {
            throw new ApiException(10008);
        }
        mStore.checkSms(phone, "register", r.need("code"));
        User u = mStore.newUser("用户");
        u.mPhone = phone;
        u.mPassword = r.need("password");
        return null;
    }

    private Object login(Req r) {
        String account = r.need("account");
        User u = mStore.userByPhone(account);
        if (u == null) {
            u = mStore.user(account);
        }
        if (u == null || u.mPassword == null || !u.mPassword.equals(r.need("password"))) {
            throw new ApiException(10009);
        }
        return mStore.selfJson(u, mStore.issueToken(u));
    }

    private Object wxLogin(Req r) {
        // As WeChat's server does, the code gives the openid of the user who authorised it: the
        // WeChat stand-in's codes are "<openid>.<nonce>".
        String code = r.need("code");
        // WeChat's real codes are opaque, single-use and short-lived, and a server must exchange
        // them through WeChat's API to get the openid; this stub makes no such call and instead
        // reads the openid from the code text itself, so the same code can be reused and a code
        // with no dot is taken whole as the openid.
        String openid = code.lastIndexOf('.') < 0 ? code : code.substring(0, code.lastIndexOf('.'));
        User u = mStore.user(mStore.mWxUsers.get(openid));
        if (u == null) {
            u = mStore.newUser("微信用户");
            mStore.mWxUsers.put(openid, u.mId);
        }
        return mStore.selfJson(u, mStore.issueToken(u));
    }

    private Object bindPhone(Req r) {
        User u = r.user();
        String phone = r.need("phone");
        if (u.mPhone != null) {
            throw new ApiException(10034);
        }
        if (mStore.userByPhone(phone) != null) {
            throw new ApiException(10035);
        }
        mStore.checkSms(phone, "bindphone", r.need("code"));
        u.mPhone = phone;
        u.mPassword = r.need("password");
        return null;
    }

    private Object updateUserInfo(Req r) {
        User u = r.user();
        String nick = r.opt("nick");
        String intro = r.opt("intro");
        if (mStore.forbidden(nick) || mStore.forbidden(intro)) {
            throw new ApiException(10013);
        }
        String covers = r.opt("cover_url");
        if (covers != null) {
            u.mCovers = covers.startsWith("[") ? JSON.parseArray(covers, String.class) : new ArrayList<>(Arrays.asList(covers.split(",")));
            u.mCovers.remove("null");
        }
        u.mNick = nick != null ? nick : u.mNick;
        u.mIntro = intro != null ? intro : u.mIntro;
        u.mAvatar = r.opt("avatar") != null ? r.opt("avatar") : u.mAvatar;
        u.mGender = r.i("gender", u.mGender);
        u.mBirth = r.opt("birth") != null ? r.opt("birth") : u.mBirth;
        u.mProvince = r.opt("province") != null ? r.opt("province") : u.mProvince;
        u.mCity = r.opt("city") != null ? r.opt("city") : u.mCity;
        mStore.putIm(u);
        return null;
    }

    private Object follow(Req r, boolean add) {
        User me = r.user();
        User target = mStore.needUser(r.need("uid"));
        if (target == me) {
            throw new ApiException(10004);
        }
        if (add && !me.mFollowing.add(target.mId)) {
            throw new ApiException(10012);
        }
        if (!add && !me.mFollowing.remove(target.mId)) {
            throw new ApiException(10003);
        }
        return null;
    }

    private Object fans(Req r, boolean mutual) {
        User me = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (User f : mStore.fans(me)) {
            if (!mutual || me.mFollowing.contains(f.mId)) {
                out.add(mStore.userJson(f, me));
            }
        }
        return Store.page(out, r);
    }

    private Object search(Req r) {
        User me = r.user();
        String key = r.need("keyword").trim();
        List<JSONObject> out = new ArrayList<>();
        if ("room".equals(r.p("type"))) {
            for (Store.Room room : mStore.mRooms.values()) {
                if (room.mName.contains(key) || room.mId.equals(key)) {
                    out.add(mStore.roomJson(room, me));
                }
            }
        } else {
            for (User u : mStore.mUsers.values()) {
                if (u.mNick.contains(key) || u.mId.equals(key)) {
                    out.add(mStore.userJson(u, me));
                }
            }
        }
        return Store.page(out, r);
    }

    private Object upload(Req r) {
        r.user();
        if (r.mFile == null) {
            throw new ApiException(10001);
        }
        String name = r.mFileName == null ? "" : r.mFileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
        Store.Upload up = new Store.Upload();
        up.mData = r.mFile;
        up.mType = r.mFileType != null ? r.mFileType
                : ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif"
                : ext.startsWith(".jp") ? "image/jpeg" : "application/octet-stream";
        String id = r.p("type") + "-" + mStore.nextId() + ext;
        mStore.mFiles.put(id, up);
        JSONObject o = new JSONObject();
        o.put("url", mStore.mBase + "/files/" + id);
        return o;
    }

    private Object record(Req r, List<JSONObject> into, String... keys) {
        JSONObject o = new JSONObject(true);
        o.put("from", r.user().mId);
        o.put("content", r.need("content"));
        for (String k : keys) {
            o.put(k, r.p(k));
        }
        o.put("time", Store.now());
        into.add(o);
        return null;
    }
}
