/*
 * Shows the chat room queue as a horizontal strip of avatars that can be selected as gift
 * recipients. Selection is kept in mCheckList, a list of Boolean that runs parallel to mDataList,
 * so entry i says whether user i is chosen; checkAll, allChecked and getChosenUser all walk it by
 * index. On attach, the view fetches the room queue from the NIM chat room service, keeps entries
 * with status 2 that belong to other accounts, sorts them by index and rebuilds mCheckList to
 * match. In single-user mode it shows one preselected user and skips the fetch.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.util.Entry;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueInfo;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftChooseUserList extends BaseNormalRcv<QueueInfo> {

    /**
     * Set by setSingleUser; stops onAttachedToWindow from loading the queue.
     */
    private boolean mSingleUser;
    /**
     * Typed List<Object> to match getExtraData's return type. Every element is a Boolean, and the
     * order must follow mDataList.
     */
    private List<Object> mCheckList = new ArrayList<>();

    private OnItemClickListener<QueueInfo> mListener;
    private HostFeatchedListener mHostFeatchedListener;

    public GiftChooseUserList(Context context) {
        super(context);
    }

    public GiftChooseUserList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftChooseUserList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemClickListener(OnItemClickListener<QueueInfo> listener) {
        mListener = listener;
    }

    public void setHostFeatchedListener(HostFeatchedListener listener) {
        mHostFeatchedListener = listener;
    }

    /**
     * Called after a successful, non-empty queue fetch with the number of users kept.
     */
    public interface HostFeatchedListener {
        void onHostFeatched(int count);
    }

    /**
     * Marks the one user as chosen before adding it, so the flag and the user line up at index 0.
     */
    protected void setSingleUser(QueueInfo queueInfo) {
        mSingleUser = true;
        mCheckList.clear();
        mCheckList.add(Boolean.valueOf(true));
        addData(queueInfo);
    }

    /**
     * Collects the users whose flag is true, in list order. With flags false, true, true, the
     * second and third users are returned. The flags must not outnumber the users.
     */
    protected List<QueueInfo> getChosenUser() {
        List<QueueInfo> list = new ArrayList<>();
        if (mCheckList != null) {
            for (int i = 0; i < mCheckList.size(); ++i) {
                if (((Boolean) mCheckList.get(i)).booleanValue()) {
                    list.add(mDataList.get(i));
                }
            }

            return list;
        }

        return null;
    }

    /**
     * Overwrites every flag, then redraws all items so the backgrounds follow.
     */
    protected void checkAll(boolean checked) {
        if (mCheckList != null) {
            for (int i = 0; i < mCheckList.size(); ++i) {
                mCheckList.set(i, checked);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true for an empty list, because no flag is false; the layout uses this result to
     * light the send-all toggle.
     */
    protected boolean allChecked() {
        if (mCheckList != null) {
            for (int i = 0; i < mCheckList.size(); ++i) {
                if (!((Boolean) mCheckList.get(i)).booleanValue()) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    protected void init() {
        super.init();
        // Lays the avatars out left to right, with a divider decoration between them.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new LinearDividerItemDecoration(getContext(), 16, 0));

        mAdapter = new EasyRcvAdapter<QueueInfo>(getContext(), mDataList) {

            @Override
            protected EasyRcvHolder getHolder(int viewType) {

                return new EasyRcvHolder(LayoutInflater.from(GiftChooseUserList.this.getContext()).inflate(R.layout.gift_choose_user_item, null)) {

                    private View mGiftChooseUserItemBg;
                    private CircleImageView mGiftChooseUserItemAvatar;
                    private TextView mGiftChooseUserItemIndex;
                    // The holder's own reference to the selection list, filled by onGetExtraData.
                    // It shadows the outer field of the same name, and check and refreshView use
                    // this one.
                    private List<Object> mCheckList;

                    @Override
                    protected View onCreateView() {
                        mGiftChooseUserItemBg = mView.findViewById(R.id.gift_choose_user_item_bg);
                        mGiftChooseUserItemAvatar = mView.findViewById(R.id.gift_choose_user_item_avatar);
                        mGiftChooseUserItemIndex = mView.findViewById(R.id.gift_choose_user_item_index);

                        return mView;
                    }

                    @Override
                    protected void refreshView(final int position, Object object) {
                        final QueueInfo queueInfo = (QueueInfo) object;
                        QueueMember member = queueInfo.getQueueMember();
                        String avatar = member != null ? member.getAvatar() : null;
                        ImageLoader.load(mContext, avatar, mGiftChooseUserItemAvatar, R.drawable.default_avatar);

                        // An index of -1 means there is no index to show, so the label is hidden.
                        if (queueInfo.getIndex() != -1) {
                            mGiftChooseUserItemIndex.setText(String.valueOf(queueInfo.getIndex()));
                            mGiftChooseUserItemIndex.setVisibility(VISIBLE);
                        } else {
                            mGiftChooseUserItemIndex.setVisibility(GONE);
                        }

                        // Positions beyond the end of the selection list count as unchecked rather
                        // than failing.
                        boolean checked = (mCheckList != null && position < mCheckList.size()) ?
                                ((Boolean) mCheckList.get(position)).booleanValue() : false;

                        mGiftChooseUserItemBg.setBackgroundResource(
                                checked ? R.drawable.gift_choose_user_item_checked_bg : R.drawable.gift_choose_user_item_unchecked_bg);

                        mGiftChooseUserItemIndex.setBackgroundResource(
                                checked ? R.drawable.primary_small_corner_bg : R.drawable.dark_gray_small_corner_bg);

                        // The listener is rebuilt on every bind, so it captures this item's
                        // position and user.
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggles the flag, redraws all items, then notifies the layout,
                                // which reads allChecked to update send-all. The toggle must come
                                // first so that read sees the new state.
                                check(position);
                                GiftChooseUserList.this.mAdapter.notifyDataSetChanged();
                                if (GiftChooseUserList.this.mListener != null) {
                                    GiftChooseUserList.this.mListener.onItemClicked(queueInfo, position);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onGetExtraData(List list) {
                        super.onGetExtraData(list);
                        mCheckList = list;
                    }

                    private void check(int index) {
                        if (mCheckList != null && index < mCheckList.size()) {
                            boolean value = ((Boolean) mCheckList.get(index)).booleanValue();
                            mCheckList.set(index, !value);
                        }
                    }
                };
            }

            @Override
            protected List<Object> getExtraData() {
                return GiftChooseUserList.this.mCheckList;
            }
        };

        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A fixed single recipient needs no queue fetch.
        if (mSingleUser) {
            return;
        }

        String roomId = RoomInfoCache.getInstance().getRoomId();
        // With no room id nothing is fetched, the list stays empty and the host listener is never
        // called.
        if (!TextUtils.isEmpty(roomId)) {
            NIMClient.getService(ChatRoomService.class)
                    .fetchQueue(roomId)
                    .setCallback(new RequestCallback<List<Entry<String, String>>>() {
                        @Override
                        public void onSuccess(List<Entry<String, String>> entrys) {
                            // A null or empty result leaves the list and the selection unchanged
                            // and does not call the host listener.
                            if (entrys != null && entrys.size() > 0) {
                                for (Entry<String, String> entry : entrys) {
                                    String value = entry.value;
                                    if (!TextUtils.isEmpty(value)) {
                                        QueueInfo queueInfo = new QueueInfo(value);
                                        // Keeps only entries with status 2 whose member account
                                        // differs from the account held by UserInfoCache.
                                        if (queueInfo.getStatus() == 2 && !Util.equalNonNull(queueInfo.getQueueMember().getAccount(), UserInfoCache.getInstance().getAccount())) {
                                            mDataList.add(queueInfo);
                                        }
                                    }
                                }

                                // Sorts by index, ascending. For indexes 3 and 1 the comparator
                                // gives 3 - 1 = 2, so the user with index 1 comes first. A null
                                // entry compares equal to anything.
                                Collections.sort(mDataList, new Comparator<QueueInfo>() {
                                    @Override
                                    public int compare(QueueInfo info1, QueueInfo info2) {
                                        if (info1 == null || info2 == null) {
                                            return 0;
                                        }
                                        return info1.getIndex() - info2.getIndex();
                                    }
                                });

                                // Rebuilt after sorting, with one false per user, so every user
                                // starts unchecked and flag i lines up with user i.
                                mCheckList.clear();
                                for (int i = 0; i < mDataList.size(); ++i) {
                                    mCheckList.add(Boolean.valueOf(false));
                                }

                                mAdapter.notifyDataSetChanged();

                                if (mHostFeatchedListener != null) {
                                    mHostFeatchedListener.onHostFeatched(mDataList.size());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int i) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });

        }

    }
}
