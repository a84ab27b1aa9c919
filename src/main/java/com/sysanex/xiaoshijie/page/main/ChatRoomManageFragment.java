/*
 * Dialog listing either a room's administrators or its blacklist, chosen by the "black" argument,
 * with a "creator" flag passed on to the list. The arguments are read in onCreate, so the
 * newInstance factories are how the mode is set. onCreateView then sets the title and list mode
 * from them. Tapping a member closes this dialog and opens an InfoCardFragment through the
 * app-wide FragmentManager. The list's cancel action calls RoomRepository.cancelRoomMemberRole for
 * the cached room id and closes the dialog on success.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.chat.view.ChatRoomManageList;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;

import java.util.List;

import timber.log.Timber;

/**
 * 聊天室管理/黑名单
 */
public class ChatRoomManageFragment extends DialogFragment {

    private TextView mChatRoomManageTitle;
    private ChatRoomManageList mChatRoomManageList;

    /**
     * True shows the blacklist and false the admin list; it also picks which cancel method handles
     * a cancel click.
     */
    private boolean mBlack;
    /**
     * Passed to the list through setCreator; it reads as false when the argument is absent.
     */
    private boolean mCreator;

    /**
     * The one-argument factory leaves out "creator", so onCreate reads it as false.
     */
    public static ChatRoomManageFragment newInstance(boolean black) {
        Bundle args = new Bundle();
        args.putBoolean("black", black);
        ChatRoomManageFragment fragment = new ChatRoomManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ChatRoomManageFragment newInstance(boolean black, boolean creator) {
        Bundle args = new Bundle();
        args.putBoolean("black", black);
        args.putBoolean("creator", creator);
        ChatRoomManageFragment fragment = new ChatRoomManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both flags stay false, which means admin-list mode without creator.
        Bundle args = getArguments();
        if (args != null) {
            mBlack = args.getBoolean("black", false);
            mCreator = args.getBoolean("creator", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_manage_frag, container, false);

        mChatRoomManageList = view.findViewById(R.id.chat_room_manage_list);
        mChatRoomManageTitle = view.findViewById(R.id.chat_room_manage_title);

        View chatRoomManageMask = view.findViewById(R.id.chat_room_manage_mask);
        chatRoomManageMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });

        // Title and list mode both follow mBlack, so they always describe the same list.
        mChatRoomManageTitle.setText(mBlack ? R.string.blacklist : R.string.admin);
        mChatRoomManageList.setMode(mBlack);
        mChatRoomManageList.setCreator(mCreator);

        mChatRoomManageList.setOnItemClickListener(new OnItemClickListener<QueueMember>() {
            @Override
            public void onItemClicked(QueueMember model, int pos) {
                String account = UserInfoCache.getInstance().getAccount();
                String dst = model.getAccount();
                // Both the viewer's own account and the tapped member's account must be non-empty
                // to open the card.
                if (!TextUtils.isEmpty(account) &&
                        !TextUtils.isEmpty(dst)) {
                    InfoCardFragment fragment = InfoCardFragment.newInstance(model, account, dst);
                    // When no FragmentManager is available, nothing happens and this dialog stays
                    // open.
                    FragmentManager fm = ContextManager.getInstance().getFragmentManager();
                    if (fm != null) {
                        // This dialog is closed before the member card is shown.
                        DialogUtil.dismissDialog(getSelf());
                        DialogUtil.showDialog(fragment, fm, false);
                    }
                }
            }
        });

        // The cancel action is routed by mBlack to the blacklist or admin removal path.
        mChatRoomManageList.setCancelClickListener(new ChatRoomManageList.CancelClickListener() {
            @Override
            public void onCancelClicked(String uid) {
                if (mBlack) {
                    cancelBlack(uid);
                } else {
                    cancelManage(uid);
                }
            }
        });

        return view;
    }

    /**
     * Removes the member's role in the room cached by RoomInfoCache. It is skipped when the room
     * id or account is empty; a failure is only logged and leaves the dialog open.
     */
    private void cancelManage(String dst) {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId) &&
                !TextUtils.isEmpty(dst)) {
            RoomRepository.getInstance().cancelRoomMemberRole(roomId, dst, new ListCallback<Void>() {
                @Override
                public void onSuccess(List<Void> data) {
                    Timber.d("to manage suc");
                    AppToast.show("设置成功");
                    DialogUtil.dismissDialog(getSelf());
                }

                @Override
                public void onFailed(int code, String error) {
                    Timber.d("to manage error: %s", error);
                }
            });
        }
    }

    /**
     * Lifts the member's blacklist role through cancelRoomMemberRole for the cached room. An empty
     * room id or account skips the call; a failure is only logged.
     */
    private void cancelBlack(String dst) {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId) &&
                !TextUtils.isEmpty(dst)) {
            RoomRepository.getInstance().cancelRoomMemberRole(roomId, dst, new ListCallback<Void>() {
                @Override
                public void onSuccess(List<Void> data) {
                    Timber.d("to black suc");
                    AppToast.show("设置成功");
                    DialogUtil.dismissDialog(getSelf());
                }

                @Override
                public void onFailed(int code, String error) {
                    Timber.d("to black error: %s", error);
                }
            });
        }
    }

    /**
     * Gives the anonymous listeners a reference to this fragment for DialogUtil, since "this"
     * inside them refers to the listener.
     */
    private DialogFragment getSelf() {
        return this;
    }
}
