/*
 * Gives the audio mixing and speaker report callbacks empty bodies, so an instance can be
 * registered as is and a subclass overrides only what it handles.
 */
package com.sysanex.xiaoshijie.chat;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;

import java.util.Map;

/**
 * AVChatStateObserver的空实现，按需重写
 */
public class SimpleAVChatStateObserver implements AVChatStateObserver {

    @Override
    public void onAudioMixingEvent(int event) {
    }

    @Override
    public void onAudioMixingProgressUpdated(long current, long total) {
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
    }
}
