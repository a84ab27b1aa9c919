/*
 * Broadcasts a clear event to every registered observer through a singleton created on first use.
 * The observer list is created only on the first registration, so notifyClear does nothing before
 * then.
 */
package com.sysanex.xiaoshijie.page.main;

import java.util.ArrayList;
import java.util.List;

public class RencentSysMsgHelper {
    private static RencentSysMsgHelper instance;

    private List<RecentSysMsgClearObserver> observers;

    public static RencentSysMsgHelper getInstance() {
        if (instance == null) {
            instance = new RencentSysMsgHelper();
        }
        return instance;
    }

    public interface RecentSysMsgClearObserver {
        void onCleared();
    }

    /**
     * One method both adds (register true) and removes (false) an observer. A null observer is
     * ignored, and an observer already in the list is not added twice, so it gets one onCleared
     * per notifyClear.
     */
    public void registerObserver(RecentSysMsgClearObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (observers == null) {
                observers = new ArrayList<>();
            }
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            if (observers != null) {
                observers.remove(observer);
            }
        }
    }

    public void notifyClear() {
        if (observers != null) {
            for (RecentSysMsgClearObserver observer : observers) {
                observer.onCleared();
            }
        }
    }

}
