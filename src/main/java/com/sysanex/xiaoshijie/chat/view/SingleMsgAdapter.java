/*
 * Maps each message in a one-to-one conversation to a row type by its message type and creates the
 * matching holder: text messages get SingleTextHolder and image messages get SingleImgHolder.
 * Paging and data storage come from BaseFetchLoadAdapter.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.holder.SingleImgHolder;
import com.sysanex.xiaoshijie.chat.holder.SingleTextHolder;
import com.sysanex.xiaoshijie.view.base.rcv.BaseFetchLoadAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import java.util.List;

public class SingleMsgAdapter extends BaseFetchLoadAdapter<IMMessage> {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMG = 1;

    public SingleMsgAdapter(RecyclerView recyclerView, List<IMMessage> dataList) {
        super(recyclerView, dataList);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Returns TYPE_TEXT or TYPE_IMG for those two message types; a null item or any other type
        // yields -1, which getHolder does not match.
        IMMessage msg = getItem(position);
        if (msg != null) {
            MsgTypeEnum msgType = msg.getMsgType();
            if (msgType == MsgTypeEnum.text) {
                return TYPE_TEXT;
            } else if (msgType == MsgTypeEnum.image) {
                return TYPE_IMG;
            }
        }

        return -1;
    }

    @Override
    protected EasyRcvHolder getHolder(int viewType) {
        // Stays null for any view type other than the two below, including -1.
        EasyRcvHolder holder = null;
        if (viewType == TYPE_TEXT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.single_talk_text_msg_item, null);
            holder = new SingleTextHolder(view);
        } else if (viewType == TYPE_IMG) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.single_talk_img_msg_item, null);
            holder = new SingleImgHolder(view);
        }

        return holder;
    }
}
