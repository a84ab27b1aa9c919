/*
 * Loads the room channel list when the pager is attached and keeps it for lookups by index. Once
 * the list arrives, a registered ChannelReadyListener receives the channel count, for example to
 * build the pages. getChannel answers from the stored list. A listener set after the list has
 * arrived is not called for that load.
 */
package com.sysanex.xiaoshijie.view.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.room.Channel;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.List;

public class RoomChannelViewPager extends ViewPager {

    private ChannelReadyListener mListener;

    private List<Channel> mChannelList;
    public RoomChannelViewPager(Context context) {
        super(context);
        init();
    }

    public RoomChannelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setChannelReadyListener(ChannelReadyListener listener) {
        mListener = listener;
    }

    /**
     * Returns null both before the list has loaded and when id is at or past its end. id must not
     * be negative, because that case is not checked before List.get.
     */
    public Channel getChannel(int id) {
        if (mChannelList != null && id < mChannelList.size()) {
            return mChannelList.get(id);
        }
        return null;
    }

    private void init() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new request is made on each attach, and the stored list is replaced when it succeeds.
        RoomRepository.getInstance().getChannelList(new ListCallback<Channel>() {
            @Override
            public void onSuccess(List<Channel> list) {
                mChannelList = list;
                if (mListener != null) {
                    mListener.onChannelReady(mChannelList.size());
                }
            }

            @Override
            public void onFailed(int reason, String msg) {
                // On failure the previous list, if any, is kept and the listener is not called.
                AppToast.show(msg);
            }
        });
    }

    /**
     * Receives the number of channels once they are loaded.
     */
    public interface ChannelReadyListener {
        void onChannelReady(int count);
    }
}
