// Stand-in for lewis_v audiohandle's AudioPlayListener (audio device library, not served).
package com.lewis_v.audiohandle.play;

public interface AudioPlayListener {
    void onPlay(String path);

    void onProgress(int currentTime, int totalTime);

    void onPause();

    void onStop();

    void onFail(Exception e, String path);
}
