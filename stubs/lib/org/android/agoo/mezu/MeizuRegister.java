// Stand-in for the Umeng Meizu push channel registrar (vendor push service, not here): does nothing.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
