/*
 * Drives the chat room's bottom bar: it switches between the menu and the text input, opens the
 * music dialog, and shows on-chair controls. init looks views up by id, so it must run after the
 * activity's layout is set, and it registers a listener with the shared queue controller that
 * destroy removes. Tapping the menu's input entry shows the input with a mask behind it, and
 * tapping the mask returns to the menu.
 */
package com.sysanex.xiaoshijie.chat.controller;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.view.ChatRoomChairRcv;
import com.sysanex.xiaoshijie.chat.view.ChatRoomInputView;
import com.sysanex.xiaoshijie.chat.view.ChatRoomMenuLayout;
import com.sysanex.xiaoshijie.page.main.ChatRoomMinimizeManager;
import com.sysanex.xiaoshijie.page.main.ChatRoomMusicFrag;
import com.sysanex.xiaoshijie.page.main.ChatRoomQueueController;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

public class ChatRoomBottomController {

    private View mChatRoomBottomMask;
    private ChatRoomMenuLayout mChatRoomBottomMenuLayout;
    private ChatRoomInputView mChatRoomBottomInputview;
    private ImageButton mChatRoomBottomPlayMusic;
    private ChatRoomChairRcv mChatRoomChairRcv;

    public void init(AppCompatActivity activity) {
        mChatRoomBottomMask = activity.findViewById(R.id.chat_room_bottom_mask);
        mChatRoomBottomMenuLayout = activity.findViewById(R.id.chat_room_bottom_menu_layout);
        mChatRoomBottomInputview = activity.findViewById(R.id.chat_room_bottom_inputview);
        mChatRoomBottomPlayMusic = activity.findViewById(R.id.chat_room_bottom_play_music);
        mChatRoomBottomMenuLayout.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput(true);
            }
        });

        mChatRoomBottomMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput(false);
            }
        });

        mChatRoomBottomPlayMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
                if(fragmentManager != null){
                    // Nothing opens when ContextManager has no fragment manager at hand.
                    DialogUtil.showDialog(new ChatRoomMusicFrag(), fragmentManager, true);
                }
            }
        });

        // Starts in menu mode: input hidden, menu visible, mask gone.
        showInput(false);

        mChatRoomChairRcv = activity.findViewById(R.id.room_detail_chairlist);

        // The listener is held in a field so destroy can hand the same instance back for removal;
        // until destroy runs, the shared controller keeps a reference to this object and its
        // views.
        ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().setSelfOnChairStateChangeListener(mListener);
    }


    public void destroy() {
        ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().removeSelfOnChairStateChangeListener(mListener);
    }


    /**
     * Menu and input never show together; the mask appears only while the input shows, so a tap
     * outside the input closes it.
     */
    private void showInput(boolean showIput) {
        mChatRoomBottomInputview.show(showIput);
        mChatRoomBottomMenuLayout.setVisibility(showIput ? View.GONE : View.VISIBLE);
        mChatRoomBottomMask.setVisibility(showIput ? View.VISIBLE : View.GONE);
    }


    /**
     * Called by the queue controller when this user's chair state changes.
     */
    private ChatRoomQueueController.SelfOnChairStateChangeListener mListener = new ChatRoomQueueController.SelfOnChairStateChangeListener() {
        @Override
        public void selfOnChairStateChanged(boolean onChair, boolean muteAll) {
            mChatRoomBottomMenuLayout.setOnChair(onChair);
            mChatRoomBottomPlayMusic.setVisibility(onChair ? View.VISIBLE: View.GONE);
            // Admin voice permission is only pushed to the menu while on a chair; off the chair
            // the menu keeps its previous value.
            if(onChair){
                mChatRoomBottomMenuLayout.setVoiceOpenByAdmin(!muteAll);
            }
        }
    };

}
