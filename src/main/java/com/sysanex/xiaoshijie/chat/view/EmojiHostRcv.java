/*
 * Five-column grid showing one page of expressions, each cell with a cover image and a name.
 * Tapping a cell sends a host emoji message into the current room. The message carries the
 * expression's animation url and the user's seat index. It is sent only when a room id is cached,
 * the expression has an animation url, and the chat room queue controller reports the user seated.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueInfo;
import com.sysanex.xiaoshijie.chat.attachment.HostEmojiAttachment;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.data.emoji.Expression;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.main.ChatRoomMinimizeManager;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

public class EmojiHostRcv extends BaseNormalRcv<Expression> {
    public EmojiHostRcv(Context context) {
        super(context);
    }

    public EmojiHostRcv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiHostRcv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Five columns per row. Together with the 15-per-page split in EmojiHostLayout, each page
        // shows three rows.
        setLayoutManager(new GridLayoutManager(getContext(), 5));

        addItemDecoration(new GridDividerItemDecoration(getContext(), 10));

        mAdapter = new EasyRcvAdapter<Expression>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder<Expression> getHolder(int viewType) {
                // The item is inflated with a null parent, so the root's layout_* attributes from
                // the item layout are not applied.
                View view = LayoutInflater.from(mContext).inflate(R.layout.emoji_host_item, null);
                return new EasyRcvHolder<Expression>(view) {
                    //动作封面
                    private ImageView mEmojiHostCover;
                    //动作名称
                    private TextView mEmojiHostName;

                    @Override
                    protected View onCreateView() {
                        mEmojiHostCover = mView.findViewById(R.id.emoji_host_cover);
                        mEmojiHostName = mView.findViewById(R.id.emoji_host_name);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Expression data) {
                        // The expression url is used for the cover. The animation url is captured
                        // as final so the click listener can send it later.
                        String imageUrl = data.getExpression_url();
                        final String videoUrl = data.getAnimation_url();
                        ImageLoader.load(mContext, imageUrl, mEmojiHostCover, R.drawable.default_emoji);
                        mEmojiHostName.setText(data.getExpression_name());
                        // The listener is replaced on every bind, so a recycled cell always sends
                        // the expression it currently shows.
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The room id is read at click time, not at bind time, so the
                                // message goes to the room cached when the tap happens.
                                String roomId = RoomInfoCache.getInstance().getRoomId();
                                if (!TextUtils.isEmpty(roomId)) {
                                    // An expression without an animation url does nothing on tap.
                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        // selfOnChair gives the user's seat info. A null result
                                        // means no message is sent, and the seat index goes into
                                        // the attachment.
                                        QueueInfo queueInfo = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().selfOnChair();
                                        if (queueInfo != null) {
                                            //上座才能发送动作消息
                                            MsgHelper.getInstance().sendHostEmojiMsg(roomId, new HostEmojiAttachment(roomId, videoUrl, queueInfo.getIndex()));
                                        }
                                    }
                                }
                            }
                        });
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }
}
