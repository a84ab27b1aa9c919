/*
 * Shows up to three chat room member avatars as a compact strip and opens the full online list
 * when tapped. refreshList queries up to three online normal members, then up to three guests,
 * appends them and drops blacklisted ones before passing the result to updateData. updateData
 * copies the list into mDataList and fills one avatar slot per member for the first three, hiding
 * the whole view when nobody is left. refreshList is not called from within this class, so the
 * strip changes only when a caller invokes it.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.main.ChatRoomOnlineFragment;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ChatRoomOnlineUserView extends RelativeLayout {
    /**
     * Limit for each of the two queries, so a refresh can gather up to six members, of which
     * updateData shows at most three.
     */
    private static final int PAGE_SIZE = 3;

    private CircleImageView mChatroomOnlineUser2;
    private CircleImageView mChatroomOnlineUser1;
    private CircleImageView mChatroomOnlineUser0;

    private List<ChatRoomMember> mDataList = new ArrayList<>();

    public ChatRoomOnlineUserView(Context context) {
        super(context);
        init();
    }

    public ChatRoomOnlineUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomOnlineUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Does nothing when no room id is cached. If the normal-member query fails, the current
     * avatars stay as they are; if only the guest query fails, the normal members are still shown.
     */
    public void refreshList() {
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
                            // Guests go after normal members, so normal members take the first
                            // avatar slots.
                            ms.addAll(fs);
                            List<ChatRoomMember> result = filter(ms);
                            Timber.d("fetch member list suc");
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

    private void updateData(List<ChatRoomMember> lists) {
        // Clearing first makes each result replace the previous one instead of merging with it.
        mDataList.clear();
        mDataList.addAll(lists);

        int size = lists.size();
        // An empty list, for example when every fetched member is blacklisted, hides the whole
        // strip.
        if (size == 0) {
            setVisibility(GONE);
        } else {
            // Slot 0 takes the first member, slot 1 the second and slot 2 the third; loadImg makes
            // each filled slot visible again, undoing any hiding from an earlier smaller result.
            if (size > 0) {
                loadImg(lists.get(0), mChatroomOnlineUser0);
            }
            if (size > 1) {
                loadImg(lists.get(1), mChatroomOnlineUser1);
            }
            if (size > 2) {
                loadImg(lists.get(2), mChatroomOnlineUser2);
            }
            // Hides unused slots: with 1 member slots 1 and 2 are gone, and with 2 members only
            // slot 2 is. With 3 or more members all three show, and any extra members are not
            // displayed.
            if (size <= 2) {
                mChatroomOnlineUser2.setVisibility(GONE);
            }
            if (size == 1) {
                mChatroomOnlineUser1.setVisibility(GONE);
            }
            // Needed because an earlier empty result may have set the whole view to GONE.
            setVisibility(VISIBLE);
        }
    }

    /**
     * Loads the member's avatar URL into the given slot, with the default avatar drawable as the
     * extra argument, and makes that slot visible.
     */
    private void loadImg(ChatRoomMember member, CircleImageView icon) {
        String imgUrl = member.getAvatar();
        ImageLoader.load(getContext(), imgUrl, icon, R.drawable.default_avatar);
        icon.setVisibility(VISIBLE);
    }

    private void init() {
        // 6dp is converted to pixels and applied to the left, top and bottom; the right side gets
        // no padding.
        int padding = DensityUtil.dp2px(getContext(), 6.0F);
        setPadding(padding, padding, 0, padding);
        View root = View.inflate(getContext(), R.layout.chatroom_online_user_layout, this);
        mChatroomOnlineUser2 = (CircleImageView) root.findViewById(R.id.chatroom_online_user2);
        mChatroomOnlineUser1 = (CircleImageView) root.findViewById(R.id.chatroom_online_user1);
        mChatroomOnlineUser0 = (CircleImageView) root.findViewById(R.id.chatroom_online_user0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment manager comes from ContextManager; when none is available, the tap
                // does nothing.
                FragmentManager manager = ContextManager.getInstance().getFragmentManager();
                if (manager != null) {
                    ChatRoomOnlineFragment fragment = ChatRoomOnlineFragment.newInstance(false, -1);
                    DialogUtil.showDialog(fragment, manager);
                }
            }
        });
    }

    /**
     * Same blacklist filter as in the online list: a new list in the original order without
     * blacklisted members.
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
}
