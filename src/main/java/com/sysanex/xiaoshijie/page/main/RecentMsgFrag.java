/*
 * Extends the chat SDK's recent-contacts list with a system-message row added to its custom area.
 * Unread counts from the list are passed to a global helper and to an optional listener. The row's
 * own count reaches the base list through getCustomUnReadCount. Tapping the row tells
 * RencentSysMsgHelper observers to clear before SysMsgListAc opens.
 */
package com.sysanex.xiaoshijie.page.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.sysanex.xiaoshijie.chat.view.RecentSysView;
import com.sysanex.xiaoshijie.chat.view.UnreadListener;

public class RecentMsgFrag extends RecentContactsFragment {

    private RecentSysView mRecentSysView;

    /**
     * Optional extra receiver of the list's unread count; it may stay null.
     */
    private UnreadListener mListener;

    public void setUnreadListener(UnreadListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void initCustomView(LinearLayout custom) {
        super.initCustomView(custom);
        mRecentSysView = new RecentSysView(getContext());
        mRecentSysView.setRoomId("138285402");
        // A change in the row's unread count is passed up to the base fragment through
        // notifyUnreadCountChanged.
        mRecentSysView.setUnreadListener(new UnreadListener() {
            @Override
            public void onUnreadChanged(int unread) {
                notifyUnreadCountChanged();
            }
        });
        mRecentSysView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear observers run before the system message list opens, which uses the same
                // room id as the row.
                RencentSysMsgHelper.getInstance().notifyClear();

                SysMsgListAc.startActivity(getSelf(), "系统消息", "138285402");
            }
        });
        custom.addView(mRecentSysView);

        setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // Each change goes first to the UnreadMsgHelper singleton, then to the listener
                // set through setUnreadListener, if there is one.
                UnreadMsgHelper.getInstance().notifyUnreadCountChanged(unreadCount);
                if (mListener != null) {
                    mListener.onUnreadChanged(unreadCount);
                }
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recentContact) {
                return null;
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment msgAttachment) {
                return null;
            }
        });
    }


    @Override
    protected int getCustomUnReadCount() {
        // Reads the row created in initCustomView, so this works only after that method has run.
        return mRecentSysView.getUnreadCount();
    }

    private Fragment getSelf() {
        return this;
    }
}
