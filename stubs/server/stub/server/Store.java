package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import stub.server.im.ImServer;

/**
 * Stand-in backend: all in-memory state (users, rooms, posts, gifts, orders ...) and the JSON
 * shapes the app's beans read. Seed data comes from /stub/server/seed.json.
 */
public class Store {
    public static final String SYSTEM_ACCOUNT = "64qlm64gkw18er96q2do5zpxjv70n3lg";
    public static final String GLOBAL_ROOM = "138285402";

    public static class User {
        public String mId;
        public String mPhone;
        public String mPassword;
        public String mPayPassword;
        public String mImToken = UUID.randomUUID().toString().replace("-", "");
        public String mNick = "";
        public String mAvatar = "";
        public int mGender;
        public String mBirth = "";
        public String mIntro = "";
        public String mProvince = "";
        public String mCity = "";
        public List<String> mCovers = new ArrayList<>();
        public String mRealName;
        public String mIdCard;
        public String mAlipayAccount;
        public String mAlipayName;
        public int mCoin;
        public int mDiamond;
        public int mWealth;
        public int mCharm;
        public Set<String> mFollowing = new LinkedHashSet<>();
        public Map<String, Integer> mBackpack = new LinkedHashMap<>();
        public Map<String, Long> mOwned = new LinkedHashMap<>();
        public String mCarId;
        public String mHeadwearId;
        public String mRoomId;
        public long mCreated = now();
        public long mLastOnline;
    }

    public static class Room {
        public String mId;
        public String mCreator;
        public String mChannelId;
        public String mName;
        public String mCover = "";
        public String mBg = "";
        public String mPassword = "";
        public int mLock;
        public int mOpenCharm;
        public int mPublicScreen;
        public String mAnnouncement = "";
        public Set<String> mAdmins = new LinkedHashSet<>();
        public Set<String> mBlack = new LinkedHashSet<>();
        public Set<String> mOnline = new LinkedHashSet<>();
        public long mCreated = now();
    }

    public static class Post {
        public String mId;
        public String mUid;
        public String mContent;
        public String mTopicId;
        public int mPublic;
        public List<String> mPics = new ArrayList<>();
        public String mAudio;
        public long mTime = now();
        public Set<String> mLikes = new LinkedHashSet<>();
        public List<Comment> mComments = new ArrayList<>();
        public int mShares;
    }

    public static class Comment {
        public String mId;
        public String mUid;
        public String mContent;
        public long mTime = now();
    }

    public static class GiftRecord {
        public String mFrom;
        public String mTo;
        public JSONObject mGift;
        public int mNum;
        public String mRoomId;
        public boolean mBackpack;
        public long mTime = now();

        public int total() {
            return mGift.getIntValue("coin") * mNum;
        }
    }

    public static class Order {
        public String mId;
        public String mUid;
        public JSONObject mProduct;
        public String mType;
        public boolean mPaid;
        public long mCreated = now();
        public long mPaidTime;
    }

    public static class Upload {
        public String mType;
        public byte[] mData;
    }

    final String mBase;
    final ImServer mIm;
    final JSONObject mSeed;
    final Random mRandom = new Random();
    public final Map<String, User> mUsers = new LinkedHashMap<>();
    public final Map<String, String> mTokens = new HashMap<>();
    /** WeChat openid -> user id. */
    public final Map<String, String> mWxUsers = new HashMap<>();
    /** Last SMS code per "phone|type", with its time: {code, time}. */
    public final Map<String, long[]> mSms = new HashMap<>();
    public final Map<String, Room> mRooms = new LinkedHashMap<>();
    public final Map<String, Post> mPosts = new LinkedHashMap<>();
    public final List<GiftRecord> mGiftRecords = new ArrayList<>();
    public final Map<String, Order> mOrders = new LinkedHashMap<>();
    /** Withdrawals, exchanges, lottery wins, feedback, complaints, share reports: plain records. */
    public final List<JSONObject> mWithdrawals = new ArrayList<>();
    public final List<JSONObject> mExchanges = new ArrayList<>();
    public final List<JSONObject> mWins = new ArrayList<>();
    public final List<JSONObject> mFeedback = new ArrayList<>();
    public final List<JSONObject> mComplaints = new ArrayList<>();
    public final Map<String, Upload> mFiles = new HashMap<>();
    int mSeq = 100000;

    Store(String base, ImServer im) {
        mBase = base;
        mIm = im;
        try (InputStream in = Store.class.getResourceAsStream("/stub/server/seed.json")) {
            mSeed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The operator's standing notice (104) in the system room.
        JSONObject push = new JSONObject(true);
        push.put("sender", sender());
        push.put("message", mSeed.getJSONObject("systemPush"));
        im.sendRoomCustomMessage(GLOBAL_ROOM, SYSTEM_ACCOUNT, attachment(104, push));
    }

    /** Seconds by which the server's clock is set apart from this machine's (tests set it). */
    public static volatile long sClockOffset;

    static long now() {
        return System.currentTimeMillis() / 1000 + sClockOffset;
    }

    String nextId() {
        return String.valueOf(++mSeq);
    }

    public String baseUrl() {
        return mBase;
    }

    public JSONArray seed(String key) {
        return mSeed.getJSONArray(key);
    }

    /** The seed item of list whose idKey equals id; 10003 when there is none. */
    JSONObject seedItem(String list, String idKey, String id) {
        for (Object o : seed(list)) {
            if (((JSONObject) o).getString(idKey).equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new ApiException(10003);
    }

    public User user(String accid) {
        return mUsers.get(accid);
    }

    public User userByPhone(String phone) {
        for (User u : mUsers.values()) {
            if (phone != null && phone.equals(u.mPhone)) {
                return u;
            }
        }
        return null;
    }

    User needUser(String accid) {
        User u = accid == null ? null : mUsers.get(accid);
        if (u == null) {
            throw new ApiException(10019);
        }
        return u;
    }

    User newUser(String nickPrefix) {
        User u = new User();
        u.mId = nextId();
        u.mNick = nickPrefix + u.mId;
        mUsers.put(u.mId, u);
        putIm(u);
        return u;
    }

    void putIm(User u) {
        mIm.putAccount(u.mId, u.mImToken, u.mNick, u.mAvatar);
    }

    String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, u.mId);
        putIm(u);
        return token;
    }

    /** The last SMS code sent to phone for type, or null. */
    public String smsCode(String phone, String type) {
        long[] c = mSms.get(phone + "|" + type);
        return c == null ? null : String.valueOf(c[0]);
    }

    void sendSms(String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiException(10005);
        }
        long code = 100000 + mRandom.nextInt(900000);
        mSms.put(phone + "|" + type, new long[]{code, now()});
        System.out.println("[sms] phone=" + phone + " type=" + type + " code=" + code);
    }

    /** Checks and uses up the code: 10006 wrong, 10007 older than 10 minutes. */
    void checkSms(String phone, String type, String code) {
        long[] c = mSms.get(phone + "|" + type);
        if (c == null || code == null || !String.valueOf(c[0]).equals(code.trim())) {
            throw new ApiException(10006);
        }
        if (now() - c[1] > 600) {
            throw new ApiException(10007);
        }
        mSms.remove(phone + "|" + type);
    }

    boolean forbidden(String text) {
        if (text != null) {
            for (Object w : seed("forbiddenWords")) {
                if (text.contains((String) w)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A page of all as BaseListBean: {list, pageInfo{currentPage, totalPage, total, pageSize}}. */
    static JSONObject page(List<?> all, Req r) {
        int page = r.page();
        int size = r.size();
        JSONObject info = new JSONObject(true);
        info.put("currentPage", page);
        info.put("totalPage", (all.size() + size - 1) / size);
        info.put("total", all.size());
        info.put("pageSize", size);
        JSONObject o = new JSONObject(true);
        int from = Math.min(all.size(), (page - 1) * size);
        o.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        o.put("pageInfo", info);
        return o;
    }

    /** UserInfo as the app reads it; is_follow is whether viewer follows u. */
    JSONObject userJson(User u, User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("uid", u.mId);
        o.put("id", u.mId);
        o.put("accid", u.mId);
        o.put("number", u.mId);
        o.put("lianghao", "");
        o.put("nick", u.mNick);
        o.put("avatar", u.mAvatar);
        o.put("gender", u.mGender);
        o.put("birth", u.mBirth);
        o.put("constellation", constellation(u.mBirth));
        o.put("intro", u.mIntro);
        o.put("province", u.mProvince);
        o.put("city", u.mCity);
        o.put("cover_url", JSON.toJSONString(u.mCovers));
        o.put("wealth_level", u.mWealth);
        o.put("charm_level", u.mCharm);
        o.put("follow_num", u.mFollowing.size());
        o.put("fans_num", fans(u).size());
        o.put("is_follow", viewer != null && viewer.mFollowing.contains(u.mId) ? 1 : 0);
        o.put("enter_room", u.mRoomId == null ? "" : "{\"roomid\":\"" + u.mRoomId + "\"}");
        o.put("read_name_auth", u.mIdCard != null);
        o.put("set_pay_password", u.mPayPassword != null);
        o.put("bind_alipay", u.mAlipayAccount != null);
        o.put("decorate", decorate(u).toJSONString());
        return o;
    }

    /** The own profile, with the login fields. */
    JSONObject selfJson(User u, String token) {
        JSONObject o = userJson(u, u);
        o.put("token", token);
        o.put("netease_token", u.mImToken);
        o.put("phone", u.mPhone == null ? "" : u.mPhone);
        o.put("bind_phone", u.mPhone != null);
        return o;
    }

    List<User> fans(User u) {
        List<User> out = new ArrayList<>();
        for (User f : mUsers.values()) {
            if (f.mFollowing.contains(u.mId)) {
                out.add(f);
            }
        }
        return out;
    }

    /** The worn decorations that have not expired: {"car":{...},"headwear":{...}}. */
    JSONObject decorate(User u) {
        JSONObject o = new JSONObject(true);
        String[][] worn = {{"car", u.mCarId}, {"headwear", u.mHeadwearId}};
        for (String[] w : worn) {
            Long end = w[1] == null ? null : u.mOwned.get(w[1]);
            if (end != null && (end == 0 || end > now())) {
                JSONObject d = seedItem("decorations", "id", w[1]);
                JSONObject b = new JSONObject(true);
                b.put("id", w[1]);
                b.put("name", d.get("name"));
                b.put("pic_url", d.get("pic_url"));
                b.put("animation_url", d.get("animation_url"));
                o.put(w[0], b);
            }
        }
        return o;
    }

    static String constellation(String birth) {
        if (birth == null || !birth.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return "";
        }
        String[] p = birth.split("-");
        int m = Integer.parseInt(p[1]);
        int d = Integer.parseInt(p[2]);
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        return names[d < starts[m - 1] ? m - 1 : m];
    }

    JSONObject roomJson(Room room, User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("roomid", room.mId);
        o.put("room_name", room.mName);
        o.put("cover_url", room.mCover);
        o.put("bg_img_url", room.mBg);
        o.put("channel_id", room.mChannelId);
        o.put("channel_name", seedItem("channels", "channel_id", room.mChannelId).getString("channel_name"));
        o.put("online_user_count", room.mOnline.size());
        o.put("creator", userJson(mUsers.get(room.mCreator), viewer));
        o.put("open_charm", room.mOpenCharm);
        o.put("is_lock", room.mLock);
        boolean manager = viewer != null && (viewer.mId.equals(room.mCreator) || room.mAdmins.contains(viewer.mId));
        o.put("password", manager ? room.mPassword : "");
        o.put("recommend", room.mOnline.size() > 0);
        o.put("public_screen", room.mPublicScreen);
        o.put("announcement", room.mAnnouncement);
        return o;
    }

    Room needRoom(String roomid) {
        Room room = roomid == null ? null : mRooms.get(roomid);
        if (room == null) {
            throw new ApiException(10003);
        }
        return room;
    }

    JSONObject postJson(Post p, User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("id", p.mId);
        o.put("content", p.mContent);
        o.put("topic_id", p.mTopicId);
        o.put("pic_url", JSON.toJSONString(p.mPics));
        o.put("audio_url", p.mAudio);
        o.put("publish_time", String.valueOf(p.mTime));
        o.put("comment_num", p.mComments.size());
        o.put("userlike_num", p.mLikes.size());
        o.put("share_num", p.mShares);
        o.put("has_userlike", viewer != null && p.mLikes.contains(viewer.mId) ? 1 : 0);
        o.put("is_public", p.mPublic);
        boolean txt = !p.mContent.isEmpty();
        boolean img = !p.mPics.isEmpty();
        boolean audio = p.mAudio != null && !p.mAudio.isEmpty();
        int[][] types = {{0, 3}, {2, 6}}; // [img][audio] without text
        o.put("type", txt ? (img ? (audio ? 7 : 4) : (audio ? 5 : 1)) : types[img ? 1 : 0][audio ? 1 : 0]);
        o.put("user_info", userJson(mUsers.get(p.mUid), viewer));
        return o;
    }

    Post needPost(String id) {
        Post p = id == null ? null : mPosts.get(id);
        if (p == null) {
            throw new ApiException(10003);
        }
        return p;
    }

    JSONObject sender() {
        JSONObject o = new JSONObject(true);
        o.put("avatar", mBase + "/res/system.png");
        o.put("nick", "系统消息");
        return o;
    }

    /** A custom attachment {"type":type,"content":"<content JSON>"}. */
    static String attachment(int type, JSONObject content) {
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("content", content.toJSONString());
        return o.toJSONString();
    }

    /** A P2P custom message from the system account. */
    void systemMessage(String to, int type, JSONObject content) {
        content.put("sender", sender());
        mIm.sendSystemMessage(to, attachment(type, content));
    }
}
