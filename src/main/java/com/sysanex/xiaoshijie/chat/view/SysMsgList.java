package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.ContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.holder.SysMsgImgTextHolder;
import com.sysanex.xiaoshijie.chat.holder.SysMsgLotteryHolder;
import com.sysanex.xiaoshijie.chat.holder.SysMsgOnlineHolder;
import com.sysanex.xiaoshijie.chat.holder.SysMsgTextHolder;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * List of system notices. Custom messages from the chat room and from one P2P session are merged,
 * filtered by validMsg, sorted oldest first and scrolled to the newest.
 */
public class SysMsgList extends BaseNormalRcv<IMMessage> {

    private String mRoomId;

    public SysMsgList(Context context) {
        super(context);
        init();
    }

    public SysMsgList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SysMsgList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must be set before the view is attached, because onAttachedToWindow queries the room with
     * this id.
     */
    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    @Override
    protected void init() {
        super.init();
        setLayoutManager(new GridLayoutManager(getContext(), 1));

        addItemDecoration(new GridDividerItemDecoration(getContext(), 16));

        mAdapter = new EasyRcvAdapter<IMMessage>(getContext(), mDataList) {
            @Override
            public int getItemViewType(int position) {
                IMMessage item = getItem(position);
                MsgAttachment attachment = item.getAttachment();
                if (attachment != null) {
                    if (attachment instanceof RemoteContentAttachment) {
                        switch (((RemoteContentAttachment) attachment).getType()) {
                            case 101:
                                return TYPE_TEXT;
                            case 102:
                                return TYPE_LOTTERY;
                            case 103:
                                return TYPE_TEXT;
                            case 104:
                                return TYPE_IMG_TEXT;
                        }
                    } else if (attachment instanceof ContentAttachment) {
                        if (((ContentAttachment) attachment).getType() == 10003) {
                            return TYPE_ONLINE;
                        }
                    }
                }
                return -1;
            }

            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                EasyRcvHolder holder = null;
                if (viewType == TYPE_LOTTERY) {
                    holder = new SysMsgLotteryHolder(LayoutInflater.from(SysMsgList.this.getContext()).inflate(R.layout.sys_msg_lottery_item, null));
                } else if (viewType == TYPE_IMG_TEXT) {
                    holder = new SysMsgImgTextHolder(LayoutInflater.from(SysMsgList.this.getContext()).inflate(R.layout.sys_msg_img_text_item, null));
                } else if (viewType == TYPE_TEXT) {
                    holder = new SysMsgTextHolder(LayoutInflater.from(SysMsgList.this.getContext()).inflate(R.layout.sys_msg_text_item, null));
                } else if (viewType == TYPE_ONLINE) {
                    holder = new SysMsgOnlineHolder(LayoutInflater.from(SysMsgList.this.getContext()).inflate(R.layout.sys_msg_online_item, null));
                }

                return holder;
            }
        };

        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach: fetches up to 100 custom room messages older than now.
        NIMClient.getService(ChatRoomService.class).pullMessageHistoryExType(
                mRoomId,
                System.currentTimeMillis(),
                100,
                QueryDirectionEnum.QUERY_OLD,
                new MsgTypeEnum[]{MsgTypeEnum.custom})
                .setCallback(new RequestCallback<List<ChatRoomMessage>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMessage> param) {
                        // A null or empty room result leaves the list unchanged and skips the P2P
                        // query. Failures below are only logged.
                        if (param != null && param.size() > 0) {
                            final List<IMMessage> list = new ArrayList<>();
                            for (int i = param.size() - 1; i > -1; i--) {
                                ChatRoomMessage message = param.get(i);
                                if (validMsg(message)) {
                                    list.add(message);
                                }
                            }

                            // The P2P messages are requested only after room history arrives, and
                            // both are added to the same list.
                            fetchSingleMsg(new RequestCallback<List<IMMessage>>() {
                                @Override
                                public void onSuccess(List<IMMessage> param) {
                                    for (int i = param.size() - 1; i > -1; i--) {
                                        IMMessage message = param.get(i);
                                        if (validMsg(message)) {
                                            list.add(message);
                                        }
                                    }
                                    // Ascending by time, so the newest notice is last and
                                    // doScrollToBottom lands on it. Null entries compare as equal.
                                    Collections.sort(list, new Comparator<IMMessage>() {
                                        @Override
                                        public int compare(IMMessage o1, IMMessage o2) {
                                            if (o1 == null || o2 == null) {
                                                return 0;
                                            }
                                            return Long.compare(o1.getTime(), o2.getTime());
                                        }
                                    });
                                    onGetData(list);
                                }

                                @Override
                                public void onFailed(int code) {
                                    // If the P2P query fails, the room messages are still shown,
                                    // in the order they were collected above and without the time
                                    // sort.
                                    onGetData(list);
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    onGetData(list);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Timber.d("onFail: %d", code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Timber.d("onException: %s", exception == null ? null : exception.getLocalizedMessage());
                    }
                });
    }

    private void onGetData(List<IMMessage> list) {
        updateData(list);
        doScrollToBottom();
    }

    private void fetchSingleMsg(RequestCallback<List<IMMessage>> callback) {
        long time = System.currentTimeMillis();
        // Empty P2P message at the current time for the account id given here, used only as the
        // query anchor for up to 100 custom messages.
        IMMessage anchor = MessageBuilder.createEmptyMessage("64qlm64gkw18er96q2do5zpxjv70n3lg", SessionTypeEnum.P2P, time);

        NIMClient.getService(MsgService.class).queryMessageListByType(MsgTypeEnum.custom, anchor, 100)
                .setCallback(callback);
    }

    /**
     * Accepts only custom messages whose attachment type has a view type in getItemViewType.
     */
    private boolean validMsg(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = message.getAttachment();

            if (attachment != null) {
                if (attachment instanceof RemoteContentAttachment) {
                    switch (((RemoteContentAttachment) attachment).getType()) {
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                            return true;
                    }
                } else if (attachment instanceof ContentAttachment) {
                    if (((ContentAttachment) attachment).getType() == 10003) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void doScrollToBottom() {
        scrollToPosition(getBottomDataPosition());
    }

    /**
     * Last adapter position. It is -1 for an empty list, because the header count is always 0.
     */
    private int getBottomDataPosition() {
        return getHeaderLayoutCount() + mDataList.size() - 1;
    }

    private int getHeaderLayoutCount() {
        return 0;
    }

    /**
     * Adapter view types. The returned holder is chosen from these.
     */
    private static final int TYPE_LOTTERY = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMG_TEXT = 2;
    private static final int TYPE_ONLINE = 3;
}
