/*
 * Acts as the settings hub. Each item launches a sub-page (SecurityAc, PayPwdSetActivity with
 * argument 0, or MsgNotificationAc), clears the image disk cache after confirmation, or asks
 * Bugly's Beta module for an upgrade check. onCreate wires every listener and finishes with
 * initView, which fills in the current cache size and the version label. Logging out goes through
 * an AlertDialog to exitAccount, which needs READ_PHONE_STATE to read the IMEI sent with the
 * logout request. On success, exitAccount resets chat-room state and sends the user to
 * LoginActivity.
 */
package com.sysanex.xiaoshijie.page.set;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.AuthRepository;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.page.login.LoginActivity;
import com.sysanex.xiaoshijie.page.main.ChatRoomMinimizeManager;
import com.sysanex.xiaoshijie.page.paybind.PayPwdSetActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.util.phone.PhoneIdentityUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.PermissionAc;
import com.sysanex.xiaoshijie.view.base.SettingItemView;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.tencent.bugly.beta.Beta;

import java.util.List;

/**
 * Desc: 设置页面
 */
public class SetAc extends BaseActivity {
    private TitleLayout mSetTitlelayout;
    private SettingItemView mSetSecurity;
    private SettingItemView mSetPay;
    private SettingItemView mSetMsgNotification;
    private SettingItemView mSetClearCache;
    private SettingItemView mSetVersion;
    private MaterialButton mSetExitLogin;

    /**
     * Builds the Intent from the fragment's context and starts it through the fragment, so callers
     * pass a Fragment rather than an Activity.
     */
    public static void startActivity(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), SetAc.class);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_ac);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));

        mSetTitlelayout = (TitleLayout) findViewById(R.id.set_titlelayout);
        mSetSecurity = (SettingItemView) findViewById(R.id.set_security);
        mSetPay = (SettingItemView) findViewById(R.id.set_pay);
        mSetMsgNotification = (SettingItemView) findViewById(R.id.set_msg_notification);
        mSetClearCache = (SettingItemView) findViewById(R.id.set_clear_cache);
        mSetVersion = (SettingItemView) findViewById(R.id.set_version);
        mSetExitLogin = (MaterialButton) findViewById(R.id.set_exit_login);

        mSetTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSetSecurity.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityAc.startActivity(getSelf());
            }
        });

        mSetPay.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayPwdSetActivity.startActivity(getSelf(), 0);
            }
        });

        mSetMsgNotification.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MsgNotificationAc.startActivity(getSelf());
            }
        });


        mSetClearCache.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dialog buttons dismiss by the tag "clear_cache", which must match the tag
                // used in showDialog below.
                final BaseDialog dialog = BaseDialog.newInstance(getString(R.string.set_clear_cache_hint));
                dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(getSupportFragmentManager(), "clear_cache");
                    }
                });
                dialog.setOnRightBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the dialog before clearing the cache. The description is then
                        // set directly to "0KB" instead of measuring the cache again with
                        // getDiskCacheSize.
                        DialogUtil.dismissDialog(getSupportFragmentManager(), "clear_cache");
                        ImageLoader.clearDiskCache(getApplicationContext());
                        mSetClearCache.setDes("0KB");
                        AppToast.show(R.string.set_clear_cache_suc);
                    }
                });
                DialogUtil.showDialog(dialog, getSupportFragmentManager(), "clear_cache");
            }
        });


        mSetVersion.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only when the version item is tapped; no upgrade check starts when the page
                // opens.
                Beta.checkUpgrade(true, false);
            }
        });

        mSetExitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation step: cancel only dismisses the dialog, and OK calls exitAccount,
                // which may still stop at the permission request.
                new AlertDialog.Builder(getSelf())
                        .setMessage(R.string.logout_hint)
                        .setNegativeButton(R.string.base_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.base_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitAccount();
                            }
                        }).create().show();
            }
        });

        // Called after every view lookup so that the cache and version items exist when their text
        // is set.
        initView();
    }

    private void initView() {
        // Reads the image disk cache size and formats it with Util.formatTraffic as the
        // clear-cache item's description. After a clear, this text shows "0KB" until the page is
        // created again.
        long cacheSize = ImageLoader.getDiskCacheSize(getApplicationContext());
        mSetClearCache.setDes(Util.formatTraffic(cacheSize));

        // The version label uses a fixed literal formatted into the set_version string resource,
        // not a value read from the installed package.
        mSetVersion.setTitle(getString(R.string.set_version, "1.0.0-alpha13"));
    }

    /**
     * 退出登录
     */
    private void exitAccount() {
        // The IMEI sent with the logout request is read through PhoneIdentityUtil, so
        // READ_PHONE_STATE is checked first. If the permission is missing, no logout request is
        // made in this call. Instead, PermissionAc is started for result with request code 7004
        // and the same permission array.
        String[] permission = {Manifest.permission.READ_PHONE_STATE};
        boolean hasPermission = PermissionAc.hasPermission(getSelf(), permission);
        if (hasPermission) {
            AuthRepository.getInstance().logout(PhoneIdentityUtil.getIMEI(getSelf()), new ListCallback<Void>() {
                @Override
                public void onSuccess(List<Void> beans) {
                    AppToast.show(R.string.logout_suc);
                    // After a successful logout, chat-room minimize state is reset and
                    // LoginActivity is started. Only then is removeRemainingActivity given
                    // LoginActivity.class, the page that was just launched.
                    ChatRoomMinimizeManager.getInstance().exitAccount();
                    LoginActivity.startActivity(getSelf());
                    ContextManager.getInstance().removeRemainingActivity(LoginActivity.class);
                }

                @Override
                public void onFailed(int code, String msg) {
                    // On failure only the server message is shown. No further step runs and this
                    // page stays open.
                    AppToast.show(msg);
                }
            });
        } else {
            PermissionAc.startActivityForResult(getSelf(), 7004, permission);
        }
    }
}
