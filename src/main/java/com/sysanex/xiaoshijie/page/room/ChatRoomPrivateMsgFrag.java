/*
 * Wires the mask to dismiss this dialog and opens a SingleTalkFrag dialog for a tapped recent
 * contact.
 */
package com.sysanex.xiaoshijie.page.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.view.RecentTalkList;
import com.sysanex.xiaoshijie.chat.view.SingleTalkFrag;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

/**
 * Dialog fragment with the recent contacts: a contact opens the one-to-one chat, the mask closes it.
 */
public class ChatRoomPrivateMsgFrag extends DialogFragment {

    private View mChatRoomPrivateMsgMask;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_private_msg_frag, container, false);

        mChatRoomPrivateMsgMask = view.findViewById(R.id.chat_room_private_msg_mask);

        mChatRoomPrivateMsgMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });

        ((RecentTalkList) view.findViewById(R.id.chat_room_private_msg_list)).setOnItemClickListener((contact, position) -> {
            // Only the contact id and the sender nickname are copied into a fresh UserInfo, and
            // that is all the chat dialog receives.
            UserInfo info = new UserInfo();
            info.setAccid(contact.getContactId());
            info.setNick(contact.getFromNick());
            // The chat opens through the manager that holds this fragment, and this dialog is not
            // dismissed here.
            DialogUtil.showDialog(SingleTalkFrag.newInstance(info), getFragmentManager());
        });
        return view;
    }

    /**
     * Lets the anonymous click listener pass the fragment itself, because inside that listener
     * this refers to the listener.
     */
    private DialogFragment getSelf() {
        return this;
    }
}
