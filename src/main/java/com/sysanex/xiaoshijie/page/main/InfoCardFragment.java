/*
 * Shows a dialog card with one account's profile inside a chat room and offers actions on that
 * account. newInstance packs the viewer's account, the shown account and an optional queue member
 * into string arguments, and onCreate reads them back. onCreateView starts a profile fetch from
 * the user repository and a member fetch from the chat room service for the cached room, then
 * wires the common buttons. The profile callback fills the header, follow state and navigation
 * buttons. The member callback uses both members' roles and the chair queue to choose which
 * management items go into the grid. Both paths share mOtherInfo, which the gift button reads, and
 * each completed action dismisses the card.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueInfo;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.chat.view.InfoCardItem1;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.follow.FollowRepository;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.page.common.ReportActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.room.CharmLevelView;
import com.sysanex.xiaoshijie.view.room.GenderView;
import com.sysanex.xiaoshijie.view.room.IDView;
import com.sysanex.xiaoshijie.view.room.PropertyLevelView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * info card
 */
public class InfoCardFragment extends DialogFragment {

    private ConstraintLayout mInfoCardMainLayout;
    /**
     * Grid that receives the management items built by proContainer and proOfflineContainer,
     * always through addView.
     */
    private GridLayout mInfoCardManagContainer;
    private ImageButton mInfoCardSendGift;
    private ImageButton mInfoCardPrivateMsg;
    private ImageButton mInfoCardFindHim;
    private ImageButton mInfoCardClose;
    private TextView mInfoCardHome;
    private TextView mInfoCardWatch;
    private TextView mInfoCardNick;
    private PropertyLevelView mInfoCardProperty;
    private CharmLevelView mInfoCardCharm;
    private IDView mInfoCardId;
    private GenderView mInfoCardGender;
    private TextView mInfoCardConstellation;
    private CircleImageView mInfoCardAvatar;
    private MaterialButton mInfoCardReport;

    /**
     * The viewer's account and the shown account. When Util.equalNonNull finds them equal, the
     * gift, message, find and follow controls are hidden.
     */
    private String mSelfAccount;
    private String mOtherAccount;
    /**
     * Room member records of the two accounts, filled by the member fetch. mOtherInfo stays null
     * while the shown account is not found in the current room, until a gift tap builds one from
     * the profile.
     */
    private ChatRoomMember mSelfInfo;
    private ChatRoomMember mOtherInfo;
    private QueueMember mQueueMember;
    /**
     * Follow state of the shown account. It is set from the profile's is_follow and flipped by
     * WatchCallback on success, and the follow button reads it at each tap to choose between
     * follow and unfollow.
     */
    private boolean mWatch;

    /**
     * Arguments carry only strings, so the queue member travels in its toString form and onCreate
     * rebuilds it with the QueueMember string constructor. A null queue member leaves the key
     * absent.
     */
    public static InfoCardFragment newInstance(QueueMember queueMember, String selfAccount, String otherAccount) {
        Bundle bundle = new Bundle();
        bundle.putString("self_account", selfAccount);
        bundle.putString("other_account", otherAccount);
        if (queueMember != null)
            bundle.putString("queue_member", queueMember.toString());
        InfoCardFragment infoCardFragment = new InfoCardFragment();
        infoCardFragment.setArguments(bundle);
        return infoCardFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every account field stays null, and proUserInfoUI then skips its
        // fetch.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSelfAccount = arguments.getString("self_account");
            mOtherAccount = arguments.getString("other_account");
            String queueMember = arguments.getString("queue_member");
            // The queue member is rebuilt only when newInstance stored one.
            if (queueMember != null)
                this.mQueueMember = new QueueMember(queueMember);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.info_card_frag, container, false);
        mInfoCardMainLayout = root.findViewById(R.id.info_card_main_layout);
        mInfoCardManagContainer = root.findViewById(R.id.info_card_manag_container);
        mInfoCardSendGift = root.findViewById(R.id.info_card_send_gift);
        mInfoCardPrivateMsg = root.findViewById(R.id.info_card_private_msg);
        mInfoCardFindHim = root.findViewById(R.id.info_card_find_him);
        mInfoCardClose = root.findViewById(R.id.info_card_close);
        mInfoCardHome = root.findViewById(R.id.info_card_home);
        mInfoCardWatch = root.findViewById(R.id.info_card_watch);
        mInfoCardNick = root.findViewById(R.id.info_card_nick);
        mInfoCardProperty = root.findViewById(R.id.info_card_property);
        mInfoCardCharm = root.findViewById(R.id.info_card_charm);
        mInfoCardId = root.findViewById(R.id.info_card_id);
        mInfoCardGender = root.findViewById(R.id.info_card_gender);
        mInfoCardConstellation = root.findViewById(R.id.info_card_constellation);
        mInfoCardAvatar = root.findViewById(R.id.info_card_avatar);
        mInfoCardReport = root.findViewById(R.id.info_card_report);
        // The close button and a tap anywhere on the root both dismiss the card. A tap on a child
        // view that has its own listener is handled by that listener instead.
        mInfoCardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });
        // The two fetches complete later on callbacks, so proCommonUI runs before either result is
        // in. Its gift listener therefore reads mOtherInfo at click time, not now.
        proUserInfoUI();
        proPermission();
        proCommonUI();
        return root;
    }

    private void proCommonUI() {
        // Util.equalNonNull serves as the own-card test here. When it is true, the three social
        // buttons are hidden and get no listeners.
        boolean equalNonNull = Util.equalNonNull(mSelfAccount, mOtherAccount);
        if (equalNonNull) {
            mInfoCardSendGift.setVisibility(View.GONE);
            mInfoCardPrivateMsg.setVisibility(View.GONE);
            mInfoCardFindHim.setVisibility(View.GONE);
        } else {
            mInfoCardSendGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mOtherInfo is null if the member fetch has not returned, found the shown
                    // account absent, or never ran because no room was cached. The offline path
                    // then fills it from the profile.
                    if (mOtherInfo == null) {
                        proOfflineSendGift();
                    } else {
                        proOnlineSendGift();
                    }
                }
            });
            mInfoCardPrivateMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity currentActivity = ContextManager.getInstance().getCurrentActivity();
                    // Starting the private session needs a live activity from ContextManager.
                    // Without one the tap does nothing and the card stays open.
                    if (currentActivity != null && !TextUtils.isEmpty(mOtherAccount)) {
                        DialogUtil.dismissDialog(getSelf());
                        NimUIKit.startP2PSession(currentActivity, mOtherAccount);
                    }
                }
            });
            mInfoCardSendGift.setVisibility(View.VISIBLE);
            mInfoCardPrivateMsg.setVisibility(View.VISIBLE);
            mInfoCardFindHim.setVisibility(View.VISIBLE);
        }
        mInfoCardReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty shown account makes the report tap do nothing.
                if (!TextUtils.isEmpty(mOtherAccount)) {
                    ReportActivity.startActivity(getSelf(),0, mOtherAccount);
                }
            }
        });
    }

    /**
     * Opens the gift sheet from mOtherInfo, which both click paths make non-null before calling;
     * the offline path builds it first. Without a fragment manager from ContextManager nothing
     * happens and the card stays open.
     */
    private void proOnlineSendGift() {
        FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
        if (fragmentManager != null) {
            DialogUtil.dismissDialog(getSelf());
            // Gender defaults to 1 when the member has no extension or no gender key. A present
            // value is parsed from its string form, so 2 becomes 2, and a non-numeric value throws
            // NumberFormatException.
            int gender = 1;
            Map<String, Object> extension = mOtherInfo.getExtension();
            if (extension != null) {
                Object o = extension.get("gender");
                if (o != null) {
                    gender = Integer.parseInt(o.toString());
                }
            }
            DialogUtil.showDialog(SendGiftFrag.newInstance(mOtherAccount, mOtherInfo.getNick(), mOtherInfo.getAvatar(),gender) , fragmentManager);
        }
    }

    /**
     * Fetches the profile and copies avatar, nick and gender into a new room member, then
     * continues on the online path. Because mOtherInfo is now set, a later gift tap skips this
     * fetch. A null profile does nothing, and a failure shows the server message.
     */
    private void proOfflineSendGift() {
        UserRepository.getInstance().getTargetInfo(mOtherAccount, new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                if (data != null) {
                    mOtherInfo = new ChatRoomMember();
                    mOtherInfo.setAvatar(data.getAvatar());
                    mOtherInfo.setNick(data.getNick());
                    Map<String, Object> map = new HashMap<>();
                    // The gender goes under the same extension key that proOnlineSendGift reads. A
                    // null gender is stored as null, which proOnlineSendGift treats like a missing
                    // key and so keeps its default of 1.
                    map.put("gender", data.getGender());
                    mOtherInfo.setExtension(map);
                    proOnlineSendGift();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                AppToast.show(msg);
            }
        });
    }

    /**
     * Loads the shown account's profile and fills the header from it. The follow, find and home
     * buttons are wired inside the callback because their clicks need the profile data. With a
     * null mOtherAccount none of this runs and those buttons get no listeners here.
     */
    private void proUserInfoUI() {
        if (mOtherAccount != null) {
            UserRepository.getInstance().getTargetInfo(mOtherAccount, new ObjectCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    // The card may have been closed before the profile arrived.
                    if (data != null && isAdded()) {
                        mInfoCardNick.setText(data.getNick());
                        ImageLoader.load(getSelf(), data.getAvatar(), mInfoCardAvatar, R.drawable.default_avatar);
                        String liang = data.getLianghao();
                        // A non-empty lianghao is shown and flags the ID view through
                        // setLiang(true). Otherwise the plain number is shown with
                        // setLiang(false).
                        mInfoCardId.setLiang(!TextUtils.isEmpty(liang));
                        String show = TextUtils.isEmpty(liang) ? data.getNumber() : liang;
                        mInfoCardId.setData(Util.nullToEmpty(show));
                        Integer gender = data.getGender();
                        // Only gender 2 gives false. Null, 1 or any other value gives true, so a
                        // profile with no gender is drawn the same as gender 1.
                        boolean g = (gender == null || gender != 2);
                        mInfoCardGender.setGender(g);
                        mInfoCardGender.setBirth(data.getBirth());
                        mInfoCardConstellation.setText(data.getConstellation());
                        Integer charmLevel = data.getCharm_level();
                        // A missing level leaves that level view untouched.
                        if (charmLevel != null) {
                            mInfoCardCharm.setLevel(charmLevel);
                        }
                        Integer wealthLevel = data.getWealth_level();
                        if (wealthLevel != null) {
                            mInfoCardProperty.setLevel(wealthLevel);
                        }
                        if (Util.equalNonNull(mSelfAccount, mOtherAccount)) {
                            mInfoCardWatch.setVisibility(View.GONE);
                        } else {
                            Integer is_follow = data.getIs_follow();
                            // Only is_follow equal to 1 counts as followed; null or 0 counts as
                            // not followed.
                            mWatch = is_follow != null && is_follow == 1;
                            updateWatchUI(mWatch);
                            mInfoCardWatch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Requests the opposite of mWatch. mWatch changes only when
                                    // the follow call succeeds, so a failed call leaves both the
                                    // label and the state as they were.
                                    watch(mOtherAccount, !mWatch);
                                }
                            });
                            mInfoCardWatch.setVisibility(View.VISIBLE);
                        }
                        mInfoCardFindHim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads enter_room from the captured profile at click time and
                                // parses it as JSON into EnterRoomBean. A room id equal to the
                                // cached current room id shows the in-room toast, and a different
                                // non-empty id switches rooms through ChatRoomMinimizeManager.
                                // Empty text, a null bean or an empty room id all fall through to
                                // the not-in-room toast.
                                String roomInfo = data.getEnter_room();
                                if (!TextUtils.isEmpty(roomInfo)) {
                                    UserInfo.EnterRoomBean information = JsonUtil.fromJson(roomInfo, UserInfo.EnterRoomBean.class);
                                    if (information != null) {
                                        String roomid = information.getRoomid();
                                        if (!TextUtils.isEmpty(roomid)) {
                                            boolean equalNonNull = Util.equalNonNull(roomid, RoomInfoCache.getInstance().getRoomId());
                                            if (equalNonNull)
                                                AppToast.show(R.string.info_card_user_in_room);
                                            else
                                                ChatRoomMinimizeManager.getInstance().enterNewRoom(roomid);
                                            // Returning here means the not-in-room toast below is
                                            // reached only when no room id was found.
                                            return;
                                        }
                                    }
                                }
                                AppToast.show(R.string.info_card_user_not_in_room);
                            }
                        });
                        mInfoCardHome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PersonalCenterActivity.startActivity(getSelf(),false,mOtherAccount);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    AppToast.show(msg);
                }
            });
        }
    }

    /**
     * Sets only the label. The click listener stays as it is and reads mWatch anew on each tap.
     */
    private void updateWatchUI(boolean watched) {
        mInfoCardWatch.setText(watched ? R.string.watched : R.string.info_card_watch);
    }

    private void proPermission() {
        // Without a cached room id no management items are added. Otherwise both accounts are
        // fetched from the chat room, and the code matches the first entry against mSelfAccount to
        // tell the two apart instead of relying on the result order.
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            List<String> accounts = new ArrayList<>();
            accounts.add(mSelfAccount);
            accounts.add(mOtherAccount);
            NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, accounts).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                @Override
                public void onSuccess(List<ChatRoomMember> param) {
                    Timber.d("fetch member suc");
                    // Callbacks can arrive after the dialog is gone. A dismissed card is removed,
                    // not detached, so isAdded is what tells. Returning here also skips addRecord.
                    if (!isAdded())
                        return;
                    if (param != null) {
                        // Two entries mean both accounts are in the room, so the full management
                        // set is built. One entry that is the viewer means the shown account is
                        // absent, so the reduced offline set is built. One entry that is the shown
                        // account, or an empty list, builds nothing.
                        if (param.size() == 2) {
                            ChatRoomMember first = param.get(0);
                            if (mSelfAccount.equals(first.getAccount())) {
                                mSelfInfo = first;
                                mOtherInfo = param.get(1);
                            } else {
                                mSelfInfo = param.get(1);
                                mOtherInfo = first;
                            }
                            proContainer();
                        } else if (param.size() == 1) {
                            ChatRoomMember first = param.get(0);
                            if (mSelfAccount.equals(first.getAccount())) {
                                mSelfInfo = first;
                                proOfflineContainer();
                            }
                        }
                    }
                    // Runs after each successful fetch while the card is added, including when no
                    // items were built.
                    addRecord();
                }

                @Override
                public void onFailed(int code) {
                    // A failure or exception is only logged. The grid stays empty and the rest of
                    // the card still works.
                    Timber.d("fetch member fail: %d", code);
                }

                @Override
                public void onException(Throwable exception) {
                    Timber.d("fetch member error: %s", exception == null ? null : exception.getLocalizedMessage());
                }
            });
        }
    }

    private void proOfflineContainer() {
        // Builds admin items for a shown account that is not in the room. Nothing is built when
        // that account is the room creator. The shown account has no member record here, so each
        // item checks only that the viewer is admin or creator.
        boolean equalNonNull = Util.equalNonNull(RoomInfoCache.getInstance().getCreatorAccount(), mOtherAccount);
        if (!equalNonNull) {
            MemberType myMemberType = mSelfInfo.getMemberType();
            QueueInfo otherQueueInfo = null;
            // whether otherQueueInfo has already been looked up
            boolean queueInfoFetched = false;
            RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
            if (roomInfo != null) {
                Integer open_charm = roomInfo.getOpen_charm();
                // The charm-clear item exists only when the room's open_charm is 1; a null value
                // counts as off.
                boolean isOpenUniversal = (open_charm != null && open_charm == 1);
                if (isOpenUniversal) {
                    otherQueueInfo = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().otherOnChair(mOtherAccount);

                    if (permissionAdmin(myMemberType)) {
                        InfoCardItem1 item = new InfoCardItem1(getContext());
                        item.setText(getString(R.string.chair_clear_charm));
                        QueueInfo finalOtherQueueInfo = otherQueueInfo;
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The queue entry was captured when the card opened. If the shown
                                // account was not on a chair then, the tap only dismisses;
                                // otherwise the entry's charm is zeroed and the whole entry is
                                // sent back through updateQueue.
                                if (finalOtherQueueInfo != null) {
                                    finalOtherQueueInfo.setCharmValue(0);
                                    ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().updateQueue(finalOtherQueueInfo);
                                }
                                DialogUtil.dismissDialog(getSelf());
                            }
                        });
                        addView(item);
                    }
                    // otherOnChair runs at most once per build. Later blocks reuse otherQueueInfo
                    // even when it is null, so this flag, not null, marks whether the lookup
                    // already happened.
                    queueInfoFetched = true;
                }
            }
            if (permissionAdmin(myMemberType)) {
                InfoCardItem1 item = new InfoCardItem1(getContext());
                if (!queueInfoFetched) {
                    otherQueueInfo = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().otherOnChair(mOtherAccount);
                    queueInfoFetched = true;
                }
                // The label and branch are fixed from the chair state when the card opened, but
                // the click recomputes the account's chair indexes. A stale state therefore shows
                // a toast instead of acting: a card labelled as on-chair whose account has no
                // indexes left shows chair_already_off.
                boolean OnChair = otherQueueInfo != null;
                if (OnChair) {
                    item.setText("抱下麦");
                } else {
                    item.setText("抱上麦");
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Integer> indexes = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().getAllOtherIndex(mOtherAccount);
                        if (OnChair) {
                            if (indexes != null && indexes.size() != 0) {
                                ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().hugOffChair(indexes);
                            } else {
                                AppToast.show(R.string.chair_already_off);
                            }
                        } else {
                            if (indexes != null && indexes.size() != 0) {
                                AppToast.show(R.string.chair_already_on);
                            } else {
                                MsgHelper.getInstance().sendInviteChairMsg(mOtherAccount, -1);
                            }
                        }
                        DialogUtil.dismissDialog(getSelf());
                    }
                });
                addView(item);
            }

            if (permissionAdmin(myMemberType)) {
                InfoCardItem1 item = new InfoCardItem1(getContext());
                boolean selfBeMuted = false;
                if (!queueInfoFetched) {
                    otherQueueInfo = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().otherOnChair(mOtherAccount);
                }
                // A volume of 1 picks the first label and makes the click pass false to
                // beMuteChair. Any other volume, or no chair entry, passes true. The success toast
                // is shown at once without waiting for a result.
                selfBeMuted = otherQueueInfo != null && otherQueueInfo.getVolume() == 1;
                boolean finalSelfBeMuted = selfBeMuted;
                if (finalSelfBeMuted) {
                    item.setText("取消关麦");
                } else {
                    item.setText("关麦");
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().beMuteChair(mOtherAccount, !finalSelfBeMuted);
                        AppToast.show("设置成功");
                        DialogUtil.dismissDialog(getSelf());
                    }
                });
                addView(item);
            }
        }
    }

    /**
     * Builds the full item set when both accounts are in the room, using both member roles and the
     * shown account's chair entry. Each item has its own gate, and they are added in a fixed
     * order: charm clear, own off-chair, admin toggle, chair move, mute, block, kick.
     */
    private void proContainer() {
        QueueInfo otherQueueInfo = null;
        // whether otherQueueInfo has already been looked up
        boolean queueInfoFetched = false;
        RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
        if (roomInfo != null) {
            Integer open_charm = roomInfo.getOpen_charm();
            boolean isOpenUniversal = (open_charm != null && open_charm == 1);
            if (isOpenUniversal) {
                otherQueueInfo = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().otherOnChair(mOtherAccount);

                MemberType myMemberType = mSelfInfo.getMemberType();
                MemberType otherMemberType = mOtherInfo.getMemberType();
                boolean equalNonNull = mSelfAccount.equals(mOtherAccount);
                // Charm clear shows when viewing one's own card while on a chair, or when the
                // viewer is admin or creator and the other holds an admin or ordinary role.
                // Example: viewer ADMIN with other NORMAL gives condition2 true, while a NORMAL
                // viewer gives false for any other role.
                boolean condition = equalNonNull && otherQueueInfo != null;
                boolean condition2 = !equalNonNull && (permissionAdmin(otherMemberType) && permissionAdmin(myMemberType) ||
                        permissionNormal(otherMemberType) && permissionAdmin(myMemberType));

                if (condition || condition2) {
                    InfoCardItem1 item = new InfoCardItem1(getContext());
                    item.setText(getString(R.string.chair_clear_charm));
                    QueueInfo finalOtherQueueInfo = otherQueueInfo;
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (finalOtherQueueInfo != null) {
                                finalOtherQueueInfo.setCharmValue(0);
                                ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().updateQueue(finalOtherQueueInfo);
                            }
                            DialogUtil.dismissDialog(getSelf());
                        }
                    });
                    addView(item);
                }
                queueInfoFetched = true;
            }
        }

        // The off-chair item appears only on one's own card, and only when one's own chair entry
        // is found.
        boolean selfOnChair = false;
        boolean equalNonNull = mSelfAccount.equals(mOtherAccount);
        if (equalNonNull) {
            if (!queueInfoFetched) {
                otherQueueInfo = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().otherOnChair(mOtherAccount);
                queueInfoFetched = true;
            }
            selfOnChair = otherQueueInfo != null;
        }
        if (selfOnChair) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            item.setText(getString(R.string.chatroom_offchair));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().offChair();
                    DialogUtil.dismissDialog(getSelf());
                }
            });
            addView(item);
        }

        MemberType myMemberType = mSelfInfo.getMemberType();
        MemberType otherMemberType = mOtherInfo.getMemberType();

        boolean equalMyRole = !mSelfAccount.equals(mOtherAccount);
        // Only the creator viewing someone else gets the admin toggle. The label and call are
        // fixed from the role at open time: an ADMIN other gets cancelRoomMemberRole, and any
        // other role gets setRoomMemberRole with 1.
        if (equalMyRole && myMemberType == MemberType.CREATOR) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            boolean admin = otherMemberType == MemberType.ADMIN;
            if (admin) {
                item.setText("取消房管");
            } else {
                item.setText("设为房管");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roomId = RoomInfoCache.getInstance().getRoomId();
                    // With no cached room id the tap does nothing. On failure the server message
                    // is shown, and the card stays open in both cases.
                    if (!TextUtils.isEmpty(roomId)) {
                        if (admin) {
                            RoomRepository.getInstance().cancelRoomMemberRole(roomId, mOtherAccount, new ListCallback<Void>() {
                                @Override
                                public void onSuccess(List<Void> data) {
                                    AppToast.show("设置成功");
                                    DialogUtil.dismissDialog(getSelf());
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    AppToast.show(msg);
                                }
                            });
                        } else {
                            RoomRepository.getInstance().setRoomMemberRole(roomId, mOtherAccount, 1, new ListCallback<Void>() {
                                @Override
                                public void onSuccess(List<Void> data) {
                                    AppToast.show("设置成功");
                                    DialogUtil.dismissDialog(getSelf());
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    AppToast.show(msg);
                                }
                            });
                        }
                    }
                }
            });
            addView(item);
        }

        // Same role test as condition2 above but without the open_charm gate. Example: viewer
        // CREATOR with other ADMIN gives true, and viewer ADMIN with other CREATOR also gives
        // true, since permissionAdmin covers CREATOR.
        boolean condition = equalMyRole && (permissionNormal(otherMemberType) && permissionAdmin(myMemberType)
                || permissionAdmin(otherMemberType) && permissionAdmin(myMemberType));
        if (condition) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            if (!queueInfoFetched) {
                otherQueueInfo = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().otherOnChair(mOtherAccount);
                queueInfoFetched = true;
            }
            boolean OnChair = otherQueueInfo != null;

            if (OnChair) {
                item.setText("抱下麦");
            } else {
                item.setText("抱上麦");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> indexes = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().getAllOtherIndex(mOtherAccount);
                    if (OnChair) {
                        if (indexes == null || indexes.size() == 0) {
                            AppToast.show(R.string.chair_already_off);
                        } else {
                            ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().hugOffChair(indexes);
                        }
                    } else {
                        if (indexes != null && indexes.size() != 0) {
                            AppToast.show(R.string.chair_already_on);
                        } else {
                            MsgHelper.getInstance().sendInviteChairMsg(mOtherAccount, -1);
                        }
                    }
                    DialogUtil.dismissDialog(getSelf());
                }
            });
            addView(item);
        }

        boolean condition2 = equalMyRole && (permissionNormal(otherMemberType) && permissionAdmin(myMemberType)
                || permissionAdmin(otherMemberType) && permissionAdmin(myMemberType));
        if (condition2) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            if (!queueInfoFetched) {
                otherQueueInfo = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().otherOnChair(mOtherAccount);
            }

            // Same volume rule as the offline card: a volume of 1 makes the click pass false to
            // beMuteChair, and anything else passes true.
            boolean selfBeMuted = otherQueueInfo != null && otherQueueInfo.getVolume() == 1;
            if (selfBeMuted) {
                item.setText("取消关麦");
            } else {
                item.setText("关麦");
            }
            boolean finalSelfBeMuted = selfBeMuted;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().beMuteChair(mOtherAccount, !finalSelfBeMuted);
                    AppToast.show("设置成功");
                    DialogUtil.dismissDialog(getSelf());
                }
            });
            addView(item);
        }

        boolean condition3 = equalMyRole && (permissionNormal(otherMemberType) && permissionAdmin(myMemberType)
                || permissionAdmin(otherMemberType) && permissionAdmin(myMemberType));
        if (condition3) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            // The block state is read from the member record at open time. Blocked picks
            // cancelRoomMemberRole, and not blocked picks setRoomMemberRole with 0, both for the
            // cached room id.
            boolean inBlackList = mOtherInfo.isInBlackList();
            if (inBlackList) {
                item.setText("取消拉黑");
            } else {
                item.setText("拉黑");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roomId = RoomInfoCache.getInstance().getRoomId();
                    if (!TextUtils.isEmpty(roomId)) {
                        if (inBlackList) {
                            RoomRepository.getInstance().cancelRoomMemberRole(roomId, mOtherAccount, new ListCallback<Void>() {
                                @Override
                                public void onSuccess(List<Void> data) {
                                    AppToast.show("设置成功");
                                    DialogUtil.dismissDialog(getSelf());
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    AppToast.show(msg);
                                }
                            });
                        } else {
                            RoomRepository.getInstance().setRoomMemberRole(roomId, mOtherAccount, 0, new ListCallback<Void>() {
                                @Override
                                public void onSuccess(List<Void> data) {
                                    AppToast.show("设置成功");
                                    DialogUtil.dismissDialog(getSelf());
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    AppToast.show(msg);
                                }
                            });
                        }
                    }
                }
            });
            addView(item);
        }
        // Kick uses permissionBigger instead of the shared role test. An admin cannot kick another
        // admin or the creator, while the creator can kick anyone. Kick failures are only logged
        // and the card stays open.
        if (!mSelfAccount.equals(mOtherAccount) && permissionBigger()) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            item.setText("踢出房间");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roomId = RoomInfoCache.getInstance().getRoomId();
                    if (!TextUtils.isEmpty(roomId)) {
                        NIMClient.getService(ChatRoomService.class).kickMember(roomId, mOtherAccount, null).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                Timber.d("kick suc");
                                AppToast.show("踢出成功");
                                DialogUtil.dismissDialog(getSelf());
                            }

                            @Override
                            public void onFailed(int code) {
                                Timber.d("kick fail: %d", code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Timber.d("kick error: %s", exception == null ? null : exception.getLocalizedMessage());
                            }
                        });
                    }
                }
            });
            addView(item);
        }
    }

    /**
     * Worked cases: viewer ADMIN with other NORMAL gives true, and viewer ADMIN with other ADMIN
     * gives false. Viewer CREATOR gives true for any other role, including CREATOR.
     */
    private boolean permissionBigger() {
        MemberType myType = mSelfInfo.getMemberType();
        return permissionNormal(mOtherInfo.getMemberType()) && permissionAdmin(myType) || myType == MemberType.CREATOR;
    }

    /**
     * Groups LIMITED, NORMAL, GUEST and ANONYMOUS as the ordinary roles an admin may manage. A
     * null type gives false here and in permissionAdmin.
     */
    public static boolean permissionNormal(MemberType type) {
        return type == MemberType.LIMITED || type == MemberType.NORMAL || type == MemberType.GUEST || type == MemberType.ANONYMOUS;
    }

    public static boolean permissionAdmin(MemberType type) {
        return type == MemberType.ADMIN || type == MemberType.CREATOR;
    }

    /**
     * Handles a follow or unfollow reply, holding the requested state. On success it toggles
     * mWatch, sets the label to the requested state and, if the current activity is a
     * RoomDetailActivity, updates that screen's follow display to match. On failure it shows the
     * server message and changes nothing.
     */
    private class WatchCallback implements ListCallback<Void> {

        private boolean mTempWatch;
        public WatchCallback(boolean tempWatch) {
            mTempWatch = tempWatch;
        }

        @Override
        public void onSuccess(List<Void> data) {
            mWatch = !mWatch;
            updateWatchUI(mTempWatch);
            Activity currentActivity = ContextManager.getInstance().getCurrentActivity();
            if (currentActivity != null && currentActivity instanceof RoomDetailActivity) {
                ((RoomDetailActivity)currentActivity).updateWatchUI(mTempWatch);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            AppToast.show(msg);
        }
    }

    /**
     * A true requested state calls addFollow and false calls deleteFollow. Both use a
     * WatchCallback carrying the requested state.
     */
    private void watch(String account, boolean tempWatch) {
        if (tempWatch) {
            FollowRepository.getInstance().addFollow(account, new WatchCallback(tempWatch));
        } else {
            FollowRepository.getInstance().deleteFollow(account, new WatchCallback(tempWatch));
        }
    }

    /**
     * Each item takes one cell with weight 1 in both directions, so items share the grid's space
     * evenly. Once the grid holds at least a full row of children, new items get a 16dp top
     * margin; with 3 columns, for example, the fourth item and later ones get it.
     */
    private void addView(View item) {
        GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        GridLayout.Spec columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
        int childCount = mInfoCardManagContainer.getChildCount();
        if (childCount >= mInfoCardManagContainer.getColumnCount()) {
            layoutParams.topMargin = DensityUtil.dp2px(getContext(), 16);
        }
        mInfoCardManagContainer.addView(item,layoutParams);
    }

    private void addRecord() {

    }

    /**
     * Returns the fragment itself for use inside anonymous listeners, where this would refer to
     * the listener.
     */
    private DialogFragment getSelf() {
        return this;
    }
}
