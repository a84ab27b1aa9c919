/*
 * A lazily created singleton that holds at most one listener and passes each non-empty animation
 * URL to it; calls with no listener or an empty URL are dropped. Registering replaces any earlier
 * listener, and unregistering clears it only for the same instance, so a late unregister from an
 * old owner cannot remove a newer one.
 */
package com.sysanex.xiaoshijie.page.main;

import android.text.TextUtils;

/**
 * 全屏SVGA动画(礼物、座驾)消息，只保留一个观察者
 */
public class SvgaMsgHelper {
    private static SvgaMsgHelper instance;
    private NewSvgaListener observer;

    public static SvgaMsgHelper getInstance() {
        if (instance == null) {
            instance = new SvgaMsgHelper();
        }
        return instance;
    }

    /**
     * 传 null 取消注册
     */
    public void registerObserver(NewSvgaListener observer) {
        this.observer = observer;
    }

    /**
     * 仍是当前观察者时才取消注册
     */
    public void unregisterObserver(NewSvgaListener observer) {
        if (this.observer == observer) {
            this.observer = null;
        }
    }

    public void notifySvga(String url) {
        if (observer != null && !TextUtils.isEmpty(url)) {
            observer.onNewSvga(url);
        }
    }

    public interface NewSvgaListener {
        void onNewSvga(String url);
    }
}
