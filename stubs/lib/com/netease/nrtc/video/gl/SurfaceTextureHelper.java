// Stand-in for the NetEase RTC engine's SurfaceTextureHelper (an audio/video device, not here),
// named by the first-commit com/netease/nrtc/video/capture/BaseCameraCapturer.java.
package com.netease.nrtc.video.gl;

public class SurfaceTextureHelper {
}
