/*
 * Relays a chosen gift count to every registered EnterCountObserver through one lazily created,
 * process-wide instance. Views register themselves, and a count picker calls notifyRecharge.
 */
package com.sysanex.xiaoshijie.view.room;

import java.util.ArrayList;
import java.util.List;

public class EnterCountMsgHelper {

    private static EnterCountMsgHelper instance;

    /**
     * Creates the instance on the first call; there is no locking.
     */
    public static EnterCountMsgHelper getInstance() {
        if (instance == null) {
            instance = new EnterCountMsgHelper();
        }
        return instance;
    }

    public interface EnterCountObserver {
        void onCountChanged(int count, boolean wantCount);
    }

    private List<EnterCountObserver> observers;

    /**
     * Adds the observer when register is true and removes it otherwise. Null observers are
     * ignored, and adding the same observer a second time is skipped, so each observer gets one
     * call per notify.
     */
    public void registerObserver(EnterCountObserver observer, boolean register) {
        if (observer != null) {
            if (register) {
                if (observers == null) {
                    observers = new ArrayList<>();
                }
                if (!observers.contains(observer)) {
                    observers.add(observer);
                }
            } else if (observers != null) {
                observers.remove(observer);
            }
        }
    }

    public void notifyRecharge(int count, boolean wantCount) {
        if (observers != null) {
            for (EnterCountObserver observer : observers) {
                observer.onCountChanged(count, wantCount);
            }
        }
    }

    public void notifyRecharge(int count) {
        notifyRecharge(count, false);
    }
}
