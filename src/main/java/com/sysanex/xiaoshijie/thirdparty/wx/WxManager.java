/*
 * Keeps one lazily created instance holding the WeChat API handle and app id. init must run before
 * any other method, since it creates mApi, and regToWx then registers the app id with WeChat.
 * login, startPay and sendImg each build a request and pass it to sendReq. No reply is handled
 * here.
 */
package com.sysanex.xiaoshijie.thirdparty.wx;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import timber.log.Timber;

/**
 * WeChat sign-in, pay and image share. Answers arrive at the wxapi entry activities.
 * The app id is the setting xsj.wx.appid / XSJ_WX_APPID.
 */
public class WxManager {
    private static WxManager sInstance;
    private IWXAPI mApi;
    private String mAppId;

    /**
     * synchronized, so two threads calling at once get the same instance.
     */
    public static synchronized WxManager getInstance() {
        if (sInstance == null) {
            sInstance = new WxManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The system property wins. The environment variable is only the default passed to
        // getProperty, so it applies when the property is unset.
        mAppId = System.getProperty("xsj.wx.appid", System.getenv("XSJ_WX_APPID"));
        if (mAppId == null) {
            // When neither source is set, a fixed local id is used so createWXAPI still gets a
            // non-null id.
            mAppId = "local-wx-appid";
        }
        // The third argument asks the SDK to check the app signature.
        mApi = WXAPIFactory.createWXAPI(context, mAppId, true);
    }

    public void regToWx() {
        mApi.registerApp(mAppId);
    }

    public IWXAPI getApi() {
        return mApi;
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope. The state string is returned with the reply, so the receiver
        // can match it.
        req.scope = "snsapi_userinfo";
        req.state = "xsj_login";
        mApi.sendReq(req);
    }

    /**
     * protocol: the pay parameters as JSON (appid, partnerid, prepayid, package, noncestr,
     * timestamp, sign).
     */
    public void startPay(String protocol) {
        // A missing key leaves its request field null. Nothing here checks the fields before
        // sending.
        JSONObject json = JSON.parseObject(protocol);
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        // Logs only the prepay id, not the signature.
        Timber.d("wx pay: %s", req.prepayId);
        mApi.sendReq(req);
    }

    public void sendImg(Bitmap bitmap, String path, boolean toTimeline) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        imgObj.setImagePath(path);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes the transaction tag differ per call.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = new WXMediaMessage(imgObj);
        // The timeline target posts to Moments, and otherwise the image goes to a chat.
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);
    }
}
