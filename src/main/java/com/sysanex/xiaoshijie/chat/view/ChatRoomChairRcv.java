/*
 * Shows a room's nine seats as a four-column grid and turns a tap on a seat into the matching
 * queue action. The top seat spans a whole row and the other eight fill two rows of four. Seat
 * data sits in mDataList, which the queue controller's listener, incoming chat-room and local
 * messages, and speaker-volume reports all update while the view is attached. A tap first asks the
 * chat-room service whether the current user is an admin or the creator, then shows a member card,
 * a bottom menu for admins, or a toast or confirm dialog for other users. The seat's status (0, 1
 * or 2) and whether the user already has a seat pick the choice.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import androidx.fragment.app.FragmentManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueInfo;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.chat.SimpleAVChatStateObserver;
import com.sysanex.xiaoshijie.chat.attachment.ContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.CountdownContent;
import com.sysanex.xiaoshijie.chat.attachment.HostEmojiAttachment;
import com.sysanex.xiaoshijie.chat.dialog.BottomMenuDialog;
import com.sysanex.xiaoshijie.chat.helper.LocalMsgHelper;
import com.sysanex.xiaoshijie.chat.util.NimUtil;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.page.main.ChatRoomMinimizeManager;
import com.sysanex.xiaoshijie.page.main.ChatRoomOnlineFragment;
import com.sysanex.xiaoshijie.page.main.ChatRoomQueueController;
import com.sysanex.xiaoshijie.page.main.InfoCardFragment;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ChatRoomChairRcv extends GridLayout {

    /**
     * Seat count, and so the number of views built by setAdapter and the upper bound for every
     * micOrder taken from a message.
     */
    public static final int CHAIR_COUNT = 9;

    /**
     * View type for position 0 only. Any other position gets type 0.
     */
    private static final int ITEM_TYPE_HEADER = 1;

    /**
     * Room id passed to fetchRoomMembersByIds in selfAdmin. It must be set before the first tap,
     * or the admin check runs without a room.
     */
    private String mRoomId;

    /**
     * Filled with CHAIR_COUNT default entries in init and then updated in place by index. Its size
     * stays 9, which is why the range checks below compare against mDataList.size().
     */
    private List<QueueInfo> mDataList = new ArrayList<>();
    /**
     * Holds the holders built in setAdapter, so updates can reach a seat's view through
     * getHolderByPos.
     */
    private ChairAdapter mAdapter;

    /**
     * Optional outside listener. It is told of a tap before this view runs its own seat logic.
     */
    private OnItemClickListener<QueueInfo> mListener;

    /**
     * Every constructor ends in init, so the grid, default data and child views exist however the
     * view is inflated.
     */
    public ChatRoomChairRcv(Context context) {
        super(context);
        init();
    }

    public ChatRoomChairRcv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomChairRcv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnItemClickListener(OnItemClickListener<QueueInfo> listener) {
        mListener = listener;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    private void init() {
        // Four columns; with the header spanning all four, the nine seats give a layout of 1 + 4 +
        // 4.
        setColumnCount(4);

        // Must run before the adapter is built, since the adapter is given mDataList and reads its
        // size for getItemCount.
        buildDefaultData();

        mAdapter = new ChairAdapter(getContext(), mDataList) {
            @Override
            protected ChairBaseHolder getHolder(int viewType) {
                // Declared as ChairHolder while a ChairCreatorHolder can be stored in it, so both
                // seat kinds share that type. This is what lets the casts in udpateHostEmoji and
                // updateVolume accept position 0 too.
                ChairHolder holder;
                if (viewType == ITEM_TYPE_HEADER) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.chat_room_chair_creator_item, null);
                    holder = new ChairCreatorHolder(view);
                } else {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.chat_room_chair_item, null);
                    holder = new ChairHolder(view);
                }
                // Each holder gets its own wrapper listener, so a tap reaches both the outside
                // listener and onChairClick with the seat's item and position.
                holder.setOnItemClickListener(new OnItemClickListener<QueueInfo>() {
                    @Override
                    public void onItemClicked(QueueInfo item, int position) {
                        if (mListener != null) {
                            mListener.onItemClicked(item, position);
                        }

                        onChairClick(item, position);
                    }
                });

                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return ITEM_TYPE_HEADER;
                }

                return 0;
            }
        };
        setAdapter(mAdapter);
    }

    private void buildDefaultData() {
        for (int i = 0; i < CHAIR_COUNT; i++) {
            mDataList.add(QueueInfo.buildDefault(i));
        }
    }

    /**
     * Builds every child view once at construction instead of recycling. Each position is created,
     * bound and added as a fixed child, so later data changes rely on the adapter rebinding these
     * same holders.
     */
    private void setAdapter(ChairAdapter adapter) {
        int itemCount = adapter.getItemCount();

        for (int i = 0; i < itemCount; i++) {
            int type = adapter.getItemViewType(i);
            // The holder is created with a null parent because the grid adds the view itself just
            // below with its own layout params.
            ChairBaseHolder vh = adapter.onCreateViewHolder(null, type);
            adapter.onBindViewHolder(vh, i);

            // the header item spans the whole row and aligns to the start
            Alignment alignment = CENTER;
            int columnSpec = 1;
            if (type == ITEM_TYPE_HEADER) {
                columnSpec = 4;
                alignment = START;
            }
            // Both specs have weight 1, so rows and columns share the extra space evenly. For
            // example, a seat in a 400-pixel-wide grid gets about 100 pixels of width.
            Spec rowSpec = spec(UNDEFINED, alignment, 1f);
            Spec columnSpecSpec = spec(UNDEFINED, columnSpec, alignment, 1f);
            LayoutParams layoutParams = new LayoutParams(rowSpec, columnSpecSpec);

            addView(vh.mView, layoutParams);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Observers are registered on attach and removed on detach in the same method, so each
        // register has one matching unregister. The queue is then refreshed so mDataList gets
        // current seats through mQueueListener.
        registerObserver(true);
        getQueueController().refreshQueue();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        registerObserver(false);
    }

    /**
     * Tap handling waits on a network role lookup. If the lookup fails or errors, it is only
     * logged and the tap does nothing.
     */
    private void onChairClick(QueueInfo item, int position) {
        selfAdmin(new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                onChairClick1(item, position, aBoolean);
            }

            @Override
            public void onFailed(int code) {
                Timber.d("on chair click fetch member fail: %d", code);
            }

            @Override
            public void onException(Throwable exception) {
                Timber.d("on chair click fetch member error: %s", exception);
            }
        });
    }

    /**
     * Occupied seats are handled first for all users. For the other states the menu depends on
     * selfAdmin, and also on selfChair, the seat the current user already holds.
     */
    private void onChairClick1(final QueueInfo item, final int position, boolean selfAdmin) {
        int status = item.getStatus();

        // status: 0 = open, 1 = closed, 2 = occupied
        if (status == 2) {
            QueueMember member = item.getQueueMember();

            String selfAccount = UserInfoCache.getInstance().getAccount();
            String otherAccount = member.getAccount();

            // The member card opens only when both accounts are known. Otherwise the tap on an
            // occupied seat ends with nothing shown.
            if (!TextUtils.isEmpty(selfAccount) && !TextUtils.isEmpty(otherAccount)) {
                InfoCardFragment userInfoFrg = InfoCardFragment.newInstance(member, selfAccount, otherAccount);
                FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
                if (fragmentManager != null) {
                    DialogUtil.showDialog(userInfoFrg, fragmentManager, false);
                }
            }
            return;
        }

        // Null when the current user holds no seat. It decides between "move" choices and "set"
        // choices below.
        QueueInfo selfChair = getQueueController().selfOnChair();

        if (selfAdmin) {
            ArrayList<String> items = new ArrayList<>();
            BottomMenuDialog.ItemClickListener listener;
            // Closed seat, admin menu: [open-and-move or open-and-set, open]. Index 0 is the
            // combined action and any other index only opens the seat.
            if (status == 1) {
                if (selfChair != null) {
                    items.add(getContext().getString(R.string.chair_open_and_move));
                    listener = new BottomMenuDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(BottomMenuDialog bottomDialog, ArrayList<String> items, int position1) {
                            if (position1 == 0) {
                                // The seat is looked up again at click time because the queue can
                                // change while the menu is open. If the user has lost their seat
                                // by then, a toast is shown instead of a move.
                                QueueInfo selfChair1 = getQueueController().selfOnChair();
                                if (selfChair1 == null) {
                                    AppToast.show(R.string.chair_hug_off);
                                } else {
                                    getQueueController().move2Chair(selfChair1, position);
                                }
                            } else {
                                getQueueController().openChair(position);
                            }
                            bottomDialog.dismissDialog();
                        }
                    };

                } else {
                    items.add(getContext().getString(R.string.chair_open_and_set));
                    listener = new BottomMenuDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(BottomMenuDialog bottomDialog, ArrayList<String> items, int position1) {
                            if (position1 == 0) {
                                // The seat is filled locally with the user's own member data and
                                // position, then sent as a whole through updateQueue. If there is
                                // no cached user info, the local status is already 2 but nothing
                                // is sent.
                                item.setStatus(2);
                                UserInfo info = UserInfoCache.getInstance().getUserInfo();
                                if (info != null) {
                                    QueueMember member = new QueueMember(info.getAccid(), info.getNick(), info.getAvatar(), info.getGender());
                                    item.setQueueMember(member);
                                    item.setIndex(position);
                                    String animUrl = UserInfo.getHeadwearAnimationUrl(info);
                                    member.setHeadwear(animUrl);

                                    getQueueController().updateQueue(item);
                                }
                            } else {
                                getQueueController().openChair(position);
                            }
                            bottomDialog.dismissDialog();
                        }
                    };
                }
                items.add(getContext().getString(R.string.chair_open));

            } else if (status == 0) {
                if (selfChair != null) {
                    items.add(getContext().getString(R.string.chair_move));
                    items.add(getContext().getString(R.string.chair_hug_set));

                    listener = new BottomMenuDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(BottomMenuDialog bottomDialog, ArrayList<String> items, int position1) {
                            if (position1 == 0) {
                                QueueInfo selfChair1 = getQueueController().selfOnChair();
                                if (selfChair1 == null) {
                                    AppToast.show(R.string.chair_hug_off);
                                } else {
                                    getQueueController().move2Chair(selfChair1, position);
                                }
                                bottomDialog.dismissDialog();

                            } else if (position1 == 1) {
                                // The menu is dismissed before the member list is shown, so the
                                // two dialogs never stay stacked.
                                bottomDialog.dismissDialog();

                                ChatRoomOnlineFragment onlineFrg = ChatRoomOnlineFragment.newInstance(true, position);
                                FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
                                if (fragmentManager != null) {
                                    DialogUtil.showDialog(onlineFrg, fragmentManager, true);
                                }

                            } else if (position1 == 2) {
                                getQueueController().closeChair(item);
                                bottomDialog.dismissDialog();
                            }
                        }
                    };

                } else {
                    items.add(getContext().getString(R.string.chair_set));
                    items.add(getContext().getString(R.string.chair_hug_set));

                    listener = new BottomMenuDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(BottomMenuDialog bottomDialog, ArrayList<String> items, int position1) {
                            if (position1 == 0) {
                                getQueueController().setChair(position);
                                bottomDialog.dismissDialog();

                            } else if (position1 == 1) {
                                bottomDialog.dismissDialog();

                                ChatRoomOnlineFragment onlineFrg = ChatRoomOnlineFragment.newInstance(true, position);
                                FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
                                if (fragmentManager != null) {
                                    DialogUtil.showDialog(onlineFrg, fragmentManager, true);
                                }
                            } else if (position1 == 2) {
                                getQueueController().closeChair(item);
                                bottomDialog.dismissDialog();
                            }
                        }
                    };
                }

                items.add(getContext().getString(R.string.chair_close));
            } else {
                // Any status other than 0, 1 or 2 shows no menu for an admin.
                return;
            }

            // The items list and the listener come from the same branch, so menu indexes match the
            // branches inside onItemClick.
            BottomMenuDialog dialog = BottomMenuDialog.newInstance(items);
            dialog.setItemClickListener(listener);
            FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
            if (fragmentManager != null) {
                DialogUtil.showDialog(dialog, fragmentManager, true);
            }

        } else {
            // Non-admins cannot open or close seats. A closed seat only shows a toast, and an open
            // seat asks to confirm a move or a take. Other statuses do nothing.
            if (status == 1) {
                AppToast.show(R.string.chair_closed);

            } else if (status == 0) {
                if (selfChair != null) {
                    final BaseDialog baseDialog = BaseDialog.newInstance(getContext().getString(R.string.chair_ask_to_move));

                    baseDialog.setOnLeftBtnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(baseDialog);
                        }
                    });

                    baseDialog.setOnRightBtnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The seat is checked again when confirmed, for the same reason as in
                            // the admin menu: the user may have left their seat while the dialog
                            // was open.
                            QueueInfo selfChair1 = getQueueController().selfOnChair();
                            if (selfChair1 == null) {
                                AppToast.show(R.string.chair_hug_off);
                            } else {
                                getQueueController().move2Chair(selfChair1, position);
                            }
                            DialogUtil.dismissDialog(baseDialog);
                        }
                    });
                    FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
                    if (fragmentManager != null) {
                        DialogUtil.showDialog(baseDialog, fragmentManager, false);
                    }

                } else {
                    final BaseDialog baseDialog = BaseDialog.newInstance(getContext().getString(R.string.chair_ask_to_set));

                    baseDialog.setOnLeftBtnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(baseDialog);
                        }
                    });

                    baseDialog.setOnRightBtnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getQueueController().setChair(position);
                            DialogUtil.dismissDialog(baseDialog);
                        }
                    });
                    FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
                    if (fragmentManager != null) {
                        DialogUtil.showDialog(baseDialog, fragmentManager, false);
                    }
                }
            }
        }
    }

    /**
     * Reports true only for ADMIN or CREATOR. The callback is never called if the cached account
     * is empty, or if the lookup does not return exactly one member, so a tap then does nothing.
     */
    private void selfAdmin(final RequestCallback<Boolean> callback) {
        List<String> accounts = new ArrayList<>();

        String self = UserInfoCache.getInstance().getAccount();
        if (!TextUtils.isEmpty(self)) {
            accounts.add(self);
            NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(mRoomId, accounts).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                @Override
                public void onSuccess(List<ChatRoomMember> members) {
                    if (members != null && members.size() == 1) {
                        ChatRoomMember member = members.get(0);
                        MemberType type = member.getMemberType();
                        if (type == MemberType.ADMIN || type == MemberType.CREATOR) {
                            callback.onSuccess(true);
                        } else {
                            callback.onSuccess(false);
                        }
                    }

                }

                @Override
                public void onFailed(int code) {
                    callback.onFailed(code);
                }

                @Override
                public void onException(Throwable exception) {
                    callback.onException(exception);
                }
            });
        }
    }

    private boolean selfCreator() {
        return Util.equalNonNull(RoomInfoCache.getInstance().getCreatorAccount(), UserInfoCache.getInstance().getAccount());
    }

    /**
     * order is a seat index already checked against mDataList's size. A null holder is skipped.
     */
    private void udpateHostEmoji(int order, String emojiGif) {
        ChairHolder holder = (ChairHolder) mAdapter.getHolderByPos(order);
        if (holder != null) {
            holder.setHostEmoji(emojiGif);
        }
    }

    /**
     * Only starts the wave animation on the seat's holder. The stored volume in QueueInfo is not
     * changed here.
     */
    private void updateVolume(int order) {
        ChairHolder holder = (ChairHolder) mAdapter.getHolderByPos(order);
        if (holder != null) {
            holder.startWave();
        }
    }

    /**
     * The message observers are connected through the service and local helper, and the queue
     * listener through the shared controller.
     */
    private void registerObserver(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mReceiveMsgObserver, register);
        LocalMsgHelper.getInstance().registerObserver(mLocalMsgObserver, register);

        AVChatManager.getInstance().observeAVChatState(mAVChatStateObserver, register);

        if (register) {
            getQueueController().setQueueListener(mQueueListener);

        } else {
            getQueueController().removeQueueListener(mQueueListener);
        }
    }

    /**
     * Fetched on each call from the shared minimize manager, so every seat action and listener
     * goes through that one controller instance.
     */
    private ChatRoomQueueController getQueueController() {
        return ChatRoomMinimizeManager.getInstance().getChatRoomQueueController();
    }

    /**
     * Handles two custom message kinds for this room: a host emoji shown on one seat, and a
     * countdown stored on one seat. Messages for another room, or with a seat index outside 0..8,
     * are dropped. For example, micOrder 9 fails the check against size 9.
     */
    private void proMsg(final IMMessage message) {
        if (!NimUtil.selfChatRoom(message)) {
            return;
        }

        if (message.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof HostEmojiAttachment) {
                HostEmojiAttachment emojiAttach = (HostEmojiAttachment) attachment;
                String gif = emojiAttach.getEmotionGif();
                int position = emojiAttach.getMicOrder();
                if (position >= 0 && position < mDataList.size()) {
                    udpateHostEmoji(position, gif);
                }

            } else if (attachment instanceof ContentAttachment) {
                ContentAttachment contentAttachment = (ContentAttachment) attachment;
                // type 6: countdown content
                if (contentAttachment.getType() == 6) {
                    // The countdown fields travel as JSON inside the content attachment. A parse
                    // that returns null is ignored.
                    CountdownContent countdownContent = JsonUtil.fromJson(contentAttachment.getContent(), CountdownContent.class);
                    if (countdownContent != null) {
                        int position = countdownContent.getMicOrder();
                        if (position >= 0 && position < mDataList.size()) {
                            QueueInfo queueInfo = mDataList.get(position);
                            queueInfo.setCountdownValue(countdownContent.getSecond());

                            // A full refresh is used here, though only one seat changed.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Messages from the local helper go through the same path as messages from the chat-room
     * service.
     */
    private LocalMsgHelper.LocalMessageObserver mLocalMsgObserver = new LocalMsgHelper.LocalMessageObserver() {
        @Override
        public void onNewMessage(IMMessage message) {
            proMsg(message);
        }
    };

    private Observer<List<ChatRoomMessage>> mReceiveMsgObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> list) {
            if (list != null && list.size() > 0) {
                // Each message in a batch is processed on its own, so one batch can update several
                // seats.
                for (IMMessage message : list) {
                    proMsg(message);
                }
            }
        }
    };

    private ChatRoomQueueController.QueueListener mQueueListener = new ChatRoomQueueController.QueueListener() {
        @Override
        public void onQueueChanged(List<QueueInfo> result) {
            // Copies entry by entry instead of replacing the list, so mDataList stays the object
            // given to the adapter. result must have at least mDataList.size() entries.
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.set(i, result.get(i));
            }

            mAdapter.notifyDataSetChanged();
        }
    };

    private SimpleAVChatStateObserver mAVChatStateObserver = new SimpleAVChatStateObserver() {
        @Override
        public void onReportSpeaker(Map<String, Integer> map, int mixedEnergy) {
            super.onReportSpeaker(map, mixedEnergy);

            // Speakers with an empty account or a null volume are skipped, as are accounts the
            // controller maps to -1, meaning no seat.
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                String account = entry.getKey();
                Integer volume = entry.getValue();

                if (!TextUtils.isEmpty(account) && volume != null) {
                    int position = getQueueController().getAccountIndex(account);
                    if (position != -1) {
                        QueueInfo info = mDataList.get(position);
                        // The wave starts only when the stored volume is 0 and the report is above
                        // 0. For example, stored 0 and reported 35 starts it, while stored 20 does
                        // not.
                        if (info.getVolume() == 0 && volume > 0) {
                            updateVolume(position);
                        }
                    }
                }
            }
        }
    };
}
