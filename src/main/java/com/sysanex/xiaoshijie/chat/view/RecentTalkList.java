/*
 * Shows the recent-contact list as a vertical list with one row per RecentContact, each giving
 * nick, last message content, time and unread count. Loading starts when the view is attached: an
 * initial refresh runs at once, and the pull-to-refresh and load-more gestures feed the same
 * fetchList path. fetchList asks the message service for recent contacts only while RoomInfoCache
 * holds a non-empty room id, and hands the result to the base list through updateData. Row taps go
 * to the listener set with setOnItemClickListener, which is read on each click.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.view.base.rcv.BaseRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import timber.log.Timber;

public class RecentTalkList extends BaseRcv<RecentContact> {
    /**
     * Read at click time, not bind time, so a listener set after rows are bound still receives
     * taps; while it is null, taps are ignored.
     */
    private OnItemClickListener<RecentContact> mItemListener;

    public RecentTalkList(Context context) {
        super(context);
    }

    public RecentTalkList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentTalkList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener<RecentContact> listener) {
        mItemListener = listener;
    }

    /**
     * Overrides the base setup hook; it builds the layout manager, divider and adapter, then
     * installs the adapter over the shared mDataList so that updateData changes what the rows
     * show.
     */
    @Override
    protected void init() {
        super.init();
        setLayoutManager(new LinearLayoutManager(getContext()));
        BaseItemDecoration itemDecoration = new LinearDividerItemDecoration(getContext(),
                RecyclerView.VERTICAL, 1, android.R.color.darker_gray);
        // Tells the divider decoration that one header item sits ahead of the data rows.
        itemDecoration.setHeaderCount(1);
        addItemDecoration(itemDecoration);
        mAdapter = new EasyRcvAdapter<RecentContact>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                // Inflated without a parent, so the layout params on the row layout's root are not
                // applied against this list.
                View view = LayoutInflater.from(RecentTalkList.this.getContext()).inflate(R.layout.recent_talk_item, null);
                return new EasyRcvHolder(view) {
                    private CircleImageView mRecentTalkAvatar;
                    private TextView mRecentTalkNick;
                    private TextView mRecentTalkMsg;
                    private TextView mRecentTalkTime;
                    private MaterialButton mRecentTalkUnreadCount;

                    @Override
                    protected View onCreateView() {
                        mRecentTalkAvatar = (CircleImageView) mView.findViewById(R.id.recent_talk_avatar);
                        mRecentTalkNick = (TextView) mView.findViewById(R.id.recent_talk_nick);
                        mRecentTalkMsg = (TextView) mView.findViewById(R.id.recent_talk_msg);
                        mRecentTalkTime = (TextView) mView.findViewById(R.id.recent_talk_time);
                        mRecentTalkUnreadCount = (MaterialButton) mView.findViewById(R.id.recent_talk_unread_count);

                        return mView;
                    }

                    @Override
                    protected void refreshView(final int position, Object dataObj) {
                        final RecentContact recentContact = (RecentContact) dataObj;
                        mRecentTalkNick.setText(recentContact.getFromNick());
                        mRecentTalkMsg.setText(recentContact.getContent());
                        // The time is shown as the raw number returned by getTime, with no date
                        // formatting.
                        mRecentTalkTime.setText(String.valueOf(recentContact.getTime()));
                        mRecentTalkUnreadCount.setText(String.valueOf(recentContact.getUnreadCount()));

                        // A new click listener is set on every bind; it captures this contact and
                        // position, so a tap reports the item as it was when the row was last
                        // bound.
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mItemListener != null) {
                                    mItemListener.onItemClicked(recentContact, position);
                                }
                            }
                        });
                    }
                };
            }
        };

        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refresh resets paging before fetching; load-more fetches without resetting, and both end
        // in the same fetchList callback.
        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                resetPage();
                fetchList(true);
            }

            @Override
            public void onLoadMore() {
                fetchList(false);
            }
        });
        // Starts the first load on every attach, so re-attaching the view reloads the list.
        fetchList(true);
    }

    /**
     * refresh decides whether the refresh indicator is ended afterwards. Example: with no room id,
     * a refresh call only ends the indicator, while a load-more call (refresh false) does nothing
     * at all.
     */
    private void fetchList(final boolean refresh) {
        if (!TextUtils.isEmpty(RoomInfoCache.getInstance().getRoomId())) {
            NIMClient.getService(MsgService.class).queryRecentContacts()
                    .setCallback(new RequestCallback<List<RecentContact>>() {
                        @Override
                        public void onSuccess(List<RecentContact> param) {
                            Timber.d("fetch recent contact suc");
                            // Reported to the base list on every success, before the data is
                            // swapped in, for both refresh and load-more.
                            onOnePageAchieved();
                            // Refresh replaces the whole list and ends the refresh indicator.
                            // Load-more also replaces the list, since the query returns it whole.
                            if (refresh) {
                                updateData(param);
                                refreshComplete();
                            } else {
                                updateData(param);
                            }

                        }

                        // Failures are logged and end a refresh; the current list stays as it is.
                        @Override
                        public void onFailed(int code) {
                            Timber.d("fetch recent contact fail: %d", code);
                            if (refresh) {
                                refreshComplete();
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            // A null throwable is logged as null instead of being dereferenced.
                            Timber.d("fetch recent contact error: %s", exception == null ? null : exception.getLocalizedMessage());
                            if (refresh) {
                                refreshComplete();
                            }
                        }
                    });
        } else if (refresh) {
            refreshComplete();
        }
    }
}
