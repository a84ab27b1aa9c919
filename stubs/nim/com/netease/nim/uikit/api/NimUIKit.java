// Stand-in for the NIM UI kit's NimUIKit: account, listeners, registered message views, the P2P chat screen.
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

public class NimUIKit {
    private static Context sContext;
    private static UIKitOptions sOptions;
    private static String sAccount;
    private static SessionEventListener sSessionListener;
    private static SessionCustomization sP2PCustomization;
    private static MsgForwardFilter sMsgForwardFilter;
    private static MsgRevokeFilter sMsgRevokeFilter;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> sViewHolders = new HashMap<>();

    public static void init(Context context, UIKitOptions options) {
        sContext = context.getApplicationContext();
        sOptions = options;
    }

    public static Context getContext() {
        return sContext;
    }

    public static UIKitOptions getOptions() {
        return sOptions;
    }

    public static void setAccount(String account) {
        sAccount = account;
    }

    public static String getAccount() {
        return sAccount;
    }

    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                setAccount(loginInfo.getAccount());
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    public static void logout() {
        sAccount = null;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sSessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sSessionListener;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        sP2PCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return sP2PCustomization;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        sViewHolders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<? extends MsgAttachment> attach) {
        return sViewHolders.get(attach);
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        sMsgForwardFilter = filter;
    }

    public static MsgForwardFilter getMsgForwardFilter() {
        return sMsgForwardFilter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        sMsgRevokeFilter = filter;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        return sMsgRevokeFilter;
    }

    /** Opens the one-to-one chat with the account. */
    public static void startP2PSession(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
