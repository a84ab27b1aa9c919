// Stand-in for lewis_v audiohandle's AudioPlayMode (audio device library, not served): where sound goes.
package com.lewis_v.audiohandle.play;

public enum AudioPlayMode {
    MEGAPHONE
}
