// Stand-in for the Umeng Huawei push channel registrar (vendor push service, not here): does nothing.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
