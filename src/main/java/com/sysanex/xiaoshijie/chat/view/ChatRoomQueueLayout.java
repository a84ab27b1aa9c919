/*
 * Wraps the queue list in a white panel inflated from chat_room_queue_layout and forwards added
 * members to that list. Every constructor runs init, which inflates the layout into this view and
 * looks up the title, clear button and list, so addMemeber can be used right after construction.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueMember;

public class ChatRoomQueueLayout extends RelativeLayout {
    private TextView mChatRoomQueueTitle;
    private MaterialButton mChatRoomQueueClear;
    private ChatRoomQueueList mChatRoomQueuelist;

    public ChatRoomQueueLayout(Context context) {
        super(context);
        init();
    }

    public ChatRoomQueueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomQueueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void addMemeber(QueueMember member) {
        // Delegates to the inner list's addData from its base class; the list reference has
        // already been set by init.
        mChatRoomQueuelist.addData(member);
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.white));
        View root = View.inflate(getContext(), R.layout.chat_room_queue_layout, this);
        mChatRoomQueueTitle = (TextView) root.findViewById(R.id.chat_room_queue_title);
        mChatRoomQueueClear = (MaterialButton) root.findViewById(R.id.chat_room_queue_clear);
        mChatRoomQueuelist = (ChatRoomQueueList) root.findViewById(R.id.chat_room_queuelist);
    }
}
