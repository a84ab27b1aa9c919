// Stand-in for the NetEase RTC engine's audio device (an audio/video device, not here), named by
// the first-commit com/netease/nrtc/voice/a/a.java: keeps the flags it is set to.
package com.netease.nrtc.voice.device;

public class c {
    private static boolean sA, sB, sC, sD, sE, sF, sG;
    private static int sSampleRate;
    private static int sChannelCount;

    public static boolean i() {
        return sF;
    }

    public static boolean j() {
        return sE;
    }

    public static boolean k() {
        return sG;
    }

    public static void f(boolean enabled) {
        sF = enabled;
    }

    public static void e(boolean enabled) {
        sE = enabled;
    }

    public static void g(boolean enabled) {
        sG = enabled;
    }

    public static boolean a() {
        return sA;
    }

    public static boolean b() {
        return sB;
    }

    public static boolean c() {
        return sC;
    }

    public static void a(boolean enabled) {
        sA = enabled;
    }

    public static void b(boolean enabled) {
        sB = enabled;
    }

    public static void c(boolean enabled) {
        sC = enabled;
    }

    public static void d(boolean enabled) {
        sD = enabled;
    }

    public static void a(int sampleRate) {
        sSampleRate = sampleRate;
    }

    public static void b(int channelCount) {
        sChannelCount = channelCount;
    }
}
