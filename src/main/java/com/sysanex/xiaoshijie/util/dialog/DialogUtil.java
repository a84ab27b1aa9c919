/*
 * Shows and dismisses DialogFragments by adding them to a FragmentManager under a tag and finding
 * them by that tag later. The tag defaults to the dialog's class name. Every show path ends in the
 * private four-argument showDialog. It skips null or already-added dialogs and, unless allowed,
 * any show after state is saved. Dismissing by tag first runs pending transactions, so a dialog
 * shown just before can still be found.
 */
package com.sysanex.xiaoshijie.util.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseDialog;

import timber.log.Timber;

/**
 * DialogFragment 的显示与关闭，按 tag 查找
 */
public class DialogUtil {

    //默认 tag：类名
    public static String buildTag(Class<?> cls) {
        // The full class name, so getDialogFragemnt finds a dialog that was added with the default
        // tag for the same class.
        return cls.getName();
    }

    public static void showDialog(DialogFragment dialog, FragmentManager fm) {
        showDialog(dialog, fm, buildTag(dialog.getClass()));
    }

    /**
     * @param allowStateLoss 是否允许在状态保存后提交
     */
    public static void showDialog(DialogFragment dialog, FragmentManager fm, boolean allowStateLoss) {
        showDialog(dialog, fm, buildTag(dialog.getClass()), allowStateLoss);
    }

    public static void showDialog(DialogFragment dialog, FragmentManager fm, String tag) {
        showDialog(dialog, fm, tag, false);
    }

    private static void showDialog(DialogFragment dialog, FragmentManager fm, String tag, boolean allowStateLoss) {
        // Skips a dialog instance that is already added, so it is never added twice.
        if (dialog == null || fm == null || dialog.isAdded()) {
            return;
        }
        // Without allowStateLoss, a show after state is saved is dropped and only logged.
        if (fm.isStateSaved() && !allowStateLoss) {
            Timber.w("showDialog after state saved: %s", tag);
            return;
        }
        //弹窗布局自带遮罩与位置，给它全屏透明的窗口；BaseDialog 自定大小
        if (!(dialog instanceof BaseDialog)) {
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
        }
        // The commit always tolerates state loss; the isStateSaved check above is what enforces
        // the allowStateLoss choice.
        fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    public static void dismissDialog(DialogFragment dialog) {
        // A dialog that was never added has no FragmentManager, so nothing is dismissed.
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissDialog(FragmentManager fm, String tag) {
        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null && !fm.isStateSaved()) {
            //显示的事务可能还未执行
            try {
                // The add transaction runs later, so a dismiss right after a show would otherwise
                // miss the tag. An IllegalStateException from running pending transactions is only
                // logged.
                fm.executePendingTransactions();
            } catch (IllegalStateException e) {
                Timber.w(e, "dismissDialog %s", tag);
            }
            fragment = fm.findFragmentByTag(tag);
        }
        // A non-dialog fragment holding the tag is left alone.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static Fragment getDialogFragemnt(FragmentManager fm, Class<?> cls) {
        return fm == null ? null : fm.findFragmentByTag(buildTag(cls));
    }
}
