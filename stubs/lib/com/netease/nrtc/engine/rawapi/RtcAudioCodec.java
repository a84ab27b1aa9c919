// Stand-in for the NetEase RTC engine's RtcAudioCodec (an audio/video device, not here), named by
// the first-commit com/netease/nrtc/voice/a/a.java: no codec is known.
package com.netease.nrtc.engine.rawapi;

public class RtcAudioCodec {
    public static int codecIndex(String name) {
        return -1;
    }
}
