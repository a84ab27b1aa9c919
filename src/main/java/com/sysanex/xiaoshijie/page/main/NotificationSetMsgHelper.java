/*
 * Keeps one process-wide list of observers and relays notification-setting switches to them.
 * Callers get the lazily created instance, register with registerObserver(observer, true), and
 * receive onNotificationSetChanged whenever any code calls notifyNotificationSetChange.
 */
package com.sysanex.xiaoshijie.page.main;

import java.util.ArrayList;
import java.util.List;

public class NotificationSetMsgHelper {

    private static NotificationSetMsgHelper instance;

    public static NotificationSetMsgHelper getInstance() {
        if (instance == null) {
            instance = new NotificationSetMsgHelper();
        }
        return instance;
    }

    /**
     * This list is created on the first registration. Until then notifyNotificationSetChange does
     * nothing and unregistering is a no-op.
     */
    private List<NotificationSetObserver> observers;

    /**
     * 注册/注销通知设置的观察者
     */
    public void registerObserver(NotificationSetObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (observers == null) {
                observers = new ArrayList<>();
            }

            // A second registration of the same observer is ignored, so each observer gets exactly
            // one callback per change.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            if (observers != null) {
                observers.remove(observer);
            }
        }
    }

    /**
     * 广播某些通知设置的变化
     */
    public void notifyNotificationSetChange(int notificationType, boolean isOpen) {
        if (observers != null) {
            // Calls observers one after another on the caller's thread, in the order they
            // registered.
            for (NotificationSetObserver observer : observers) {
                observer.onNotificationSetChanged(notificationType, isOpen);
            }
        }
    }

    public interface NotificationSetObserver {
        /**
         * 通知某个通知设置的开关状态发生了变化
         */
        void onNotificationSetChanged(int notificationType, boolean isOpen);
    }

}
