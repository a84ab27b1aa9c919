/*
 * Lists queue members as rows with an avatar, a nickname and a hug button. init runs the base
 * setup, then builds an adapter over the base class's mDataList whose holders inflate
 * chat_room_queue_item and bind each QueueMember by position. No layout manager or item decoration
 * is set here, unlike in the online member list.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatRoomQueueList extends BaseNormalRcv<QueueMember> {
    public ChatRoomQueueList(Context context) {
        super(context);
    }

    public ChatRoomQueueList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomQueueList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // Base setup runs before the adapter is created over mDataList.
        super.init();

        mAdapter = new EasyRcvAdapter<QueueMember>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder<QueueMember> getHolder(int viewType) {
                // Inflated from the adapter's context, with no parent view.
                View view = LayoutInflater.from(mContext).inflate(R.layout.chat_room_queue_item, null);
                return new EasyRcvHolder<QueueMember>(view) {
                    private CircleImageView mChatRoomQueueItemAvatar;
                    private TextView mChatRoomQueueItemNick;
                    private MaterialButton mChatRoomQueueItemHug;

                    @Override
                    protected View onCreateView() {
                        mChatRoomQueueItemAvatar = (CircleImageView) mView.findViewById(R.id.chat_room_queue_item_avatar);
                        mChatRoomQueueItemNick = (TextView) mView.findViewById(R.id.chat_room_queue_item_nick);
                        mChatRoomQueueItemHug = (MaterialButton) mView.findViewById(R.id.chat_room_queue_item_hug);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, QueueMember item) {
                        // Passes the default avatar drawable to the image loader along with the
                        // member's avatar URL.
                        ImageLoader.load(mContext, item.getAvatar(), mChatRoomQueueItemAvatar, R.drawable.default_avatar);
                        mChatRoomQueueItemNick.setText(item.getNick());

                        mChatRoomQueueItemHug.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                };
            }
        };

        setAdapter(mAdapter);
    }
}
