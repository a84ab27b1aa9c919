/*
 * Registers the wallet routes on the shared route map; most handlers resolve the caller through
 * r.user() and then change the Store's in-memory users, orders, gift records, wins, exchanges and
 * withdrawals. Sending a gift takes coins, or backpack counts, from the sender, and adds the
 * gift's coin value times num to each receiver's charm and diamonds and to the sender's wealth. A
 * lottery draw picks prizes by weight into the backpack and notifies the winner through ImServer.
 * A recharge creates an unpaid order; its coins are credited once, when /api/pay/notify reports
 * TRADE_SUCCESS or TRADE_FINISHED for it. Exchange and withdrawal check the pay password. The bill
 * lists filter by an epoch-second range and are paged through Store.page.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Store.GiftRecord;
import stub.server.Store.Order;
import stub.server.Store.User;

/**
 * Stand-in backend: wallet, gifts (coins and backpack), gift wall, lottery, recharge orders and
 * the payment provider's notify path, exchange, withdrawal, Alipay binding, pay passwords, bills
 * and the decoration mall.
 */
class WalletApi {
    private final Store mStore;

    WalletApi(Store store) {
        mStore = store;
    }

    void register(Map<String, StubServer.Api> routes) {
        routes.put("/api/user/getWalletInfo", r -> {
            User me = r.user();
            JSONObject o = new JSONObject(true);
            o.put("coin", me.mCoin);
            o.put("diamond", me.mDiamond);
            return o;
        });
        routes.put("/api/gift/getAllList", r -> seed(r, "gifts"));
        routes.put("/api/gift/givingGift", r -> give(r, false, false));
        routes.put("/api/gift/givingBackpackGift", r -> give(r, false, true));
        routes.put("/api/gift/batchGivingGift", r -> give(r, true, false));
        routes.put("/api/gift/batchGivingBackpackGift", r -> give(r, true, true));
        routes.put("/api/user/getGiftWallInfo", r -> giftWall(r.user()));
        routes.put("/api/user/getTargetGiftWallInfo", r -> {
            r.user();
            return giftWall(mStore.needUser(r.need("uid")));
        });
        routes.put("/api/lottery/getSwitchInfo", r -> {
            r.user();
            JSONObject o = new JSONObject();
            o.put("switch", mStore.mSeed.getJSONObject("lottery").getIntValue("switch"));
            return o;
        });
        routes.put("/api/lottery/goldDeal", r -> draw(r, false));
        routes.put("/api/lottery/diamondDeal", r -> draw(r, true));
        routes.put("/api/lottery/getGoldPrizesList", r -> prizes(r, "gold"));
        routes.put("/api/lottery/getDiamondPrizesList", r -> prizes(r, "diamond"));
        routes.put("/api/lottery/getWinningPrizeList", this::wins);
        routes.put("/api/lottery/getGiftBackpackInfo", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : r.user().mBackpack.entrySet()) {
                JSONObject g = (JSONObject) mStore.seedItem("gifts", "gift_id", e.getKey()).clone();
                g.put("num", e.getValue());
                out.add(g);
            }
            return out;
        });
        routes.put("/api/product/getAllList", r -> seed(r, "products"));
        routes.put("/api/recharge/getSupportedPaymentMethods", r -> seed(r, "paymentMethods"));
        routes.put("/api/recharge/paySecurity", r -> {
            JSONObject o = new JSONObject();
            o.put("limit", paidToday(r.user()) >= mStore.mSeed.getIntValue("payDailyLimit") ? 1 : 0);
            return o;
        });
        routes.put("/api/recharge/createOrder", this::createOrder);
        routes.put("/api/recharge/getPayProtocol", r -> new StubServer.Raw(protocol(order(r))));
        routes.put("/api/recharge/getOrderPayInfo", r -> {
            Order o = order(r);
            if (!o.mPaid) {
                throw new ApiException(10004);
            }
            JSONObject s = new JSONObject(true);
            s.put("order_id", o.mId);
            s.put("status", 1);
            return s;
        });
        routes.put("/api/pay/notify", this::payNotify);
        routes.put("/api/user/exchangeCoin", this::exchange);
        routes.put("/api/user/exchangeCoinList", r -> {
            return Store.page(mine(r.user(), mStore.mExchanges), r);
        });
        routes.put("/api/withdrawal/getProductList", r -> seed(r, "withdrawProducts"));
        routes.put("/api/user/getProductList", r -> seed(r, "withdrawProducts"));
        routes.put("/api/withdrawal/deal", this::withdraw);
        routes.put("/api/user/deal", this::withdraw);
        routes.put("/api/withdrawal/getList", r -> Store.page(mine(r.user(), mStore.mWithdrawals), r));
        routes.put("/api/bill/getRechargeList", this::rechargeBills);
        routes.put("/api/bill/getGiftGiveList", r -> giftBills(r, true));
        routes.put("/api/bill/getReceiveGiftList", r -> giftBills(r, false));
        routes.put("/api/user/bindAlipaySendSms", r -> {
            User me = r.user();
            if (me.mAlipayAccount != null) {
                throw new ApiException(10027);
            }
            mStore.sendSms(me.mPhone, "alipay");
            JSONObject o = new JSONObject();
            o.put("phone", me.mPhone);
            return o;
        });
        routes.put("/api/user/bindAlipayAccount", r -> {
            User me = r.user();
            if (me.mAlipayAccount != null) {
                throw new ApiException(10027);
            }
            mStore.checkSms(me.mPhone, "alipay", r.need("code"));
            me.mAlipayAccount = r.need("account");
            me.mAlipayName = r.need("name");
            return null;
        });
        routes.put("/api/password/setPayPassword", this::setPayPassword);
        routes.put("/api/password/resetPayPassword", this::setPayPassword);
        routes.put("/api/password/changePayPassword", r -> {
            User me = r.user();
            checkPayPassword(me, r.need("old_pass"));
            me.mPayPassword = newPayPassword(r.need("new_pass"));
            return null;
        });
        routes.put("/api/decorate/getCarList", r -> shop(r, "car"));
        routes.put("/api/decorate/getHeadwearList", r -> shop(r, "headwear"));
        routes.put("/api/decorate/buyDecorate", this::buyDecorate);
        routes.put("/api/user/getCarInfo", r -> owned(r, "car"));
        routes.put("/api/user/getHeadwearInfo", r -> owned(r, "headwear"));
        routes.put("/api/user/decorateSetting", r -> {
            User me = r.user();
            String id = r.need("id");
            Long end = me.mOwned.get(id);
            if (end == null || end != 0 && end < Store.now()) {
                throw new ApiException(10003);
            }
            if ("car".equals(mStore.seedItem("decorations", "id", id).getString("kind"))) {
                me.mCarId = id;
            } else {
                me.mHeadwearId = id;
            }
            return null;
        });
        routes.put("/api/user/unDecorateSetting", r -> {
            User me = r.user();
            String id = r.need("id");
            if (id.equals(me.mCarId)) {
                me.mCarId = null;
            } else if (id.equals(me.mHeadwearId)) {
                me.mHeadwearId = null;
            } else {
                throw new ApiException(10003);
            }
            return null;
        });
    }

    private Object seed(Req r, String key) {
        r.user();
        return mStore.seed(key);
    }

    /** Coins leave the sender (or the backpack) into each receiver's charm and diamonds, and the sender's wealth. */
    private Object give(Req r, boolean batch, boolean backpack) {
        User me = r.user();
        String ids = batch ? r.need("accids") : r.need("accid");
        List<String> accids = ids.startsWith("[") ? JSON.parseArray(ids, String.class) : Arrays.asList(ids.split(","));
        JSONObject gift;
        try {
            gift = mStore.seedItem("gifts", "gift_id", r.need("gift_id"));
        } catch (ApiException e) {
            throw new ApiException(10017);
        }
        int num = r.i("num", 1);
        if (num <= 0) {
            throw new ApiException(10001);
        }
        List<User> to = new ArrayList<>();
        for (String id : accids) {
            User u = mStore.needUser(id.trim());
            if (u == me) {
                throw new ApiException(10033);
            }
            to.add(u);
        }
        int each = gift.getIntValue("coin") * num;
        String giftId = gift.getString("gift_id");
        if (backpack) {
            int have = me.mBackpack.getOrDefault(giftId, 0);
            if (have < num * to.size()) {
                throw new ApiException(10032);
            }
            if (have == num * to.size()) {
                me.mBackpack.remove(giftId);
            } else {
                me.mBackpack.put(giftId, have - num * to.size());
            }
        } else {
            if (me.mCoin < each * to.size()) {
                throw new ApiException(10018);
            }
            me.mCoin -= each * to.size();
        }
        for (User u : to) {
            u.mCharm += each;
            u.mDiamond += each;
            me.mWealth += each;
            GiftRecord g = new GiftRecord();
            g.mFrom = me.mId;
            g.mTo = u.mId;
            g.mGift = gift;
            g.mNum = num;
            g.mRoomId = r.opt("roomid");
            g.mBackpack = backpack;
            mStore.mGiftRecords.add(g);
        }
        return null;
    }

    private Object giftWall(User u) {
        Map<String, JSONObject> wall = new LinkedHashMap<>();
        for (GiftRecord g : mStore.mGiftRecords) {
            if (g.mTo.equals(u.mId)) {
                JSONObject item = wall.computeIfAbsent(g.mGift.getString("gift_id"), k -> {
                    JSONObject o = (JSONObject) g.mGift.clone();
                    o.put("num", 0);
                    return o;
                });
                item.put("num", item.getIntValue("num") + g.mNum);
            }
        }
        List<JSONObject> out = new ArrayList<>(wall.values());
        out.sort((a, b) -> b.getIntValue("coin") - a.getIntValue("coin"));
        return out;
    }

    /** times draws at the cost the app shows (20 or 200 coins each); prizes go to the backpack. */
    private Object draw(Req r, boolean diamond) {
        User me = r.user();
        JSONObject lottery = mStore.mSeed.getJSONObject("lottery");
        if (lottery.getIntValue("switch") != 1) {
            throw new ApiException(10028);
        }
        int times = r.i("times", 1);
        if (times < 1 || times > 100) {
            throw new ApiException(10001);
        }
        int cost = times * lottery.getIntValue(diamond ? "diamondCost" : "goldCost");
        if (me.mCoin < cost) {
            throw new ApiException(10018);
        }
        me.mCoin -= cost;
        JSONArray pool = lottery.getJSONArray(diamond ? "diamond" : "gold");
        int sum = 0;
        for (Object o : pool) {
            sum += ((JSONObject) o).getIntValue("weight");
        }
        Map<String, Integer> won = new LinkedHashMap<>();
        for (int i = 0; i < times; i++) {
            int pick = mStore.mRandom.nextInt(sum);
            for (Object o : pool) {
                pick -= ((JSONObject) o).getIntValue("weight");
                if (pick < 0) {
                    won.merge(((JSONObject) o).getString("gift_id"), 1, Integer::sum);
                    break;
                }
            }
        }
        for (Map.Entry<String, Integer> e : won.entrySet()) {
            JSONObject gift = mStore.seedItem("gifts", "gift_id", e.getKey());
            int num = e.getValue();
            me.mBackpack.merge(e.getKey(), num, Integer::sum);
            JSONObject win = new JSONObject(true);
            win.put("uid", me.mId);
            win.put("gift", gift);
            win.put("num", num);
            win.put("source", diamond ? 2 : 1);
            win.put("time", Store.now());
            mStore.mWins.add(win);
            JSONObject user = new JSONObject(true);
            user.put("id", me.mId);
            user.put("nick", me.mNick);
            user.put("avatar", me.mAvatar);
            JSONObject g = new JSONObject(true);
            g.put("id", e.getKey());
            g.put("name", gift.get("gift_name"));
            g.put("pic_url", gift.get("pic_url"));
            g.put("coin", gift.get("coin"));
            JSONObject content = new JSONObject(true);
            content.put("user", user);
            content.put("sender", mStore.sender());
            content.put("gift", g);
            content.put("num", num);
            content.put("source", diamond ? 2 : 1);
            String attachment = Store.attachment(102, content);
            mStore.mIm.sendCustomNotification(me.mId, attachment);
            if (gift.getIntValue("coin") * num >= 4999) {
                mStore.mIm.sendRoomCustomMessage(Store.GLOBAL_ROOM, Store.SYSTEM_ACCOUNT, attachment);
            }
        }
        return null;
    }

    private Object prizes(Req r, String pool) {
        r.user();
        List<JSONObject> out = new ArrayList<>();
        for (Object o : mStore.mSeed.getJSONObject("lottery").getJSONArray(pool)) {
            JSONObject gift = mStore.seedItem("gifts", "gift_id", ((JSONObject) o).getString("gift_id"));
            JSONObject p = new JSONObject(true);
            p.put("gift_id", gift.get("gift_id"));
            p.put("gift_name", gift.get("gift_name"));
            p.put("pic_url", gift.get("pic_url"));
            p.put("coin", gift.get("coin"));
            out.add(p);
        }
        return out;
    }

    /** Own wins of a source (1 gold, 2 diamond), by time or by value. */
    private Object wins(Req r) {
        User me = r.user();
        int source = r.i("source", 1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : mStore.mWins) {
            if (w.getString("uid").equals(me.mId) && w.getIntValue("source") == source) {
                JSONObject gift = w.getJSONObject("gift");
                JSONObject o = new JSONObject(true);
                o.put("prize_name", gift.getString("gift_name") + "×" + w.getIntValue("num"));
                o.put("pic_url", gift.get("pic_url"));
                o.put("coin", gift.getIntValue("coin") * w.getIntValue("num"));
                o.put("num", w.get("num"));
                o.put("winning_time", w.getString("time"));
                out.add(0, o);
            }
        }
        if ("value".equals(r.p("type"))) {
            out.sort((a, b) -> b.getIntValue("coin") - a.getIntValue("coin"));
        }
        return Store.page(out, r);
    }

    private int paidToday(User me) {
        int sum = 0;
        for (Order o : mStore.mOrders.values()) {
            if (o.mPaid && o.mUid.equals(me.mId) && Store.now() - o.mPaidTime < 86400) {
                sum += o.mProduct.getIntValue("price");
            }
        }
        return sum;
    }

    private Object createOrder(Req r) {
        User me = r.user();
        JSONObject product = mStore.seedItem("products", "product_id", r.need("product_id"));
        String type = r.p("type");
        boolean known = false;
        for (Object m : mStore.seed("paymentMethods")) {
            known |= ((JSONObject) m).getString("type").equals(type);
        }
        if (!known) {
            throw new ApiException(10020);
        }
        if (paidToday(me) + product.getIntValue("price") > mStore.mSeed.getIntValue("payDailyLimit")) {
            throw new ApiException(10036);
        }
        Order o = new Order();
        o.mId = "T" + Store.now() + mStore.nextId();
        o.mUid = me.mId;
        o.mProduct = product;
        o.mType = type;
        mStore.mOrders.put(o.mId, o);
        JSONObject body = new JSONObject(true);
        body.put("order_id", o.mId);
        body.put("parameter", protocol(o));
        return body;
    }

    /** The order string the payment SDK is given: out_trade_no=..&total_amount=..&subject=..&notify_url=.. */
    private String protocol(Order o) {
        return "out_trade_no=" + o.mId + "&total_amount=" + o.mProduct.getIntValue("price") + ".00"
                + "&subject=" + URLEncoder.encode(o.mProduct.getIntValue("coin") + "金币", StandardCharsets.UTF_8)
                + "&notify_url=" + URLEncoder.encode(mStore.mBase + "/api/pay/notify", StandardCharsets.UTF_8);
    }

    private Order order(Req r) {
        User me = r.user();
        Order o = mStore.mOrders.get(r.need("order_id"));
        if (o == null || !o.mUid.equals(me.mId)) {
            throw new ApiException(10003);
        }
        return o;
    }

    /** The payment provider's notify: marks the order paid and credits the coins. */
    private Object payNotify(Req r) {
        Order o = mStore.mOrders.get(r.p("out_trade_no"));
        String status = r.p("trade_status");
        if (o == null || !("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))) {
            return new StubServer.Raw("failure");
        }
        if (!o.mPaid) {
            o.mPaid = true;
            o.mPaidTime = Store.now();
            mStore.user(o.mUid).mCoin += o.mProduct.getIntValue("coin");
            JSONObject content = new JSONObject(true);
            content.put("product", o.mProduct);
            content.put("order_id", o.mId);
            mStore.systemMessage(o.mUid, 101, content);
        }
        return new StubServer.Raw("success");
    }

    private void checkPayPassword(User me, String password) {
        if (me.mPayPassword == null) {
            throw new ApiException(10023);
        }
        if (!me.mPayPassword.equals(password)) {
            throw new ApiException(10024);
        }
    }

    private static String newPayPassword(String password) {
        if (password.length() > 6) {
            throw new ApiException(10026);
        }
        return password;
    }

    private Object setPayPassword(Req r) {
        User me = r.user();
        String phone = r.need("phone");
        if (!phone.equals(me.mPhone)) {
            throw new ApiException(10025);
        }
        String password = newPayPassword(r.need("password"));
        mStore.checkSms(phone, "paypass", r.need("code"));
        me.mPayPassword = password;
        return null;
    }

    private Object exchange(Req r) {
        User me = r.user();
        int diamond = r.i("diamond", 0);
        if (diamond <= 0) {
            throw new ApiException(10001);
        }
        checkPayPassword(me, r.need("password"));
        if (me.mDiamond < diamond) {
            throw new ApiException(10021);
        }
        me.mDiamond -= diamond;
        me.mCoin += diamond;
        JSONObject o = new JSONObject(true);
        o.put("id", mStore.nextId());
        o.put("uid", me.mId);
        o.put("diamond", diamond);
        o.put("coin", diamond);
        o.put("exchange_time", Store.now());
        mStore.mExchanges.add(o);
        return null;
    }

    private Object withdraw(Req r) {
        User me = r.user();
        JSONObject product = mStore.seedItem("withdrawProducts", "product_id", r.need("product_id"));
        checkPayPassword(me, r.need("password"));
        int diamond = product.getIntValue("diamond");
        if (me.mDiamond < diamond) {
            throw new ApiException(10021);
        }
        me.mDiamond -= diamond;
        JSONObject o = new JSONObject(true);
        o.put("id", mStore.nextId());
        o.put("uid", me.mId);
        o.put("rmb", product.getDoubleValue("rmb"));
        o.put("diamond", diamond);
        o.put("withdrawal_time", Store.now());
        mStore.mWithdrawals.add(o);
        return null;
    }

    /** The user's records, newest first. */
    private static List<JSONObject> mine(User me, List<JSONObject> records) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : records) {
            if (o.getString("uid").equals(me.mId)) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** A time param as epoch seconds: "yyyy-MM-dd HH:mm:ss", seconds or milliseconds. */
    private static long time(String s, long def) {
        if (s == null || s.isEmpty()) {
            return def;
        }
        if (s.matches("\\d+")) {
            long v = Long.parseLong(s);
            return v > 100000000000L ? v / 1000 : v;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime() / 1000;
        } catch (ParseException e) {
            throw new ApiException(10001);
        }
    }

    private Object rechargeBills(Req r) {
        User me = r.user();
        long from = time(r.p("start_time"), 0);
        long to = time(r.p("end_time"), Long.MAX_VALUE);
        List<JSONObject> out = new ArrayList<>();
        for (Order o : mStore.mOrders.values()) {
            if (o.mPaid && o.mUid.equals(me.mId) && o.mPaidTime >= from && o.mPaidTime <= to) {
                JSONObject b = new JSONObject(true);
                b.put("order_id", o.mId);
                b.put("coin", o.mProduct.getIntValue("coin"));
                b.put("price", o.mProduct.getIntValue("price"));
                b.put("recharge_time", String.valueOf(o.mPaidTime));
                out.add(0, b);
            }
        }
        return Store.page(out, r);
    }

    private Object giftBills(Req r, boolean given) {
        User me = r.user();
        long from = time(r.p("start_time"), 0);
        long to = time(r.p("end_time"), Long.MAX_VALUE);
        List<JSONObject> out = new ArrayList<>();
        for (GiftRecord g : mStore.mGiftRecords) {
            if ((given ? g.mFrom : g.mTo).equals(me.mId) && g.mTime >= from && g.mTime <= to) {
                JSONObject b = new JSONObject(true);
                b.put("gift_id", g.mGift.get("gift_id"));
                b.put("gift_name", g.mGift.get("gift_name"));
                b.put("gift_pic_url", g.mGift.get("pic_url"));
                b.put("gift_coin", g.total());
                b.put("num", g.mNum);
                b.put(given ? "giving_time" : "receive_time", String.valueOf(g.mTime));
                b.put(given ? "recipient" : "presenter", mStore.userJson(mStore.user(given ? g.mTo : g.mFrom), me));
                out.add(0, b);
            }
        }
        return Store.page(out, r);
    }

    private Object shop(Req r, String kind) {
        r.user();
        List<JSONObject> out = new ArrayList<>();
        for (Object o : mStore.seed("decorations")) {
            if (kind.equals(((JSONObject) o).getString("kind"))) {
                out.add((JSONObject) o);
            }
        }
        return Store.page(out, r);
    }

    private Object owned(Req r, String kind) {
        User me = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : me.mOwned.entrySet()) {
            JSONObject d = mStore.seedItem("decorations", "id", e.getKey());
            if (kind.equals(d.getString("kind")) && (e.getValue() == 0 || e.getValue() > Store.now())) {
                JSONObject o = (JSONObject) d.clone();
                o.put("end_time", e.getValue());
                out.add(o);
            }
        }
        return out;
    }

    /** Buys or renews: the price leaves the coins, the validity grows by expire days (0 = for ever). */
    private Object buyDecorate(Req r) {
        User me = r.user();
        JSONObject d = mStore.seedItem("decorations", "id", r.need("id"));
        if (r.opt("password") != null) {
            checkPayPassword(me, r.p("password"));
        } else if (me.mPayPassword == null) {
            throw new ApiException(10023);
        }
        int coin = d.getIntValue("coin");
        if (me.mCoin < coin) {
            throw new ApiException(10018);
        }
        me.mCoin -= coin;
        String id = d.getString("id");
        Long end = me.mOwned.get(id);
        int days = d.getIntValue("expire");
        if (days <= 0 || end != null && end == 0) {
            me.mOwned.put(id, 0L);
        } else {
            me.mOwned.put(id, Math.max(Store.now(), end == null ? 0 : end) + days * 86400L);
        }
        JSONObject decorate = new JSONObject(true);
        decorate.put("id", id);
        decorate.put("name", d.get("name"));
        decorate.put("pic_url", d.get("pic_url"));
        JSONObject content = new JSONObject(true);
        content.put("decorate", decorate);
        mStore.systemMessage(me.mId, 103, content);
        return null;
    }
}
