package com.sysanex.xiaoshijie.data.music;

/**
 * ================================================
 *   音乐播放设置
 * ================================================
 */
public class MusicPreference {

    // 播放模式 0顺序
    private int playMode;
    // 音量 0~1
    private float volume;

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
