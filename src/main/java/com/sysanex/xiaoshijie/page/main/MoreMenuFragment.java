/*
 * Builds a bottom menu of room actions as a vertical list of text labels, placed under a
 * translucent mask that closes the dialog when tapped. The first menu depends on whether the
 * current account matches the cached room creator. For anyone else, the NIM chat room service is
 * asked for the user's member type, and the list is rebuilt with the management entries if that
 * type is admin or creator. mDataList is shared with the adapter, so buildMenu clears and refills
 * it in place and then notifies the adapter. A tap on any row dismisses the dialog first and then
 * acts according to the label text.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.page.common.ReportActivity;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 房间“更多”菜单：房间设置、管理员、黑名单(房主和房管)，举报房间(非房主)，最小化，退出房间
 */
public class MoreMenuFragment extends BaseFragment {

    /**
     * Each label is both the text shown in a row and the case key in onItemClick, so editing one
     * string changes the display and the dispatch together.
     */
    private static final String ITEM_SETTING = "房间设置";
    private static final String ITEM_ADMIN = "管理员";
    private static final String ITEM_BLACK = "黑名单";
    private static final String ITEM_REPORT = "举报房间";
    private static final String ITEM_MINIMIZE = "最小化";
    private static final String ITEM_EXIT = "退出房间";
    private static final String ITEM_CANCEL = "取消";

    /**
     * The adapter is given this same list instance, so the menu must be changed in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private final List<String> mDataList = new ArrayList<>();
    private EasyRcvAdapter<String> mAdapter;
    /**
     * True only when the current account equals the cached creator account. It hides the report
     * item and is passed on to the manage dialog.
     */
    private boolean mCreator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View panel = inflater.inflate(R.layout.bottom_menu_dialog, container, false);
        RecyclerView recyclerView = panel.findViewById(R.id.dialog_bottom_menu_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, 1, R.color.divider_black));
        mAdapter = new EasyRcvAdapter<String>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder<String> getHolder(int type) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_menu_dialog_item, null);
                return new EasyRcvHolder<String>(view) {
                    private TextView textView;

                    @Override
                    protected View onCreateView() {
                        textView = (TextView) mView.findViewById(R.id.dialog_bottom_menu_textview);
                        textView.setGravity(Gravity.CENTER);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, final String item) {
                        textView.setText(item);
                        // The listener is set again on every refresh, so a recycled row reports
                        // the label it now shows, not the label it was created with.
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClick(item);
                            }
                        });
                    }
                };
            }
        };
        recyclerView.setAdapter(mAdapter);

        // 上方遮罩，点击关闭
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Semi-transparent black behind both the mask and the panel.
        root.setBackgroundColor(0x66000000);
        View mask = new View(getContext());
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });
        // A height of 0 with weight 1 makes the mask fill all the space the panel leaves, so the
        // panel sits at the bottom and taps above it dismiss the dialog.
        root.addView(mask, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(panel);

        String account = UserInfoCache.getInstance().getAccount();
        // This must be set before buildMenu, because buildMenu reads mCreator to decide whether to
        // add the report item.
        mCreator = Util.equalNonNull(account, RoomInfoCache.getInstance().getCreatorAccount());
        buildMenu(mCreator);
        if (!mCreator) {
            // Creators skip the lookup because they already received the management items.
            fetchPermission(account);
        }
        return root;
    }

    /**
     * 房管的菜单需要查询自己在聊天室中的身份
     */
    private void fetchPermission(String account) {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        // Without a room id or an account, the basic menu stays as it is.
        if (roomId == null || account == null) {
            return;
        }
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, Collections.singletonList(account))
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> members) {
                        // Only one account was requested, so any result other than exactly one
                        // member is ignored.
                        if (members != null && members.size() == 1) {
                            MemberType type = members.get(0).getMemberType();
                            // mCreator stays false here, so an admin gets seven rows: setting,
                            // admin, black list, report, minimize, exit and cancel.
                            if (type == MemberType.ADMIN || type == MemberType.CREATOR) {
                                buildMenu(true);
                            }
                        }
                    }

                    // On failure or exception the basic menu is left unchanged.
                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * A creator gets six rows (three management rows, then minimize, exit and cancel) and a plain
     * member gets four (report, minimize, exit and cancel). Every call rebuilds the list from
     * empty.
     */
    private void buildMenu(boolean manager) {
        mDataList.clear();
        if (manager) {
            mDataList.add(ITEM_SETTING);
            mDataList.add(ITEM_ADMIN);
            mDataList.add(ITEM_BLACK);
        }
        if (!mCreator) {
            mDataList.add(ITEM_REPORT);
        }
        mDataList.add(ITEM_MINIMIZE);
        mDataList.add(ITEM_EXIT);
        mDataList.add(ITEM_CANCEL);
        // The adapter does not exist yet if this is called before the adapter is created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onItemClick(String item) {
        // The activity is read before the dialog is dismissed, so the steps below still have it
        // even if dismissal detaches the fragment.
        Activity activity = getActivity();
        // Every row closes the menu, including cancel, which then falls through to default.
        DialogUtil.dismissDialog(getSelf());
        if (activity == null) {
            return;
        }
        // This FragmentManager comes from ContextManager, not from this fragment, which is being
        // dismissed.
        FragmentManager fm = ContextManager.getInstance().getFragmentManager();
        switch (item) {
            case ITEM_SETTING:
                ChatRoomSettingActivity.startActivity(activity);
                break;
            case ITEM_ADMIN:
            // Both rows open the same manage dialog. The first argument is true only for the black
            // list row.
            case ITEM_BLACK:
                if (fm != null) {
                    DialogUtil.showDialog(ChatRoomManageFragment.newInstance(ITEM_BLACK.equals(item), mCreator), fm);
                }
                break;
            case ITEM_REPORT:
                ReportActivity.startActivity(activity, ReportActivity.TYPE_ROOM, RoomInfoCache.getInstance().getRoomId());
                break;
            case ITEM_MINIMIZE:
                // If the host is not a RoomDetailActivity, minimize and exit do nothing.
                if (activity instanceof RoomDetailActivity) {
                    ((RoomDetailActivity) activity).minimize();
                }
                break;
            case ITEM_EXIT:
                if (activity instanceof RoomDetailActivity) {
                    ((RoomDetailActivity) activity).exit();
                }
                break;
            default:
                break;
        }
    }
}
