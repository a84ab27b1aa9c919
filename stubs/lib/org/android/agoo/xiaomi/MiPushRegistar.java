// Stand-in for the Umeng Xiaomi push channel registrar (vendor push service, not here): does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
