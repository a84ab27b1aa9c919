// Stand-in for the NetEase RTC engine's config keys (an audio/video device, not here), named by
// the first-commit com/netease/nrtc/voice/a/a.java.
package com.netease.nrtc.a;

public class c_2 {
    public static final String a = "audio_codec";
}
