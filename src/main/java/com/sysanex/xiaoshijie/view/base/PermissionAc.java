/*
 * Wraps a runtime permission request in its own activity, so callers get the outcome through
 * onActivityResult. A caller starts it with startActivityForResult. onCreate returns RESULT_OK at
 * once when nothing is missing, and otherwise shows the system dialog. onRequestPermissionsResult
 * sets RESULT_OK only if every result is granted, shows a hint otherwise, and then finishes. The
 * static hasPermission check also works on its own.
 */
package com.sysanex.xiaoshijie.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sysanex.xiaoshijie.page.BaseActivity;

/**
 * 申请权限：全部授予时 RESULT_OK，否则 RESULT_CANCELED
 */
public class PermissionAc extends BaseActivity {
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_HINT = "hint";
    private static final int REQUEST_PERMISSION = 1;

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void startActivityForResult(Activity activity, int requestCode, String[] permissions) {
        startActivityForResult(activity, requestCode, permissions, null);
    }

    /**
     * @param hint 被拒绝时的提示
     */
    public static void startActivityForResult(Activity activity, int requestCode, String[] permissions, String hint) {
        Intent intent = new Intent(activity, PermissionAc.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra(KEY_HINT, hint);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        // A missing extra counts as success, so the caller gets RESULT_OK without any dialog.
        if (permissions == null || hasPermission(this, permissions)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // On recreation, e.g. after rotation, the pending request still delivers its result, so
        // asking again would show a second dialog.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the platform sends when the request is interrupted, counts
        // as denial.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            setResult(RESULT_OK);
        } else {
            String hint = getIntent().getStringExtra(KEY_HINT);
            // Falls back to a default message when the hint is null or empty.
            AppToast.show(TextUtils.isEmpty(hint) ? "权限被拒绝，部分功能无法使用" : hint);
            setResult(RESULT_CANCELED);
        }
        // Finishing in both branches delivers the result set just above to the caller.
        finish();
    }
}
