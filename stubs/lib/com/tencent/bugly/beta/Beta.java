// Stand-in for Bugly's Beta upgrades (service not here): showUpgrade (for tests) shows the app's upgrade
// dialog on a resumed activity of canShowUpgradeActs; checkUpgrade shows the last one given, if any.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.ui.UILifecycleListener;

import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean autoDownloadOnWifi;
    public static boolean enableHotfix;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static int upgradeDialogLayoutId;
    public static UILifecycleListener<UpgradeInfo> upgradeDialogLifecycleListener;
    private static UpgradeInfo sUpgradeInfo;

    /**
     * Both flags are ignored and no server is asked, unlike Bugly's Beta. The stub only shows
     * again the last info passed to showUpgrade, and does nothing before that.
     */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (sUpgradeInfo != null) {
            showUpgrade(sUpgradeInfo);
        }
    }

    public static boolean showUpgrade(final UpgradeInfo info) {
        sUpgradeInfo = info;
        final Activity activity = Bugly.getResumedActivity();
        if (activity == null || !canShowUpgradeActs.contains(activity.getClass()) || upgradeDialogLayoutId == 0) {
            return false;
        }
        final View view = LayoutInflater.from(activity).inflate(upgradeDialogLayoutId, null);
        final UILifecycleListener<UpgradeInfo> listener = upgradeDialogLifecycleListener;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(view);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        for (String name : new String[]{"upgrade_dialog_cancel", "upgrade_dialog_upgrade"}) {
            View button = view.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            if (button != null) {
                button.setOnClickListener(dismiss);
            }
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onPause(activity, view, info);
                    listener.onStop(activity, view, info);
                    listener.onDestroy(activity, view, info);
                }
            }
        });
        if (listener != null) {
            listener.onCreate(activity, view, info);
        }
        dialog.show();
        if (listener != null) {
            listener.onStart(activity, view, info);
            listener.onResume(activity, view, info);
        }
        return true;
    }
}
