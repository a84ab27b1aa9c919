/*
 * A lazily created singleton that keeps the last private-message unread count and pushes it to one
 * observer. The count is stored even when no observer exists, and registerObserver delivers it at
 * once. Unregistering clears the observer only for the same instance.
 */
package com.sysanex.xiaoshijie.page.main;

/**
 * 私信未读数变化，只保留一个观察者；注册时立即收到当前未读数
 */
public class UnreadMsgHelper {
    private static UnreadMsgHelper instance;
    private UnreadCountObserver observer;
    private int mUnreadCount;

    public static UnreadMsgHelper getInstance() {
        if (instance == null) {
            instance = new UnreadMsgHelper();
        }
        return instance;
    }

    /**
     * 传 null 取消注册
     */
    public void registerObserver(UnreadCountObserver observer) {
        this.observer = observer;
        if (observer != null) {
            // The new observer receives the stored count immediately, without waiting for the next
            // change.
            observer.onUnreadCountChanged(mUnreadCount);
        }
    }

    /**
     * 仍是当前观察者时才取消注册
     */
    public void unregisterObserver(UnreadCountObserver observer) {
        if (this.observer == observer) {
            this.observer = null;
        }
    }

    public void notifyUnreadCountChanged(int count) {
        // The count is saved before the observer check, so an observer registered later still gets
        // the latest value.
        mUnreadCount = count;
        if (observer != null) {
            observer.onUnreadCountChanged(count);
        }
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public interface UnreadCountObserver {
        void onUnreadCountChanged(int count);
    }
}
