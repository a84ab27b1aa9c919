/*
 * Relays recharge events to one observer held by a singleton created on first use. Registering
 * again replaces the previous observer, and registering null silences notifications.
 */
package com.sysanex.xiaoshijie.page.main;

public class RechargeMsgHelper {
    private static RechargeMsgHelper instance;

    private RechargeObserver observer;

    public static final int TYPE_BUY = 0;
    public static final int TYPE_BACKPACK = 1;

    public static RechargeMsgHelper getInstance() {
        if (instance == null) {
            instance = new RechargeMsgHelper();
        }
        return instance;
    }

    public interface RechargeObserver {
        void onRecharged(int type, int amount);
    }

    public void registerObserver(RechargeObserver observer) {
        this.observer = observer;
    }

    public void notifyRecharge(int type, int amount) {
        if (observer != null) {
            observer.onRecharged(type, amount);
        }
    }

    /**
     * Reports a purchase with the amount -1, passed to the observer unchanged.
     */
    public void notifyRecharge() {
        notifyRecharge(TYPE_BUY, -1);
    }

    /**
     * Same as notifyRecharge(TYPE_BUY, amount).
     */
    public void notifyRecharge(int amount) {
        if (observer != null) {
            observer.onRecharged(TYPE_BUY, amount);
        }
    }
}
