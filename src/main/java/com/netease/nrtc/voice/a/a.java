/*
 * Static helpers that pass boolean and integer settings straight through to class c in the device
 * package, pick an integer codec value, and build a filled-in instance of e. They keep no state of
 * their own. The codec choice and field h of the built object both depend on what
 * com.netease.nrtc.utility.c_2.a() returns.
 */
package com.netease.nrtc.voice.a;

import com.netease.nrtc.a.a_2;
import com.netease.nrtc.a.c_2;
import com.netease.nrtc.engine.rawapi.RtcAudioCodec;
import com.netease.nrtc.voice.b.e;
import com.netease.nrtc.voice.device.c;

public class a {

    public static final int[] a_3 = new int[]{8000, 16000, 32000, 44100, 48000};

    public static final int[] b = new int[]{1, 2};

    public static boolean a() {
        return c.i();
    }

    public static boolean b() {
        return c.j();
    }

    public static boolean c() {
        return c.k();
    }

    public static void a(boolean enabled) {
        c.f(enabled);
    }

    public static void b(boolean enabled) {
        c.e(enabled);
    }

    public static void c(boolean enabled) {
        c.g(enabled);
    }

    public static boolean d() {
        return c.a();
    }

    public static boolean e() {
        return c.b();
    }

    public static boolean f() {
        return c.c();
    }

    public static void d(boolean enabled) {
        c.b(enabled);
    }

    public static void e(boolean enabled) {
        c.a(enabled);
    }

    public static void f(boolean enabled) {
        c.c(enabled);
    }

    public static void g(boolean enabled) {
        c.d(enabled);
    }

    public static void a(int sampleRate) {
        c.a(sampleRate);
    }

    public static void b(int channelCount) {
        c.b(channelCount);
    }

    /**
     * Without a configured value, the video path returns 5 when utility c_2.a() gives 1 and 4
     * otherwise, and the non-video path returns 5432 for 1 and 4532 otherwise.
     */
    public static int h(boolean isVideoChat) {
        // A configured codec name takes precedence over the default choice
        if (a_2.a(c_2.a)) {
            return RtcAudioCodec.codecIndex((String) a_2.b(c_2.a));
        }
        if (isVideoChat) {
            if (com.netease.nrtc.utility.c_2.a() != 1) {
                return 4;
            }
            return 5;
        }
        if (com.netease.nrtc.utility.c_2.a() != 1) {
            return 4532;
        }
        return 5432;
    }

    /**
     * Matches h except on the non-video path, which returns 4532 whatever utility c_2.a() gives.
     */
    public static int i(boolean isVideoChat) {
        // A configured codec name takes precedence over the default choice
        if (a_2.a(c_2.a)) {
            return RtcAudioCodec.codecIndex((String) a_2.b(c_2.a));
        }
        if (isVideoChat) {
            if (com.netease.nrtc.utility.c_2.a() != 1) {
                return 4;
            }
            return 5;
        }
        if (com.netease.nrtc.utility.c_2.a() != 1) {
            return 4532;
        }
        return 4532;
    }

    /**
     * Uses the channel-aware e.a only when channelCount is positive; a zero or negative count goes
     * to e.b, which takes no channel argument.
     */
    public static e a(int sampleRate, int channelCount, int bufferSize, boolean highQuality, boolean echoCancel, boolean voiceDetect, boolean agcLimiter) {
        e params;
        if (channelCount > 0) {
            params = e.a(sampleRate, channelCount, highQuality, echoCancel);
        } else {
            params = e.b(sampleRate, highQuality, echoCancel);
        }
        // Either factory may return null, so e.c() supplies an object before any field is written;
        // without it the assignments below would throw NullPointerException.
        if (params == null) {
            params = e.c();
        }
        params.d_4 = bufferSize;
        params.f = voiceDetect;
        params.i = agcLimiter;
        // Sets h from utility c_2.a(): 1 gives 0, 2 gives 3, and any other value gives 5.
        switch (com.netease.nrtc.utility.c_2.a()) {
            case 1:
                params.h = 0;
                break;
            case 2:
                params.h = 3;
                break;
            default:
                params.h = 5;
                break;
        }
        // When engine flag g is set, h becomes 0 whatever the switch chose.
        if (com.netease.nrtc.engine.impl.a.g) {
            params.h = 0;
        }
        return params;
    }
}
