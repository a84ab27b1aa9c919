/*
 * Returns the system ANDROID_ID when it is non-empty. Otherwise it returns a random UUID without
 * dashes, generated once and kept in its own private preferences file, so later calls return the
 * same value.
 */
package com.sysanex.xiaoshijie.util.phone;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：ANDROID_ID，取不到时为本地保存的随机 id
 */
public class PhoneIdentityUtil {
    private static final String SP_NAME = "phone_identity";
    private static final String KEY_ID = "device_id";

    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        android.content.SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        id = sp.getString(KEY_ID, null);
        if (id == null) {
            // 32 hex characters once the four dashes of the UUID text are removed.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
