/*
 * Wraps each user account endpoint in one asynchronous method. Every call builds a fresh HashMap
 * seeded with the session token from UserInfoCache, adds its own parameters, and sends it with
 * AppApi.get, post or signPost. It then adapts the JsonCallback result to the caller's
 * ObjectCallback or ListCallback: failures are passed on as onFailed with code and message, and
 * successes are passed on unchanged. bindAlipaySendSms is the one method that hands the caller's
 * JsonCallback to AppApi as is. Besides the lazily created shared instance there are no fields, so
 * calls share no state and nothing here orders their callbacks.
 */
package com.sysanex.xiaoshijie.data.user;

import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.decorate.Car;
import com.sysanex.xiaoshijie.data.decorate.Decoration;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;
import com.sysanex.xiaoshijie.page.paybind.BindAlipaySmsBean;

import java.util.HashMap;
import java.util.List;

public class UserRepository implements UserDataSource {
    /**
     * Shared instance, set once by getInstance; the private constructor leaves getInstance as the
     * only way to obtain one.
     */
    private static UserRepository sInstance;

    private UserRepository() {

    }

    /**
     * Creates the instance on first use. The second null check, made while holding the class lock,
     * keeps two threads that both saw null from each building one.
     */
    public static UserRepository getInstance() {
        if (sInstance == null) {
            synchronized (UserRepository.class) {
                if (sInstance == null) {
                    sInstance = new UserRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the current user's profile with the token as the only parameter, so the result follows
     * whichever token UserInfoCache holds at call time. A token replaced after login is used from
     * the next call on. callback must be non-null, because both handlers call it directly.
     */
    @Override
    public void getUserInfo(ObjectCallback<UserInfo> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());

        AppApi.get("/api/user/getUserInfo", paramsMap, new JsonCallback<UserInfo>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(UserInfo userInfo) {
                callback.onSuccess(userInfo);
            }
        });
    }

    /**
     * Same token-only GET as getUserInfo, with the body parsed into a Wallet instead of a
     * UserInfo.
     */
    @Override
    public void getWalletInfo(ObjectCallback<Wallet> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());

        AppApi.get("/api/user/getWalletInfo", paramsMap, new JsonCallback<Wallet>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(Wallet wallet) {
                callback.onSuccess(wallet);
            }
        });
    }

    /**
     * userInfo must be non-null, since each field is read from it while the map is built. The
     * eight profile fields go through Util.addParam rather than put, so what addParam does with an
     * unset value decides what is sent for that field; only the token is put directly. The request
     * is a POST, and success yields a List<Void>.
     */
    @Override
    public void updateUserInfo(UserInfo userInfo, ListCallback<Void> callback) {
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        Util.addParam(paramsMap, "cover_url", userInfo.getCover_url());
        Util.addParam(paramsMap, "avatar", userInfo.getAvatar());
        Util.addParam(paramsMap, "nick", userInfo.getNick());
        Util.addParam(paramsMap, "gender", userInfo.getGender());
        Util.addParam(paramsMap, "birth", userInfo.getBirth());
        Util.addParam(paramsMap, "intro", userInfo.getIntro());
        Util.addParam(paramsMap, "province", userInfo.getProvince());
        Util.addParam(paramsMap, "city", userInfo.getCity());

        AppApi.post("/api/user/updateUserInfo", paramsMap, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> metaDataList) {
                callback.onSuccess(metaDataList);
            }
        });
    }

    /**
     * Posts the name as realname and the ID number as id_card_no exactly as given. Nothing here
     * checks their format or emptiness, so the reply passed to callback is the only verdict the
     * caller gets.
     */
    @Override
    public void realNameAuth(String name, String idCardNo, ListCallback<Void> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("realname", name);
        paramsMap.put("id_card_no", idCardNo);

        AppApi.post("/api/user/realNameAuth", paramsMap, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> metaDataList) {
                callback.onSuccess(metaDataList);
            }
        });
    }

    /**
     * Pages through the current user's posts. The size goes out under the key pageSize, whereas
     * getTargetPostsList sends page_size, so copying the parameter block between these two methods
     * would change the request either endpoint receives.
     */
    @Override
    public void getPostsList(int page, int pageSize, ObjectCallback<BaseListBean<com.sysanex.xiaoshijie.data.post.Post>> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);

        AppApi.get("/api/user/getPostsList", paramsMap, new JsonCallback<BaseListBean<com.sysanex.xiaoshijie.data.post.Post>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(BaseListBean<com.sysanex.xiaoshijie.data.post.Post> postBaseListBean) {
                callback.onSuccess(postBaseListBean);
            }
        });
    }

    /**
     * Fetches the profile for the given uid, with the token sent alongside; the result is the same
     * UserInfo type that getUserInfo returns.
     */
    @Override
    public void getTargetInfo(String uid, ObjectCallback<UserInfo> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("uid", uid);

        AppApi.get("/api/user/getTargetInfo", paramsMap, new JsonCallback<UserInfo>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(UserInfo userInfo) {
                callback.onSuccess(userInfo);
            }
        });
    }

    /**
     * Pages through another user's posts: uid, page and page_size are added to the token. One
     * BaseListBean of Post items comes back per call, so the caller advances page itself to load
     * more.
     */
    @Override
    public void getTargetPostsList(String uid, int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("uid", uid);
        paramsMap.put("page", page);
        paramsMap.put("page_size", pageSize);

        AppApi.get("/api/user/getTargetPostsList", paramsMap, new JsonCallback<BaseListBean<Post>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(BaseListBean<Post> postBaseListBean) {
                callback.onSuccess(postBaseListBean);
            }
        });
    }

    /**
     * Returns a plain List<RoomInfo> rather than a paged BaseListBean, so there are no page
     * parameters and the list arrives in one response.
     */
    @Override
    public void getRoomList(ListCallback<RoomInfo> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());

        AppApi.get("/api/user/getRoomList", paramsMap, new JsonCallback<List<RoomInfo>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<RoomInfo> roomInfoList) {
                callback.onSuccess(roomInfoList);
            }
        });
    }

    /**
     * Posts the amount as a boxed Integer and the password as given. No local check rejects a zero
     * or negative amount: exchangeCoin(0, pwd, cb) sends diamond = 0, and only the reply, passed
     * through as onFailed or onSuccess, tells the caller the outcome.
     */
    @Override
    public void exchangeCoin(int diamond, String password, ListCallback<Void> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("diamond", diamond);
        paramsMap.put("password", password);

        AppApi.post("/api/user/exchangeCoin", paramsMap, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> voidList) {
                callback.onSuccess(voidList);
            }
        });
    }

    /**
     * Pages through exchange records. For page 1 and pageSize 20, the request carries token, page
     * = 1 and page_size = 20, and the matching BaseListBean of ExchangeRecord entries is handed on
     * unchanged.
     */
    @Override
    public void exchangeCoinList(int page, int pageSize, ObjectCallback<BaseListBean<ExchangeRecord>> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("page", page);
        paramsMap.put("page_size", pageSize);

        AppApi.get("/api/user/exchangeCoinList", paramsMap, new JsonCallback<BaseListBean<ExchangeRecord>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(BaseListBean<ExchangeRecord> exchangeRecordBaseListBean) {
                callback.onSuccess(exchangeRecordBaseListBean);
            }
        });
    }

    /**
     * Unlike every other method here, the caller's JsonCallback goes straight to AppApi.signPost.
     * The caller therefore writes its own onFail and onSuccess and receives the parsed
     * BindAlipaySmsBean with no adapter in between.
     */
    @Override
    public void bindAlipaySendSms(JsonCallback<BindAlipaySmsBean> jsonCallback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        // t is taken from Util.getSecond() when the call is made, so calling again sends a newly
        // taken value rather than the earlier one.
        paramsMap.put("t", Util.getSecond());

        AppApi.signPost("/api/user/bindAlipaySendSms", paramsMap, jsonCallback);
    }

    /**
     * Posts account, name and code as given. Inside the onFail handler below, the name code refers
     * to the handler's own error code, which shadows this method's code parameter, so the entered
     * code cannot be reached there by that name.
     */
    @Override
    public void bindAlipayAccount(String account, String name, String code, ListCallback<Void> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("account", account);
        paramsMap.put("name", name);
        paramsMap.put("code", code);

        AppApi.post("/api/user/bindAlipayAccount", paramsMap, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> voidList) {
                callback.onSuccess(voidList);
            }
        });
    }

    /**
     * Reads the current user's gift wall with only the token, through AppApi.signPost.
     * getTargetGiftWallInfo reads another user's wall with a plain GET and a uid.
     */
    @Override
    public void getGiftWallInfo(ListCallback<Gift> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());

        AppApi.signPost("/api/user/getGiftWallInfo", paramsMap, new JsonCallback<List<Gift>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Gift> metaDataList) {
                callback.onSuccess(metaDataList);
            }
        });
    }

    /**
     * Gift wall of the user named by uid; success yields a plain List<Gift>, not a paged bean.
     */
    @Override
    public void getTargetGiftWallInfo(String uid, ListCallback<Gift> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("uid", uid);

        AppApi.get("/api/user/getTargetGiftWallInfo", paramsMap, new JsonCallback<List<Gift>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Gift> metaDataList) {
                callback.onSuccess(metaDataList);
            }
        });
    }

    /**
     * Lists purchasable products as CashPosition entries; userDeal sends its productId under the
     * same product_id key that CashPosition carries.
     */
    @Override
    public void getProductList(ListCallback<CashPosition> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());

        AppApi.get("/api/user/getProductList", paramsMap, new JsonCallback<List<CashPosition>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<CashPosition> cashPositionList) {
                callback.onSuccess(cashPositionList);
            }
        });
    }

    /**
     * Posts product_id and password as given to /api/user/deal, a path that does not follow the
     * method name as the other calls here do. Success yields only a List<Void>, with no product or
     * balance data.
     */
    @Override
    public void userDeal(String productId, String password, ListCallback<Void> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("product_id", productId);
        paramsMap.put("password", password);

        AppApi.post("/api/user/deal", paramsMap, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> voidList) {
                callback.onSuccess(voidList);
            }
        });
    }

    /**
     * Headwear entries arrive as a List<Decoration>; getCarInfo has the same token-only GET shape
     * with Car entries.
     */
    @Override
    public void getHeadwearInfo(ListCallback<Decoration> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());

        AppApi.get("/api/user/getHeadwearInfo", paramsMap, new JsonCallback<List<Decoration>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Decoration> metaDataList) {
                callback.onSuccess(metaDataList);
            }
        });
    }

    @Override
    public void getCarInfo(ListCallback<Car> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());

        AppApi.get("/api/user/getCarInfo", paramsMap, new JsonCallback<List<Car>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Car> metaDataList) {
                callback.onSuccess(metaDataList);
            }
        });
    }

    /**
     * Posts the decoration id under the key id. unDecorateSetting posts the same key to its own
     * path, and both acknowledge with a List<Void>.
     */
    @Override
    public void decorateSetting(String decorationId, ListCallback<Void> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("id", decorationId);

        AppApi.post("/api/user/decorateSetting", paramsMap, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> metaDataList) {
                callback.onSuccess(metaDataList);
            }
        });
    }

    @Override
    public void unDecorateSetting(String decorationId, ListCallback<Void> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("id", decorationId);

        AppApi.post("/api/user/unDecorateSetting", paramsMap, new JsonCallback<List<Void>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> metaDataList) {
                callback.onSuccess(metaDataList);
            }
        });
    }

}
