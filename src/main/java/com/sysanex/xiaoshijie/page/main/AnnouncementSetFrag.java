/*
 * Shows the current room's announcement in a dialog and lets members who pass the admin check edit
 * and save it. When the view is created, the click handlers are wired and the room is read from
 * RoomInfoCache. proPermission then asks the NIM chat-room service for the signed-in user's member
 * record, and its answer switches the layout between an editable field with back and save controls
 * and a read-only text view. Saving checks the text with ForbiddenManager and skips the request
 * when nothing changed. Otherwise it sends a RoomInfo holding only the room id and new text to
 * RoomRepository, then sends a room-info update message on success.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.page.common.ForbiddenManager;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementSetFrag extends BaseFragment {

    private ImageButton mAnnouncementSetBack;
    private TextView mAnnouncementSetMenu;
    /**
     * Editable announcement field for admins; its current text is what the save handler submits.
     */
    private TextInputEditText mAnnouncementSetDes;
    /**
     * Read-only announcement text shown to non-admins in place of the editable field.
     */
    private TextView mAnnouncementSetDes1;

    /**
     * Room snapshot read from RoomInfoCache in onCreateView; when it is null, saving does nothing
     * and the permission lookup is skipped.
     */
    private RoomInfo mRoomInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.announcement_set_frag, container, false);

        mAnnouncementSetBack = view.findViewById(R.id.announcement_set_back);
        mAnnouncementSetMenu = view.findViewById(R.id.announcement_set_menu);
        mAnnouncementSetDes = view.findViewById(R.id.announcement_set_des);
        mAnnouncementSetDes1 = view.findViewById(R.id.announcement_set_des1);

        // Tapping the root view closes the dialog, the same as the back button.
        View mAnnouncementSetRoot = view.findViewById(R.id.announcement_set_root);
        mAnnouncementSetRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });

        mAnnouncementSetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });

        // Save handler: validate, compare with the stored announcement, then submit only when the
        // text differs.
        mAnnouncementSetMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dst = mAnnouncementSetDes.getText().toString();
                // Rejected text stops here with a hint, before the room check or any network call.
                if (!ForbiddenManager.getInstance().valid(dst)) {
                    AppToast.show(R.string.forbidden_invalid_hint);
                    return;
                }
                if (mRoomInfo != null) {
                    // Unchanged text just closes the dialog, so no update request is sent for a
                    // no-op edit.
                    if (Util.equal(mRoomInfo.getAnnouncement(), dst)) {
                        DialogUtil.dismissDialog(getSelf());
                        return;
                    }
                    // A fresh RoomInfo is built so the update object carries only the room id and
                    // the new announcement; its other fields are left at their defaults.
                    RoomInfo param = new RoomInfo();
                    param.setRoomid(mRoomInfo.getRoomid());
                    param.setAnnouncement(dst);
                    RoomRepository.getInstance().updateRoomInfo(param, new ListCallback<Void>() {
                        @Override
                        public void onSuccess(List<Void> data) {
                            AppToast.show(R.string.update_suc);
                            DialogUtil.dismissDialog(getSelf());
                            // The room-info update message is sent only after the repository
                            // reports success.
                            MsgHelper.getInstance().sendChatRoomInfoUpdateMsg();
                        }

                        @Override
                        public void onFailed(int code, String error) {
                            // On failure the error is shown and the dialog stays open, so the
                            // user's edit is still there to retry.
                            AppToast.show(error);
                        }
                    });
                }
            }
        });

        // Read after the listeners are set up; they only run on a later click, so they see this
        // value.
        mRoomInfo = RoomInfoCache.getInstance().getRoomInfo();
        // The lookup is asynchronous; until its callback runs, the views keep the state they were
        // inflated with.
        proPermission();

        return view;
    }

    /**
     * Configures the views by the signed-in account's role in the current room, and returns
     * silently when there is no account or no room id.
     */
    private void proPermission() {
        String uid = UserInfoCache.getInstance().getAccount();
        if (uid == null) {
            return;
        }
        if (mRoomInfo == null || mRoomInfo.getRoomid() == null) {
            return;
        }
        // fetchRoomMembersByIds takes a list, so the one account is wrapped, and the first result
        // entry is treated as that account's record.
        List<String> aids = new ArrayList<>(1);
        aids.add(uid);
        NIMClient.getService(ChatRoomService.class)
                .fetchRoomMembersByIds(mRoomInfo.getRoomid(), aids)
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> param) {
                        if (param != null) {
                            // A null or empty result changes nothing, leaving the inflated layout
                            // as is.
                            if (param.size() > 0) {
                                ChatRoomMember member = param.get(0);
                                boolean per = InfoCardFragment.permissionAdmin(member.getMemberType());
                                String announcement = null;
                                if (mRoomInfo != null) {
                                    // A null announcement is turned into empty text by nullToEmpty
                                    // in either branch.
                                    announcement = mRoomInfo.getAnnouncement();
                                }
                                // Admins get the editable field, pre-filled with the announcement,
                                // plus the back and save controls; everyone else gets only the
                                // read-only text.
                                if (per) {
                                    mAnnouncementSetBack.setVisibility(View.VISIBLE);
                                    mAnnouncementSetMenu.setVisibility(View.VISIBLE);
                                    mAnnouncementSetDes.setEnabled(true);
                                    mAnnouncementSetDes.setText(Util.nullToEmpty(announcement));
                                    mAnnouncementSetDes.setVisibility(View.VISIBLE);
                                    mAnnouncementSetDes1.setVisibility(View.GONE);
                                } else {
                                    mAnnouncementSetBack.setVisibility(View.GONE);
                                    mAnnouncementSetMenu.setVisibility(View.GONE);
                                    mAnnouncementSetDes.setEnabled(false);
                                    mAnnouncementSetDes.setVisibility(View.GONE);
                                    mAnnouncementSetDes1.setText(Util.nullToEmpty(announcement));
                                    mAnnouncementSetDes1.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    // A failure code is ignored, so the views keep their inflated state.
                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // Exceptions are shown to the user as a toast of their localized message.
                        if (exception != null) {
                            AppToast.show(exception.getLocalizedMessage());
                        }
                    }
                });
    }
}
