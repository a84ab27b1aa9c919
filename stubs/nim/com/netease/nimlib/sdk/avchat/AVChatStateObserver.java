// Stand-in for the NIM AV chat SDK's AVChatStateObserver: audio engine events, called on the main thread.
package com.netease.nimlib.sdk.avchat;

import java.util.Map;

public interface AVChatStateObserver {
    void onAudioMixingEvent(int event);

    void onAudioMixingProgressUpdated(long current, long total);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);
}
