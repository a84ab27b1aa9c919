/*
 * Displays one person-to-person conversation as a scrolling list and keeps it current. On attach
 * it registers three observers (incoming messages, message status changes, locally created
 * messages) and loads the first page of history; on detach it unregisters them. History is paged
 * backwards from the oldest loaded message, and new messages are appended through onMsgSend, which
 * either scrolls to the bottom or shows a floating new-message tip. The peer account is read from
 * P2PCache, so it must be set before the view attaches.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.chat.helper.LocalMsgHelper;
import com.sysanex.xiaoshijie.chat.util.NimUtil;
import com.sysanex.xiaoshijie.data.auth.P2PCache;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.rcv.BaseFetchLoadAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class SingleMsgList extends RecyclerView {
    /**
     * Page size for history pulls; a page shorter than this marks the end of history.
     */
    protected static final int PAGE_SIZE = 20;

    protected int mOffset;

    private List<IMMessage> mDataList = new ArrayList<>();
    private SingleMsgAdapter mAdapter;
    /**
     * True until the first non-null history page arrives, so only that first page jumps the list
     * to the bottom.
     */
    private boolean mFirst = true;
    private IMMessage mAnchor;
    private IncomingMsgTipView mIncomingMsgTipView;

    private Observer<List<IMMessage>> mReceiveMsgObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            // Only messages that pass validMsg for the current peer are appended; if none pass,
            // nothing is appended or scrolled.
            List<IMMessage> list = new ArrayList<>();
            for (IMMessage msg : imMessages) {
                if (validMsg(msg)) {
                    list.add(msg);
                }
            }

            if (list.size() > 0) {
                onMsgSend(list);
            }
        }
    };

    private LocalMsgHelper.LocalMessageObserver mLocalMsgObserver = new LocalMsgHelper.LocalMessageObserver() {
        @Override
        public void onNewMessage(IMMessage imMessage) {
            if (validMsg(imMessage)) {
                List<IMMessage> list = new ArrayList<>(1);
                list.add(imMessage);
                onMsgSend(list);
            }
        }
    };

    private Observer<IMMessage> mMsgStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage imMessage) {
            if (imMessage != null) {
                MsgStatusEnum status = imMessage.getStatus();
                AttachStatusEnum attachStatus = imMessage.getAttachStatus();
                Timber.d("msg status change: %s, %s, %s", imMessage.getUuid(), status.name(), attachStatus.name());
                // A completed attachment transfer rebinds every row; other status changes only
                // replace the stored message object.
                if (attachStatus == AttachStatusEnum.transferred) {
                    mAdapter.notifyDataSetChanged();
                }
                // Found by uuid with a linear scan; a message not in the list (index -1) is
                // ignored.
                int index = getItemIndex(imMessage.getUuid());
                if (index >= 0 && index < mDataList.size()) {
                    mDataList.set(index, imMessage);
                }
            }
        }
    };

    public SingleMsgList(Context context) {
        super(context);
        init();
    }

    public SingleMsgList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleMsgList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(new LinearDividerItemDecoration(getContext(), 10));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the user has scrolled so that the last message is fully visible, the
                // new-message tip is hidden.
                if (isLastMessageVisible()) {
                    showIncomingMsgTipView(false);
                }
            }
        });

        // The adapter shares mDataList, so whatever the adapter appends or fetches is what
        // getItemIndex and anchor read. Load-more at the bottom is turned off; only fetch-more
        // toward older messages is used.
        mAdapter = new SingleMsgAdapter(this, mDataList);
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnFetchMoreListener(new BaseFetchLoadAdapter.RequestFetchMoreListener() {
            @Override
            public void onFetchMoreRequested() {
                fetchHistory();
            }
        });
        setAdapter(mAdapter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change keeps the view pinned to the newest message and hides the tip.
        doScrollToBottom();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerObserver(true);
        fetchHistory();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registerObserver(false);
    }

    private void fetchHistory() {
        // anchor(true) gives the oldest loaded message, so each call pulls the PAGE_SIZE messages
        // before it; with an empty list, an empty P2P message for the peer account is the anchor.
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor(true), PAGE_SIZE, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        Timber.d("fetch recent contact suc");
                        if (param != null) {
                            // The page is reversed in place before it reaches the adapter.
                            // Example: 12 messages returned is below 20, so fetchMoreEnd is called
                            // and no further history is requested; exactly 20 calls
                            // fetchMoreComplete.
                            Collections.reverse(param);
                            if (param.size() < PAGE_SIZE) {
                                mAdapter.fetchMoreEnd(param, true);
                            } else {
                                mAdapter.fetchMoreComplete(param);
                            }

                            if (mFirst) {
                                mFirst = false;
                                doScrollToBottom();
                            }
                        }

                    }

                    @Override
                    public void onFailed(int code) {
                        Timber.d("fetch recent contact fail: %d", code);
                        mAdapter.fetchMoreFailed();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Timber.d("fetch recent contact fail: %s", exception == null ? null : exception.getLocalizedMessage());
                        mAdapter.fetchMoreFailed();
                    }
                });
    }

    private IMMessage anchor(boolean history) {
        // With no data yet, mAnchor is used if set; otherwise an empty P2P message for the peer
        // with time 0 is built.
        if (mDataList.size() == 0) {
            String account = P2PCache.getInstance().getAccount();
            return mAnchor == null ? MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0) : mAnchor;
        }

        // history true picks index 0, the first item; false picks the last item.
        int index = history ? 0 : mDataList.size() - 1;
        return mDataList.get(index);
    }

    private boolean validMsg(IMMessage msg) {
        return NimUtil.selfSingle(msg, P2PCache.getInstance().getAccount());
    }

    private int getItemIndex(String uuid) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (TextUtils.equals(mDataList.get(i).getUuid(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    private void registerObserver(boolean register) {
        // The same flag registers or unregisters all three observers, which keeps attach and
        // detach symmetric.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mReceiveMsgObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(mMsgStatusObserver, register);
        LocalMsgHelper.getInstance().registerObserver(mLocalMsgObserver, register);
    }

    public void onMsgSend(List<IMMessage> msgs) {
        // Checked before appending: if bottom position 9 is fully visible and one message is
        // appended, the bottom becomes 10, so a check made afterwards would report false.
        boolean needScroll = isLastMessageVisible();

        mAdapter.appendData(msgs);

        // Only the last message of the batch decides. If it came from the logged-in user, the list
        // always scrolls; otherwise it scrolls only when the user was already at the bottom, and
        // in any other case it shows the tip. msgs must be non-empty.
        IMMessage lastMsg = msgs.get(msgs.size() - 1);
        if (isMyMessage(lastMsg)) {
            doScrollToBottom();
        } else if (needScroll) {
            doScrollToBottom();
        } else {
            showIncomingMsgTipView(true);
        }
    }

    private boolean isMyMessage(IMMessage message) {
        return Util.equal(message.getFromAccount(), UserInfoCache.getInstance().getAccount());
    }

    private void showIncomingMsgTipView(boolean show) {
        // The tip view is created lazily on first use.
        if (mIncomingMsgTipView == null) {
            initIncomingMsgTipView();
        }
        mIncomingMsgTipView.show(show);
    }

    private void initIncomingMsgTipView() {
        mIncomingMsgTipView = new IncomingMsgTipView(getContext());
        mIncomingMsgTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doScrollToBottom();
                showIncomingMsgTipView(false);
            }
        });


        ViewParent parent = getParent();
        // The tip is attached at the bottom-start of the parent only when the parent is a
        // FrameLayout; otherwise it is created but never added to the layout.
        if (parent instanceof FrameLayout) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START|Gravity.BOTTOM);
            ((FrameLayout) parent).addView(mIncomingMsgTipView, params);
        }
    }

    private void doScrollToBottom() {
        scrollToPosition(mAdapter.getBottomDataPosition());
        showIncomingMsgTipView(false);
    }

    private boolean isLastMessageVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // findLastCompletelyVisibleItemPosition returns -1 when no item is fully visible.
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        return lastVisiblePosition >= mAdapter.getBottomDataPosition();
    }
}
