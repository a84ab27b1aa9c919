// Stand-in for the NetEase RTC SDK's CameraVideoCapturer (an audio/video device, not here), named
// by the first-commit com/netease/nrtc/video/capture/BaseCameraCapturer.java.
package com.netease.nrtc.sdk.video;

public abstract class CameraVideoCapturer {
    public abstract void dispose();
}
