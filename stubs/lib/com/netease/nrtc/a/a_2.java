// Stand-in for the NetEase RTC engine's config store (an audio/video device, not here), named by
// the first-commit com/netease/nrtc/voice/a/a.java: holds no settings.
package com.netease.nrtc.a;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final Map<String, Object> sValues = new HashMap<>();

    public static boolean a(String key) {
        return sValues.containsKey(key);
    }

    public static Object b(String key) {
        return sValues.get(key);
    }
}
