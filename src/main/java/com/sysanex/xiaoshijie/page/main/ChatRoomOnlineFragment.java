/*
 * Dialog listing chat-room members, with two modes chosen through newInstance arguments. In normal
 * mode it shows online users and opens an info card for a tapped member. In hug-on mode it lets
 * the user pick a member for a given chair index. onCreate reads the arguments and takes the
 * online count from RoomInfoCache; onCreateView then sets the title, the count and the list's mode
 * and registers the listeners. The hug-on handler asks the queue controller whether the member is
 * already seated, seats the current user directly and sends an invite message to anyone else.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.chat.view.ChatRoomOnlineList;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;

import timber.log.Timber;

public class ChatRoomOnlineFragment extends DialogFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String PARAM_HUG_ON_MODE = "hug_on_mode";
    private static final String PARAM_HUG_ON_INDEX = "hug_on_index";

    private TextView mChatRoomOnlineTitle;
    private TextView mChatRoomOnlineCount;
    private ChatRoomOnlineList mChatRoomOnlineList;
    private View mChatRoomOnlineMask;

    /**
     * Online count snapshot taken once in onCreate; it is not refreshed while the dialog is open.
     */
    private int mOnlineCount;
    private boolean mHugOnMode;
    private int mHugOnIndex;

    /**
     * Values go into the arguments Bundle rather than fields so they are restored if the fragment
     * is recreated.
     */
    public static ChatRoomOnlineFragment newInstance(boolean hugOnMode, int targetHugOnIndex) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_HUG_ON_MODE, hugOnMode);
        bundle.putInt(PARAM_HUG_ON_INDEX, targetHugOnIndex);
        ChatRoomOnlineFragment fragment = new ChatRoomOnlineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing is read: the count stays 0, the mode false and the index 0,
        // because the -1 default applies only when a bundle exists but lacks the key.
        if (bundle != null) {
            mOnlineCount = RoomInfoCache.getInstance().getOnlineCount();
            mHugOnMode = bundle.getBoolean(PARAM_HUG_ON_MODE, false);
            mHugOnIndex = bundle.getInt(PARAM_HUG_ON_INDEX, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.chat_room_online_frag, container, false);
        mChatRoomOnlineMask = contentView.findViewById(R.id.chat_room_online_mask);
        mChatRoomOnlineTitle = contentView.findViewById(R.id.chat_room_online_title);
        mChatRoomOnlineCount = contentView.findViewById(R.id.chat_room_online_count);
        mChatRoomOnlineList = contentView.findViewById(R.id.chat_room_online_list);

        mChatRoomOnlineMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });

        // The title differs between hug-on mode and the plain online list.
        mChatRoomOnlineTitle.setText(mHugOnMode
                ? R.string.chatroom_user
                : R.string.chatroom_online_user);

        // The count string is formatted with the snapshot from onCreate.
        mChatRoomOnlineCount.setText(getString(R.string.chatroom_user_count, mOnlineCount));

        // The hug listener is registered in both modes; only the mode flag passed to the list
        // differs.
        mChatRoomOnlineList.setHugMode(mHugOnMode);
        mChatRoomOnlineList.setHugOnClickListener(new ChatRoomOnlineList.HugOnClickListener() {
            @Override
            public void onHugOnClicked(QueueMember queueMember) {
                // 如果已经在麦上，toast提示
                boolean tempOnChair = ChatRoomMinimizeManager.getInstance()
                        .getChatRoomQueueController()
                        .otherOnChair(queueMember.getAccount()) != null;
                // Returning early leaves the dialog open so another member can be picked.
                if (tempOnChair) {
                    AppToast.show(R.string.chair_alreay_on_chair);
                    return;
                }
                // mHugOnIndex is the chair index taken from the arguments.
                Timber.d("index: %d, member: %s", mHugOnIndex, queueMember);
                // 如果是当前用户：直接抱上麦，否则发送邀请
                boolean is0wner = Util.equalNonNull(queueMember.getAccount(),
                        UserInfoCache.getInstance().getAccount());
                // Only the current user is seated directly; other members must accept the invite
                // message.
                if (is0wner) {
                    ChatRoomMinimizeManager.getInstance()
                            .getChatRoomQueueController()
                            .hugOnChair(mHugOnIndex, queueMember);
                } else {
                    MsgHelper.getInstance().sendInviteChairMsg(queueMember.getAccount(), mHugOnIndex);
                }
                // Dismissal follows both the direct seat and the invite, but not the
                // already-seated toast.
                DialogUtil.dismissDialog(getSelf());
            }
        });

        // Info cards open only outside hug-on mode, so in that mode an item tap does nothing here.
        if (!mHugOnMode) {
            mChatRoomOnlineList.setOnItemClickListener(new OnItemClickListener<QueueMember>() {
                @Override
                public void onItemClicked(QueueMember data, int position) {
                    String curAccount = UserInfoCache.getInstance().getAccount();
                    String targetAccount = data.getAccount();
                    // Both accounts must be non-empty; otherwise the tap is ignored and the dialog
                    // stays open.
                    if (!TextUtils.isEmpty(curAccount) && !TextUtils.isEmpty(targetAccount)) {
                        InfoCardFragment fragment = InfoCardFragment.newInstance(data,
                                curAccount, targetAccount);
                        FragmentManager fm = ContextManager.getInstance().getFragmentManager();
                        // This dialog is dismissed only when a FragmentManager exists to show the
                        // card, so the user is never left with neither dialog.
                        if (fm != null) {
                            DialogUtil.dismissDialog(getSelf());
                            DialogUtil.showDialog(fragment, fm, false);
                        }
                    }
                }
            });
        }
        return contentView;
    }

    /**
     * Lets the anonymous listeners pass this fragment, because inside them `this` refers to the
     * listener.
     */
    private DialogFragment getSelf() {
        return this;
    }

}
