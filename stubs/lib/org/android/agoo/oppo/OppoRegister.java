// Stand-in for the Umeng Oppo push channel registrar (vendor push service, not here): does nothing.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
