// Stand-in for the NetEase RTC engine's device-class utility (an audio/video device, not here),
// named by the first-commit com/netease/nrtc/voice/a/a.java.
package com.netease.nrtc.utility;

public class c_2 {
    public static int a() {
        return 0;
    }
}
