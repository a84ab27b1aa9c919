/*
 * Hands a WeChat SDK response to one registered observer through a lazily created shared instance.
 */
package com.sysanex.xiaoshijie.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WxCallbackMsgHelper {

    private static WxCallbackMsgHelper instance;

    /**
     * Only one observer is held; a new registration replaces it, and with none set, results are
     * dropped.
     */
    private WxCallbackObserver observer;

    public static WxCallbackMsgHelper getInstance() {
        if (instance == null) {
            instance = new WxCallbackMsgHelper();
        }
        return instance;
    }

    public interface WxCallbackObserver {

        void onResult(BaseResp resp);
    }

    public void registerObserver(WxCallbackObserver observer) {

        this.observer = observer;
    }

    public void notifyResult(BaseResp resp) {

        // Copied to a local so the null check and the call use the same observer.
        WxCallbackObserver observer = this.observer;
        if (observer != null) {
            observer.onResult(resp);
        }
    }
}
