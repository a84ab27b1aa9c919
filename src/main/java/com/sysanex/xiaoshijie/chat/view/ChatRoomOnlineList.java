/*
 * Shows a chat room's online members as a single-column list and loads them each time the view is
 * attached to a window. fetchList asks the chat room service for online normal members, then
 * chains a guest query, appends the guests, drops blacklisted members and passes the result to the
 * base class's updateData. Each row reads gender, birth, constellation and headwear from the
 * member's extension map. The row button depends on mHugMode at bind time: in hug mode it builds a
 * QueueMember for the hug listener, otherwise it opens a one-to-one session. A tap on the whole
 * row goes to the item listener instead.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.button.MaterialButton;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;
import com.sysanex.xiaoshijie.view.room.GenderView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ChatRoomOnlineList extends BaseNormalRcv<ChatRoomMember> {
    /**
     * Limit for each of the two member queries, so one fetch can gather up to 200 members before
     * blacklist filtering.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Read only when a row is bound, so setHugMode should be called before data arrives; rows
     * already on screen keep their old button until they are rebound.
     */
    private boolean mHugMode;
    private HugOnClickListener mListener;
    /**
     * Receives a QueueMember built without headwear, together with the row's adapter position.
     */
    private OnItemClickListener<QueueMember> mItemListener;

    public ChatRoomOnlineList(Context context) {
        super(context);
    }

    public ChatRoomOnlineList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomOnlineList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHugMode(boolean mode) {
        this.mHugMode = mode;
    }

    public void setOnItemClickListener(OnItemClickListener<QueueMember> listener) {
        this.mItemListener = listener;
    }

    public void setHugOnClickListener(HugOnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void init() {
        super.init();
        // A span count of 1 puts one member on each row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(manager);
        BaseItemDecoration decoration = new GridDividerItemDecoration(getContext(), 1);
        decoration.setHeaderCount(1);
        addItemDecoration(decoration);

        // The adapter binds over the base class's mDataList, which updateData fills after each
        // fetch.
        mAdapter = new EasyRcvAdapter<ChatRoomMember>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                return new EasyRcvHolder(LayoutInflater.from(ChatRoomOnlineList.this.getContext()).inflate(R.layout.chat_room_online_item, null)) {
                    private CircleImageView mChatRoomOnlineItemAvatar;
                    private TextView mChatRoomOnlineItemNick;
                    private GenderView mChatRoomOnlineItemGender;
                    private TextView mChatRoomOnlineItemConstellation;
                    private MaterialButton mChatRoomOnlineItemHugOn;


                    @Override
                    protected View onCreateView() {
                        mChatRoomOnlineItemAvatar = (CircleImageView) mView.findViewById(R.id.chat_room_online_item_avatar);
                        mChatRoomOnlineItemNick = (TextView) mView.findViewById(R.id.chat_room_online_item_nick);
                        mChatRoomOnlineItemGender = (GenderView) mView.findViewById(R.id.chat_room_online_item_gender);
                        mChatRoomOnlineItemConstellation = (TextView) mView.findViewById(R.id.chat_room_online_item_constellation);
                        mChatRoomOnlineItemHugOn = (MaterialButton) mView.findViewById(R.id.chat_room_online_item_hug_on);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object item) {
                        ChatRoomMember member = (ChatRoomMember) item;
                        ImageLoader.load((Context) mContext, member.getAvatar(), mChatRoomOnlineItemAvatar);
                        mChatRoomOnlineItemNick.setText(member.getNick());

                        Map<String, Object> ext = member.getExtension();
                        // Defaults for a member with no extension map: gender true, and no birth,
                        // constellation or headwear.
                        boolean gender = true;
                        String birth = null;
                        String cons = null;
                        String headwearAnimationUrl = null;
                        if (ext != null) {
                            Object g = ext.get("gender");
                            // A missing gender key counts as true; otherwise the value's text is
                            // parsed, so "1" gives true and "2" gives false.
                            gender = g == null || Integer.parseInt(g.toString()) == 1;
                            Object tmpBirth = ext.get("birth");
                            birth = tmpBirth != null ? (String) tmpBirth : null;
                            Object constellation = ext.get("constellation");
                            cons = constellation != null ? (String) constellation : null;
                            Object headwearObj = ext.get("headwear_animation_url");
                            headwearAnimationUrl = headwearObj != null ? (String) headwearObj : null;
                        }
                        // Both setters run for every row, defaults included, so a recycled row is
                        // always given this member's values rather than the previous member's.
                        mChatRoomOnlineItemGender.setGender(gender);
                        mChatRoomOnlineItemGender.setBirth(birth);
                        mChatRoomOnlineItemConstellation.setText(Util.nullToEmpty(cons));

                        // Copied into final locals so the click listeners created below can
                        // capture them.
                        final boolean finalGender = gender;
                        final String finalHeadwearAnimationUrl = headwearAnimationUrl;
                        if (mHugMode) {
                            // Compares the member's account with the signed-in account from
                            // UserInfoCache, so the current user's own row gets a different label
                            // from other members.
                            if (Util.equalNonNull(member.getAccount(), UserInfoCache.getInstance().getAccount())) {
                                mChatRoomOnlineItemHugOn.setText(R.string.chair_set);
                            } else {
                                mChatRoomOnlineItemHugOn.setText(R.string.chatroom_invite_chair);
                            }
                            mChatRoomOnlineItemHugOn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Gender is encoded as 1 when the flag is true and 2
                                    // otherwise; for example, an extension gender of 2 yields a
                                    // QueueMember with code 2.
                                    QueueMember queueMember = new QueueMember(member.getAccount(), member.getNick(),
                                            member.getAvatar(), finalGender ? 1 : 2);
                                    queueMember.setHeadwear(finalHeadwearAnimationUrl);
                                    // Goes through callHugOnClickListener so that clicks are
                                    // ignored while no hug listener is set.
                                    callHugOnClickListener(queueMember);
                                }
                            });
                        } else {
                            mChatRoomOnlineItemHugOn.setText(R.string.chatroom_interact);
                            mChatRoomOnlineItemHugOn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens a peer-to-peer session with this member's account,
                                    // using the list view's own context.
                                    NimUIKit.startP2PSession(ChatRoomOnlineList.this.getContext(), member.getAccount());
                                }
                            });
                        }

                        // The listener is replaced on every bind, so it always refers to the
                        // member and position of the latest bind.
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checked at click time, so a listener set after the rows were
                                // bound still receives clicks.
                                if (mItemListener != null) {
                                    mItemListener.onItemClicked(new QueueMember(member.getAccount(),
                                            member.getNick(), member.getAvatar(), finalGender ? 1 : 2), position);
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
        // Each attach triggers a new fetch, so a view that is reattached to a window reloads its
        // members.
        fetchList();
    }

    /**
     * Does nothing when no room id is cached. The guest query runs only after the normal query
     * succeeds. If the normal query fails, the current data is left as it is; if only the guest
     * query fails, the online normal members are shown.
     */
    private void fetchList() {
        // The room id is read from RoomInfoCache at call time, so a fetch always targets the
        // currently cached room.
        final String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, MemberQueryType.ONLINE_NORMAL,
                    0, PAGE_SIZE).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                @Override
                public void onSuccess(final List<ChatRoomMember> ms) {
                    // 继续拉取游客列表
                    NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, MemberQueryType.GUEST,
                            0, PAGE_SIZE).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                        @Override
                        public void onSuccess(List<ChatRoomMember> fs) {
                            // Guests are appended after the normal members, so normal members come
                            // first in display order.
                            ms.addAll(fs);
                            List<ChatRoomMember> result = filter(ms);
                            Timber.d("fetch member list suc");
                            // updateData comes from the base class and receives only the filtered
                            // list.
                            updateData(result);
                        }

                        @Override
                        public void onFailed(int code) {
                            Timber.d("fetch guest list fail: %d", code);
                            updateData(filter(ms));
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Timber.d("fetch guest list error: %s", exception == null ? null : exception.getLocalizedMessage());
                            updateData(filter(ms));
                        }
                    });
                }

                @Override
                public void onFailed(int i) {
                    Timber.d("fetch member list fail: %d", i);
                }

                @Override
                public void onException(Throwable throwable) {
                    Timber.d("fetch member list error: %s", throwable == null ? null : throwable.getLocalizedMessage());
                }
            });

        }
    }

    private void callHugOnClickListener(QueueMember queueMember) {
        // Reads the field once into a local, so the null check and the call use the same listener.
        HugOnClickListener listener = mListener;
        if (listener != null) {
            listener.onHugOnClicked(queueMember);
        }
    }

    /**
     * Returns a new list in the original order without blacklisted members; the input list is not
     * changed, and an empty input gives an empty list.
     */
    private List<ChatRoomMember> filter(List<ChatRoomMember> lists) {
        List<ChatRoomMember> newList = new ArrayList<>();
        for (ChatRoomMember m : lists) {
            if (!m.isInBlackList()) {
                newList.add(m);
            }
        }
        return newList;
    }

    /**
     * Callback for the hug-mode button, given the member's account, nick, avatar, gender code and
     * headwear URL.
     */
    public interface HugOnClickListener {
        void onHugOnClicked(QueueMember member);
    }
}
