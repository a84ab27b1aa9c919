package com.sysanex.xiaoshijie.data.room;

/**
 * ================================================
 *   麦位倒计时
 * ================================================
 */
public class Countdown {

    // 麦位
    private int mic_order;
    // 剩余秒数
    private int second;

    public int getMic_order() {
        return mic_order;
    }

    public void setMic_order(int mic_order) {
        this.mic_order = mic_order;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
