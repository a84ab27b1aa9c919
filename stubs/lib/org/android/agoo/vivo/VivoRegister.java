// Stand-in for the Umeng Vivo push channel registrar (vendor push service, not here): does nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
