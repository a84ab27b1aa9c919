/*
 * Application class that sets up the app's SDKs in a fixed order. ContextManager is initialised
 * before the rest, whose callbacks read the current activity, fragment manager or background state
 * from it. The Umeng push and NIM SDKs are initialised in every process of the app. The HTTP
 * response cache, WxManager, the API client, Bugly crash reporting and upgrade UI, the custom
 * attachment parser and the chat UI kit are set up only in the process whose name equals the
 * package name.
 */
package com.sysanex.xiaoshijie.page;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.HttpResponseCache;
import android.view.View;
import android.widget.TextView;

import androidx.multidex.MultiDexApplication;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.CustomAttachParser;
import com.sysanex.xiaoshijie.chat.attachment.SingleContentAttachment;
import com.sysanex.xiaoshijie.chat.view.P2PTalkCustomation;
import com.sysanex.xiaoshijie.chat.view.SinglePostViewHolder;
import com.sysanex.xiaoshijie.data.KeyManager;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.page.login.LoginActivity;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.page.main.PersonalCenterActivity;
import com.sysanex.xiaoshijie.thirdparty.push.PushBean;
import com.sysanex.xiaoshijie.thirdparty.push.UmengPushActivity;
import com.sysanex.xiaoshijie.thirdparty.wx.WxManager;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.context.FileManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import timber.log.Timber;

public class App extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the set-up below, whose callbacks call ContextManager.getInstance() for
        // the current activity.
        ContextManager.getInstance().init(this);
        initUmeng(); //要在主进程和push进程都初始化
        initNIM();

        //判断是否是主进程
        if (uiProcess()) {
            initSVGA();
            initWx();
            initHttp();
            initBugly();
            // Registered after initNIM, because it uses the NIMClient service that initNIM set up.
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
            initUIKit();
        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. If no entry
     * matches, the name stays empty and the result is false, so the main-process set-up is
     * skipped.
     */
    private boolean uiProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfList = activityManager.getRunningAppProcesses();
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfList) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName.equals(getPackageName());
    }

    private void initBugly() {
        /* 设置是否开启自动下载 */
        Beta.autoDownloadOnWifi = true;
        /* 添加可显示弹窗的Activity */
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.canShowUpgradeActs.add(LoginActivity.class);
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog_layout;
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
            @Override
            public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                TextView title = view.findViewById(R.id.upgrade_dialog_title);
                TextView size = view.findViewById(R.id.upgrade_dialog_size);
                TextView feature = view.findViewById(R.id.upgrade_dialog_feature);
                title.setText(App.this.getString(R.string.upgrade_dialog_title, upgradeInfo.versionName));
                // Integer division truncates: a fileSize of 15,000,000 bytes gives 14648 KB and
                // then 14 MB.
                int sizeMb = (int) (upgradeInfo.fileSize / 1024 / 1024);
                size.setText(App.this.getString(R.string.upgrade_dialog_size, sizeMb));
                feature.setText(upgradeInfo.newFeature);
            }

            @Override
            public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {

            }
        };

        /* 关闭热更新能力 */
        Beta.enableHotfix = false;
        // If the package lookup fails, Bugly is still initialised, with no version or package name
        // set on the strategy.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        try {
            PackageInfo info = Util.getPackageInfo(this);
            strategy.setAppVersion(info.versionName);
            strategy.setAppPackageName(info.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bugly.init(getApplicationContext(), getString(R.string.bugly_appid), false, strategy);
    }

    private void initSVGA() {
        // Installs a process-wide HttpResponseCache for HttpURLConnection in cacheDir/http with a
        // 128 MiB (134,217,728-byte) limit; a failure to install is only logged.
        File httpCacheDir = new File(this.getCacheDir(), "http");
        try {
            HttpResponseCache.install(httpCacheDir, 128 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initWx() {
        WxManager.getInstance().init(this);
        WxManager.getInstance().regToWx();
    }

    private void initHttp() {
        AppApi.init();
    }

    private void initUmeng() {
        // Two of the values come from KeyManager.get1, and the channel name is fixed.
        UMConfigure.init(this, KeyManager.get1(2, true), "default_channel",
                UMConfigure.DEVICE_TYPE_PHONE, KeyManager.get1(3, true));
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registration results are only logged; the device token is not kept here.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Timber.i("register push suc：deviceToken：%s", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Timber.e("register push fail：%s, %s", s, s1);
            }
        });
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage umessage) {
                // The default launch runs first. The message extras are then turned into a
                // PushBean and handed to UmengPushActivity, but only if ContextManager has a
                // current activity.
                super.launchApp(context, umessage);
                Timber.d("launcher app: %s", umessage.extra);
                Activity activity = ContextManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    UmengPushActivity.proPushBean(activity, PushBean.buildFromMap(umessage.extra));
                }
            }

            @Override
            public void openUrl(Context context, UMessage umessage) {
                super.openUrl(context, umessage);
                Timber.d("open url: %s", umessage.extra);
            }

            @Override
            public void openActivity(Context context, UMessage umessage) {
                super.openActivity(context, umessage);
                Timber.d("open ac: %s", umessage.extra);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage umessage) {
                Timber.d("custom: %s", umessage.extra);
            }

        });
        // Device-vendor push channels are registered alongside Umeng's own.
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(this);
        OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        VivoRegister.register(this);
        MeizuRegister.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
    }

    private void initNIM() {
        SDKOptions options = new SDKOptions();
        // The app key comes from KeyManager.get1, and SDK files go under FileManager's debug
        // directory.
        options.appKey = KeyManager.get1(0, true);
        options.sdkStorageRootPath = FileManager.getDebugDir().getAbsolutePath();
        NIMClient.init(this, loginInfo(), options);
    }

    /**
     * Builds NIM credentials from the saved user: the accid is the account, the netease_token is
     * the token, and NimUIKit is given the same account. With no saved user it returns null, so
     * NIMClient.init gets no login info.
     */
    private LoginInfo loginInfo() {
        UserInfo userInfo = PreferenceManager.getUserInfo();
        LoginInfo info;
        if (userInfo != null) {
            info = new LoginInfo(userInfo.getAccid(), userInfo.getNetease_token());
            NimUIKit.setAccount(userInfo.getAccid());
        } else {
            info = null;
        }
        return info;
    }

    private void initUIKit() {
        // 注册自定义消息的ViewHolder
        NimUIKit.registerMsgItemViewHolder(SingleContentAttachment.class, SinglePostViewHolder.class);

        // 设置会话中点击事件响应处理函数。
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // 打开发送者的个人主页
                String accid = message.getFromAccount();
                // Passes the sender's accid, together with whether it equals the cached account of
                // the current user.
                PersonalCenterActivity.startActivity(context, Util.equalNonNull(accid, UserInfoCache.getInstance().getAccount()), accid);
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {

            }
        });
        NimUIKit.setCommonP2PSessionCustomization(new P2PTalkCustomation());
        NimUIKit.init(this, buildUIKitOptions());
        registerMsgForwardFilter();
        registerMsgRevokeFilter();
    }

    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // The UI kit cache goes under FileManager.getDir(), apart from the SDK directory set in
        // initNIM; read receipts are not handled.
        options.appCacheDir = FileManager.getDir().getAbsolutePath();
        options.shouldHandleReceipt = false;
        return options;
    }

    private static void registerMsgForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // && binds tighter than ||, so a message is ignored if any of three holds: it is
                // not P2P, it is a custom message with an attachment, or it is a robot message
                // whose attachment was sent by the robot. A plain P2P text message passes, and any
                // non-P2P message is ignored.
                return message.getSessionType() != SessionTypeEnum.P2P
                        || message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null
                        || message.getMsgType() == MsgTypeEnum.robot && message.getAttachment() != null && ((RobotAttachment) message.getAttachment()).isRobotSend();
            }
        });
    }

    private static void registerMsgRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Returns true for every message, whatever its type or session.
                return true;
            }
        });
    }
}
