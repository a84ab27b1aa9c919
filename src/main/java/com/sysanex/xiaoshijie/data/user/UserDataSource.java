/*
 * Declares the signed-in user's account operations: reading and updating the profile, the wallet,
 * real-name submission, post lists, rooms, coin exchange and its history, Alipay binding, gift
 * walls, product purchase, and decorations. Every method returns void and reports asynchronously.
 * Single objects and paged lists arrive through ObjectCallback; plain lists and bare
 * acknowledgements arrive through ListCallback. bindAlipaySendSms instead takes a JsonCallback, so
 * its caller handles the response type itself.
 */
package com.sysanex.xiaoshijie.data.user;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.decorate.Car;
import com.sysanex.xiaoshijie.data.decorate.Decoration;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.http.JsonCallback;
import com.sysanex.xiaoshijie.page.paybind.BindAlipaySmsBean;

public interface UserDataSource {
    void getUserInfo(ObjectCallback<UserInfo> callback);
    void getWalletInfo(ObjectCallback<Wallet> callback);
    void updateUserInfo(UserInfo userInfo, ListCallback<Void> callback);
    void realNameAuth(String name, String idCardNo, ListCallback<Void> callback);
    void getPostsList(int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback);
    void getTargetInfo(String uid, ObjectCallback<UserInfo> callback);
    /**
     * The Target variants add a uid parameter to the request, while their plain counterparts send
     * only the token.
     */
    void getTargetPostsList(String uid, int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback);
    void getRoomList(ListCallback<RoomInfo> callback);
    void exchangeCoin(int diamond, String password, ListCallback<Void> callback);
    void exchangeCoinList(int page, int pageSize, ObjectCallback<BaseListBean<ExchangeRecord>> callback);
    void bindAlipaySendSms(JsonCallback<BindAlipaySmsBean> jsonCallback);
    void bindAlipayAccount(String account, String name, String code, ListCallback<Void> callback);
    void getGiftWallInfo(ListCallback<Gift> callback);
    void getTargetGiftWallInfo(String uid, ListCallback<Gift> callback);
    void getProductList(ListCallback<CashPosition> callback);
    void userDeal(String productId, String password, ListCallback<Void> callback);
    void getHeadwearInfo(ListCallback<Decoration> callback);
    void getCarInfo(ListCallback<Car> callback);
    void decorateSetting(String decorationId, ListCallback<Void> callback);
    void unDecorateSetting(String decorationId, ListCallback<Void> callback);
}
