/*
 * Binds one quick-reply string to a Chip. Tapping the chip sends the chip's current text as a chat
 * room user message through the MsgHelper singleton.
 */
package com.sysanex.xiaoshijie.chat.holder;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.netease.nimlib.sdk.RequestCallback;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

public class QuickMsgHolder extends EasyRcvHolder<String> {

    private Chip mQuickMsgItemContent;

    public QuickMsgHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected View onCreateView() {
        mQuickMsgItemContent = mView.findViewById(R.id.quick_msg_item_content);
        return mView;
    }

    @Override
    protected void refreshView(int position, final String message) {
        mQuickMsgItemContent.setText(message);
        // A new listener replaces the previous one on every refresh, so a tap always sends the
        // text bound last.
        mQuickMsgItemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text back from the chip rather than the captured message parameter;
                // both hold the same value unless the chip text is changed elsewhere.
                String msgStr = mQuickMsgItemContent.getText().toString();
                // The send is asynchronous. The callbacks do nothing, so success, failure codes
                // and exceptions produce no visible effect here.
                MsgHelper.getInstance().sendChatRoomUserMsg(msgStr, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            }
        });
    }
}
