// Stand-in for the NetEase RTC engine's state (an audio/video device, not here), named by the
// first-commit com/netease/nrtc/voice/a/a.java.
package com.netease.nrtc.engine.impl;

public class a {
    public static boolean g;
}
