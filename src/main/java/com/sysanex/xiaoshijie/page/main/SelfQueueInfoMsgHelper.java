/*
 * Lazily created singleton holding one listener, which the profile edit screen notifies after a
 * successful nick or avatar change.
 */
package com.sysanex.xiaoshijie.page.main;

public class SelfQueueInfoMsgHelper {
    private static SelfQueueInfoMsgHelper instance;
    private SelfInfoQueueChangeListener observer;

    public static SelfQueueInfoMsgHelper getInstance() {
        if (instance == null) {
            instance = new SelfQueueInfoMsgHelper();
        }
        return instance;
    }

    public void registerObserver(SelfInfoQueueChangeListener observer) {
        // Replaces any previous observer; only one listener is kept.
        this.observer = observer;
    }

    public void notifyRecharge() {
        if (observer != null) {
            observer.onSelfInfoQueueChanged();
        }
    }

    public interface SelfInfoQueueChangeListener {
        void onSelfInfoQueueChanged();
    }
}
