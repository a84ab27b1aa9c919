// Stand-in for the SVGA player's SVGAVideoEntity (an animation renderer, not served): a decoded
// animation, here only its source and a fixed play time.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final String mSource;
    final long mDurationMillis;

    SVGAVideoEntity(String source, long durationMillis) {
        mSource = source;
        mDurationMillis = durationMillis;
    }
}
