/*
 * Uses one fixed tag so a new progress dialog takes the place of the previous one. showDialog
 * dismisses whatever holds that tag on the given FragmentManager, then adds a fresh ProgressDialog
 * with the new message.
 */
package com.sysanex.xiaoshijie.util.dialog;

import androidx.fragment.app.FragmentManager;

import com.sysanex.xiaoshijie.page.ProgressDialog;

/**
 * 全局唯一的进度弹窗
 */
public class ProgressDialogUtil {
    private static final String TAG = "progress_dialog";

    public static void showDialog(String msg, FragmentManager fm) {
        dismissDialog(fm);
        DialogUtil.showDialog(ProgressDialog.newInstance(false, msg), fm, TAG);
    }

    public static void dismissDialog(FragmentManager fm) {
        DialogUtil.dismissDialog(fm, TAG);
    }
}
