/*
 * Seat holder for the room creator's seat. It redraws exactly like ChairHolder, then shows a
 * creator label when the seated member's account equals the creator account in RoomInfoCache.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.view.View;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueInfo;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.util.Util;

/**
 * 创建者麦位holder
 */

public class ChairCreatorHolder extends ChairHolder {

    private View mChairRoomChairCreatorLabel; //创建者标签

    public ChairCreatorHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected View onCreateView() {
        // Repeats the parent's lookups instead of calling super, so ChairHolder's private index
        // label is never looked up and stays null; the parent's null checks then skip it for this
        // holder.
        mChairRoomChair = mView.findViewById(R.id.chair_room_chair);
        mChairRoomChairVolume = mView.findViewById(R.id.chair_room_chair_volume);
        mChairRoomChairAvatar = mView.findViewById(R.id.chair_room_chair_avatar);
        mChairRoomChairNick = mView.findViewById(R.id.chair_room_chair_nick);
        mChairRoomChairCharm = mView.findViewById(R.id.chair_room_chair_charm);
        mChairRoomChairMuted = mView.findViewById(R.id.chair_room_chair_muted);
        mChairRoomChairCountdown = mView.findViewById(R.id.chair_room_chair_countdown);
        mChairRoomChairHostEmoji = mView.findViewById(R.id.chair_room_chair_host_emoji);
        mChairRoomChairHeadwear = mView.findViewById(R.id.chair_room_chair_headwear);
        mChairRoomChairCreatorLabel = mView.findViewById(R.id.chair_room_chair_creator_label);
        return mView;
    }

    @Override
    protected void refreshView(int position, QueueInfo data) {
        // The parent redraw runs first, so the label toggle below is applied on top of it.
        super.refreshView(position, data);

        QueueMember queueMember = data.getQueueMember();
        // An empty seat (no member) or any other account hides the label, so a seat reused for
        // another member does not keep showing it.
        if(queueMember != null && Util.equalNonNull(queueMember.getAccount(),
                RoomInfoCache.getInstance().getCreatorAccount())) {
            mChairRoomChairCreatorLabel.setVisibility(View.VISIBLE);
        } else {
            mChairRoomChairCreatorLabel.setVisibility(View.GONE);
        }
    }
}
