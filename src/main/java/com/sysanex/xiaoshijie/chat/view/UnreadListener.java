package com.sysanex.xiaoshijie.chat.view;

/**
 * Notified with the new unread count whenever that count changes.
 */
public interface UnreadListener {
    public void onUnreadChanged(int number);
}
