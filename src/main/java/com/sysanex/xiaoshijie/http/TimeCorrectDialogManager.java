/*
 * Keeps one shared dialog that asks the user to correct the system time and opens the system date
 * settings on confirmation. showDialog is called from response handling in this package. It builds
 * the dialog once, shows it only while the app is in the foreground and not already showing it,
 * and relies on the dismiss listener to allow the next showing.
 */
package com.sysanex.xiaoshijie.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

/**
 * 时间纠正弹窗
 */
public class TimeCorrectDialogManager {
    /**
     * Created lazily under the class lock, so concurrent first calls produce one instance.
     */
    private static TimeCorrectDialogManager sInstance;

    public static TimeCorrectDialogManager getInstance() {
        if (sInstance == null) {
            synchronized (TimeCorrectDialogManager.class) {
                if (sInstance == null) {
                    sInstance = new TimeCorrectDialogManager();
                }
            }
        }
        return sInstance;
    }

    private boolean mDialogShown;

    private BaseDialog mDialog;

    private TimeCorrectDialogManager() {
    }

    /**
     * mDialogShown stops several responses from stacking dialogs; the dismiss listener clears
     * it, as does a showing with no fragment manager. Nothing is shown while the app is in the
     * background.
     */
    protected void showDialog() {
        if (!mDialogShown && !ContextManager.getInstance().inBackground()) {
            mDialogShown = true;
            // The dialog and its three listeners are built on the first showing and reused for
            // every later one.
            if (mDialog == null) {
                mDialog = BaseDialog.newInstance("你的系统时间有误差，是否校正？");
                mDialog.setOnLeftBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
                mDialog.setOnRightBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a current activity the settings screen is not opened and the
                        // dialog stays up.
                        Activity activity = ContextManager.getInstance().getCurrentActivity();
                        if (activity != null) {
                            activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            dismissDialog();
                        }
                    }
                });
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mDialogShown = false;
                    }
                });
            }
            // dismissDialog uses the same tag to find this dialog in the fragment manager.
            FragmentManager fm = ContextManager.getInstance().getFragmentManager();
            if (fm != null) {
                DialogUtil.showDialog(mDialog, fm, "time_correct_dialog");
            } else {
                mDialogShown = false;
            }
        }
    }

    /**
     * Looks the dialog up by the tag used in showDialog; with no fragment manager nothing is
     * dismissed.
     */
    private void dismissDialog() {
        FragmentManager fm = ContextManager.getInstance().getFragmentManager();
        if (fm != null) {
            DialogUtil.dismissDialog(fm, "time_correct_dialog");
        }
    }
}
