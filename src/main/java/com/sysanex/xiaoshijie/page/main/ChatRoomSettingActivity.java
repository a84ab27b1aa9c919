/*
 * Lets the user edit the room held in RoomInfoCache: its cover image, name, public-screen switch,
 * password lock and background. onCreate binds the views and wires each control, and initView then
 * copies the cached room into them. If the cache holds no room, mRoomInfo stays null and every
 * handler does nothing. Cover and name edits go out to ChooseImgActivity and EnterTextAc and come
 * back through onActivityResult, matched by request codes 7005 and 7006. Every change except the
 * public-screen switch goes through updateRoomInfo as a new RoomInfo that carries only the room id
 * and the changed field, and views change only after the server call succeeds.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.data.base.CommonRepository;
import com.sysanex.xiaoshijie.data.base.ResourceResp;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.common.EnterTextAc;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.ChooseImgActivity;
import com.sysanex.xiaoshijie.view.base.SetToggleView;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;
import com.sysanex.xiaoshijie.view.room.ChatRoomBgList;
import com.sysanex.xiaoshijie.view.room.PasswordVerificationFrag;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class ChatRoomSettingActivity extends BaseActivity {

    private TitleLayout mChatroomSetTitlelayout;
    private LinearLayout mChatRoomSetCoverLayout;/*封面*/
    private CircleImageView mChatRoomSetCover;
    private LinearLayout mChatRoomSetNameLayout;/*群名*/
    private TextView mChatRoomSetName;
    private SetToggleView mChatroomSetTalk; /*禁言*/
    private SetToggleView mChatroomSetPwd; /*房间密码*/
    private ChatRoomBgList mChatroomSetBg;/*背景美化*/
    /**
     * Snapshot of the cached room, taken in initView. The handlers read only its room id, and a
     * successful update changes the views, never this object.
     */
    private RoomInfo mRoomInfo;

    /**
     * Takes no room argument, so the screen edits whatever room RoomInfoCache holds when onCreate
     * runs.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ChatRoomSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_setting_ac);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));

        mChatroomSetTitlelayout = findViewById(R.id.chatroom_set_titlelayout);
        mChatRoomSetCoverLayout = findViewById(R.id.chat_room_set_cover_layout);
        mChatRoomSetCover = findViewById(R.id.chat_room_set_cover);
        mChatRoomSetNameLayout = findViewById(R.id.chat_room_set_name_layout);
        mChatRoomSetName = findViewById(R.id.chat_room_set_name);
        mChatroomSetTalk = findViewById(R.id.chatroom_set_talk);
        mChatroomSetPwd = findViewById(R.id.chatroom_set_pwd);
        mChatroomSetBg = findViewById(R.id.chatroom_set_bg);

        mChatroomSetTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mChatRoomSetCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7005 sends the chosen image path back to the cover-upload branch of
                // onActivityResult.
                ChooseImgActivity.startActivityForResult(getSelf(), 7005);
            }
        });
        mChatRoomSetNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRoomInfo != null) {
                    // The tag holds the raw room name set by initView or by the last successful
                    // rename, so the editor opens filled in with it.
                    String text = (String) mChatRoomSetName.getTag();
                    // Request code 7006 sends the edited text back to the rename branch of
                    // onActivityResult.
                    EnterTextAc.startActivityForResult(getSelf(), text, getString(R.string.chatroom_set_name_hint), 8, 7006);
                }
            }
        });
        mChatroomSetTalk.setOnCheckChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRoomInfo == null) return;
                // The switch still shows its old state here: checked sends 0 and unchecked sends
                // 1. This matches initView, which shows a public_screen of 1 as checked.
                int lockScreen = mChatroomSetTalk.checked()?0:1;
                RoomRepository.getInstance().publicScreenControl(mRoomInfo.getRoomid(), lockScreen, new ListCallback<Void>() {
                    @Override
                    public void onSuccess(List<Void> data) {
                        AppToast.show(R.string.update_suc);
                        // The switch is flipped only here, after success. On failure this code
                        // shows the server message and leaves the switch as it was.
                        mChatroomSetTalk.check(!mChatroomSetTalk.checked());
                        // Sends the same room-info update message that updateRoomInfo sends after
                        // the other settings change.
                        MsgHelper.getInstance().sendChatRoomInfoUpdateMsg();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        AppToast.show(msg);
                    }
                });
            }
        });
        mChatroomSetPwd.setOnCheckChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRoomInfo == null) return;
                // Checked means the room counts as locked, since initView checks the switch when
                // is_lock is null or 1. A tap therefore either unlocks at once or first asks for a
                // new password.
                boolean checked = mChatroomSetPwd.checked();
                if (checked) {
                    RoomInfo roomInfo2 = new RoomInfo();
                    roomInfo2.setRoomid(mRoomInfo.getRoomid());
                    // Unlocking needs no input: it sends is_lock 0 and, on success, clears the
                    // switch and blanks the shown password.
                    roomInfo2.setIs_lock(0);

                    updateRoomInfo(roomInfo2, new ObjectCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            mChatroomSetPwd.check(false);
                            mChatroomSetPwd.setDescription("");
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                        }
                    });
                } else {

                    PasswordVerificationFrag verificationFrag = PasswordVerificationFrag.newInstance(getString(R.string.chatroom_set_pwd),
                            getString(R.string.chatroom_set_pwd_hint), 4);
                    verificationFrag.setPasswordUpdateListener(new PasswordVerificationFrag.PasswordUpdateListener() {
                        @Override
                        public void onPasswordUpdate(final String pass) {
                            RoomInfo roomInfo2 = new RoomInfo();
                            roomInfo2.setRoomid(mRoomInfo.getRoomid());
                            roomInfo2.setIs_lock(1);
                            // The lock flag and the typed password go in one update request.
                            roomInfo2.setPassword(pass);
                            updateRoomInfo(roomInfo2, new ObjectCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    // The dialog closes only on success. After a failure,
                                    // updateRoomInfo has already shown the error toast and the
                                    // dialog stays open for another try.
                                    DialogUtil.dismissDialog(verificationFrag);
                                    // checked was false on this branch, so this checks the switch,
                                    // and the description then shows the new password as plain
                                    // text.
                                    mChatroomSetPwd.check(!checked);
                                    mChatroomSetPwd.setDescription(pass);
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                }
                            });
                        }
                    });
                    DialogUtil.showDialog(verificationFrag,getSupportFragmentManager(),false);
                }
            }
        });
        mChatroomSetBg.setItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClicked(final String bg, int pos) {
                // Picking a background sends only bg_img_url. Beyond the toast from
                // updateRoomInfo, nothing on this screen changes on success.
                if (mRoomInfo != null) {
                    RoomInfo roomInfo2 = new RoomInfo();
                    roomInfo2.setRoomid(mRoomInfo.getRoomid());
                    roomInfo2.setBg_img_url(bg);
                    updateRoomInfo(roomInfo2, new ObjectCallback() {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                        }
                    });
                }
            }
        });
        // Loads mRoomInfo and fills the views. If the cache is empty, every handler above returns
        // without doing anything.
        initView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored. An OK result is expected to carry the "data" string extra:
        // a file path for 7005 and the new name for 7006.
        if (resultCode == RESULT_OK) {
            String stringExtra = data.getStringExtra("data");
            Timber.d("data: %s", stringExtra);
            // Without a cached room there is no room id to update, so both kinds of result are
            // dropped.
            if (mRoomInfo == null) return;
            if (requestCode == 7005) {
                File file = new File(stringExtra);
                // The cover change takes two steps: upload the file as an "image" resource, then
                // store the returned URL as cover_url. A failed upload shows its message and stops
                // there.
                CommonRepository.getInstance().uploadResource("image", file, new ObjectCallback<ResourceResp>() {
                    @Override
                    public void onSuccess(ResourceResp data) {

                        RoomInfo roomInfo2 = new RoomInfo();
                        roomInfo2.setRoomid(mRoomInfo.getRoomid());
                        String url = data.getUrl();
                        roomInfo2.setCover_url(url);
                        updateRoomInfo(roomInfo2, new ObjectCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // The cover view shows the new image only after both the upload
                                // and the update succeed, with default_avatar as the placeholder.
                                ImageLoader.load(getSelf(), url, mChatRoomSetCover, R.drawable.default_avatar);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        AppToast.show(msg);
                    }
                });
            }else if (requestCode == 7006) {
                // An empty name is dropped without any server call or message.
                if (!TextUtils.isEmpty(stringExtra)) {
                    RoomInfo roomInfo2 = new RoomInfo();
                    roomInfo2.setRoomid(mRoomInfo.getRoomid());
                    roomInfo2.setRoom_name(stringExtra);
                    updateRoomInfo(roomInfo2, new ObjectCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            mChatRoomSetName.setText(stringExtra);
                            // Keeps the tag in step with the text so the next edit opens with the
                            // saved name.
                            mChatRoomSetName.setTag(stringExtra);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                        }
                    });
                }
            }

        }
    }

    private void initView() {
        // May be null when the cache holds no room. The text views and switches then keep their
        // layout defaults and the cover load below runs with a null URL.
        mRoomInfo = RoomInfoCache.getInstance().getRoomInfo();
        String cover = null;
        if (mRoomInfo != null) {
            // The name goes into both the text and the tag, and the name editor reads the tag
            // back.
            String roomName = Util.nullToEmpty(mRoomInfo.getRoom_name());
            mChatRoomSetName.setText(roomName);
            mChatRoomSetName.setTag(roomName);

            mChatroomSetTalk.check(mRoomInfo.getPublic_screen() == 1);

            cover = mRoomInfo.getCover_url();
            Integer isLock = mRoomInfo.getIs_lock();
            // A missing is_lock counts as locked, the same rule ChatRoomUtil.proEnterRoom uses to
            // decide whether to ask for a password.
            mChatroomSetPwd.check(isLock == null || isLock == 1);
            // The description shows the stored password itself, or is blank when there is none.
            mChatroomSetPwd.setDescription(Util.nullToEmpty(mRoomInfo.getPassword()));

        }
        ImageLoader.load(getSelf(), cover, mChatRoomSetCover, R.drawable.default_avatar);
    }

    /**
     * Shared by the password, background, cover and name edits. On success it shows the update
     * toast and sends the room-info update message before passing the result to callback. On
     * failure it shows the server message first. callback may be null.
     */
    private void updateRoomInfo(RoomInfo roomInfo, ObjectCallback callback) {
        RoomRepository.getInstance().updateRoomInfo(roomInfo, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> data) {
                AppToast.show(R.string.update_suc);
                MsgHelper.getInstance().sendChatRoomInfoUpdateMsg();
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                AppToast.show(msg);
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }


}
