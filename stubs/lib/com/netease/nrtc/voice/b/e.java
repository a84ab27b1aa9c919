// Stand-in for the NetEase RTC engine's audio parameters (an audio/video device, not here), named
// by the first-commit com/netease/nrtc/voice/a/a.java.
package com.netease.nrtc.voice.b;

public class e {
    public int sampleRate;
    public int channelCount;
    public boolean highQuality;
    public boolean echoCancel;
    public int d_4;
    public boolean f;
    public int h;
    public boolean i;

    public static e a(int sampleRate, int channelCount, boolean highQuality, boolean echoCancel) {
        e params = new e();
        params.sampleRate = sampleRate;
        params.channelCount = channelCount;
        params.highQuality = highQuality;
        params.echoCancel = echoCancel;
        return params;
    }

    public static e b(int sampleRate, boolean highQuality, boolean echoCancel) {
        return a(sampleRate, 1, highQuality, echoCancel);
    }

    public static e c() {
        return a(16000, 1, false, true);
    }
}
