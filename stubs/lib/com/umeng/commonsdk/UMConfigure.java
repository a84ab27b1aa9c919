// Stand-in for the Umeng common SDK's UMConfigure (push service, not here): init keeps its settings.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String sAppKey;
    public static String sChannel;
    public static int sDeviceType;
    public static String sPushSecret;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sDeviceType = deviceType;
        sPushSecret = pushSecret;
    }
}
