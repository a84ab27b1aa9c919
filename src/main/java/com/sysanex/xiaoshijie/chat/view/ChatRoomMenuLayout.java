package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.main.ChatRoomMinimizeManager;
import com.sysanex.xiaoshijie.page.main.ChatRoomVoiceController;
import com.sysanex.xiaoshijie.page.main.EmojiHostFrag;
import com.sysanex.xiaoshijie.page.main.SendGiftFrag;
import com.sysanex.xiaoshijie.page.main.UnreadMsgHelper;
import com.sysanex.xiaoshijie.page.room.ChatRoomPrivateMsgFrag;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.CheckedImageButton;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Bottom menu bar of a chat room. On the voice and speaker buttons, the checked state means off:
 * it shows the voice_off and speaker_off images.
 */
public class ChatRoomMenuLayout extends RelativeLayout {

    /**
     * Its checked state gates the input click (see the click listener below).
     */
    private MaterialButton mChatRoomMenuInput;
    private CheckedImageButton mChatRoomMenuVoice;
    private CheckedImageButton mChatRoomMenuSpeaker;

    private ImageButton mChatRoomMenuEmojiHost;
    private ImageButton mChatRoomMenuPrivateMsg;
    private TextView mChatRoomMenuBubble;
    private ImageButton mChatRoomMenuGift;

    private View.OnClickListener mInputClickListener;
    private UnreadMsgHelper.UnreadCountObserver mUnreadObserver;
    private ChatRoomVoiceController.ChatRoomVoiceListener mVoiceListener;

    public ChatRoomMenuLayout(Context context) {
        super(context);
        init();
    }

    public ChatRoomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Only invoked while the input button is unchecked. A null listener makes the tap do nothing.
     */
    public void setInputClickListener(View.OnClickListener inputClickListener) {
        mInputClickListener = inputClickListener;
    }

    /**
     * 设置输入框是否可用
     *
     * @param enabled 可用
     */
    public void setInputEnabled(boolean enabled) {
        mChatRoomMenuInput.setChecked(enabled);
    }

    /**
     * 聊天室语音是否被管理员打开
     *
     * @param open 打开
     */
    public void setVoiceOpenByAdmin(boolean open) {
        // Only closing is applied. When an admin opens voice, the user's current mic state is left
        // as it is.
        if (!open) {
            setVoiceOpen(open);
        }
    }

    /**
     * 设置聊天室语音是否打开
     *
     * @param open 打开
     */
    public void setVoiceOpen(boolean open) {
        // The button and the SDK mic are kept in step: checked equals muted, so both take the
        // inverse of open.
        mChatRoomMenuVoice.setChecked(!open);
        AVChatManager.getInstance().setMicrophoneMute(!open);
    }

    /**
     * 设置外放是否打开
     *
     * @param open true:不外设， false：外放
     */
    public void setSpeakerOpen(boolean open) {
        mChatRoomMenuSpeaker.setChecked(open);
    }

    /**
     * 设置自己是否在上麦位时
     *
     * @param onChair 上麦位
     */
    public void setOnChair(boolean onChair) {
        // Off the seat, the mic and host-emoji buttons are hidden, not just disabled.
        mChatRoomMenuVoice.setVisibility(onChair ? VISIBLE : GONE);
        mChatRoomMenuEmojiHost.setVisibility(onChair ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onDetachedFromWindow, which clears both registrations if they are still
        // this view's (a switched-to room's page attaches first). Keep any new one matched there.
        UnreadMsgHelper.getInstance().registerObserver(mUnreadObserver = new UnreadMsgHelper.UnreadCountObserver() {
            @Override
            public void onUnreadCountChanged(int count) {
                proUnreadUi(count);
            }
        });

        ChatRoomMinimizeManager.getInstance().getChatRoomVoiceController().setChatRoomVoiceListener(mVoiceListener = new ChatRoomVoiceController.ChatRoomVoiceListener() {
            @Override
            public void onSpeakerStateChanged(boolean speaker) {
                // Inverted because checked shows speaker_off.
                mChatRoomMenuSpeaker.setChecked(!speaker);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChatRoomMinimizeManager.getInstance().getChatRoomVoiceController().clearChatRoomVoiceListener(mVoiceListener);
        UnreadMsgHelper.getInstance().unregisterObserver(mUnreadObserver);
    }


    /**
     * Shared by all three constructors. Inflating with this as root attaches the children directly
     * to this layout.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.chat_room_menu_layout, this);

        mChatRoomMenuInput = view.findViewById(R.id.chat_room_menu_input);

        mChatRoomMenuVoice = view.findViewById(R.id.chat_room_menu_voice);
        mChatRoomMenuVoice.setBackgroundColor(Color.TRANSPARENT);
        mChatRoomMenuVoice.setCheckedImageId(R.drawable.voice_off);
        mChatRoomMenuVoice.setNormalImageId(R.drawable.voice);

        mChatRoomMenuSpeaker = view.findViewById(R.id.chat_room_menu_speaker);
        mChatRoomMenuSpeaker.setBackgroundColor(Color.TRANSPARENT);
        mChatRoomMenuSpeaker.setCheckedImageId(R.drawable.speaker_off);
        mChatRoomMenuSpeaker.setNormalImageId(R.drawable.speaker);

        mChatRoomMenuEmojiHost = view.findViewById(R.id.chat_room_menu_emoji_host);
        mChatRoomMenuPrivateMsg = view.findViewById(R.id.chat_room_menu_private_msg);
        mChatRoomMenuBubble = view.findViewById(R.id.chat_room_menu_bubble);
        mChatRoomMenuGift = view.findViewById(R.id.chat_room_menu_gift);

        mChatRoomMenuPrivateMsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ContextManager.getInstance().getFragmentManager();
                if (fm != null) {
                    DialogUtil.showDialog(new ChatRoomPrivateMsgFrag(), fm, true);
                }
            }
        });

        mChatRoomMenuInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarded only while the input button is unchecked.
                if (!mChatRoomMenuInput.isChecked() && mInputClickListener != null) {
                    mInputClickListener.onClick(v);
                }
            }
        });

        mChatRoomMenuVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state means the mic is currently off, so this tap asks to open it.
                // Passing off into applyVoice as "open" toggles the state.
                boolean off = mChatRoomMenuVoice.isChecked();
                // 打开麦克风
                if (off) {
                    QueueInfo selfInfo = ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().selfOnChair();
                    // With no own seat, or a seat volume of -1, the tap leaves the mic untouched.
                    if (selfInfo == null || selfInfo.getVolume() == -1) {
                        return;
                    }
                    // 麦位音量为 1 时，需再次确认自己是否为房主或管理员
                    if (selfInfo.getVolume() == 1) {
                        String account = UserInfoCache.getInstance().getAccount();
                        String roomId = RoomInfoCache.getInstance().getRoomId();
                        // Without an account or room id the role can't be checked, so the mic
                        // stays off.
                        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(roomId)) {
                            return;
                        }
                        List<String> list = new ArrayList<>();
                        list.add(account);
                        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, list).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                            @Override
                            public void onSuccess(List<ChatRoomMember> param) {
                                Timber.d("fetch self info suc");
                                // Acts only on exactly one returned member. An empty or null
                                // result changes nothing.
                                if (param != null && param.size() == 1) {
                                    MemberType type = param.get(0).getMemberType();
                                    // 管理员
                                    if (type == MemberType.CREATOR || type == MemberType.ADMIN) {
                                        // off is always true inside this branch, so this opens the
                                        // mic and also unmutes the seat.
                                        applyVoice(off, true);
                                    } else {
                                        // Ordinary members can't override a seat volume of 1. The
                                        // mic stays muted.
                                        AppToast.show("你已被管理员关麦");
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                // On failure or exception the mic stays as it was, and the only
                                // trace is the log.
                                Timber.d("fetch self info fail: %d", code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Timber.d("fetch self info error: %s", exception == null ? null : exception.getLocalizedMessage());
                            }
                        });
                    } else {
                        applyVoice(off, false);
                    }
                } else {
                    applyVoice(off, false);
                }
            }
        });

        mChatRoomMenuSpeaker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked means speaker off, so passing it asks for the opposite of what the icon
                // shows.
                boolean speaker = mChatRoomMenuSpeaker.isChecked();
                ChatRoomMinimizeManager.getInstance().getChatRoomVoiceController().setSpeaker(speaker);
            }
        });

        mChatRoomMenuGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ContextManager.getInstance().getFragmentManager();
                if (fm != null) {
                    DialogUtil.showDialog(new SendGiftFrag(), fm);
                }
            }
        });

        mChatRoomMenuEmojiHost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ContextManager.getInstance().getFragmentManager();
                if (fm != null) {
                    DialogUtil.showDialog(new EmojiHostFrag(), fm);
                }
            }
        });

        // 初始化麦克风状态
        boolean voice = AVChatManager.getInstance().isMicrophoneMute();
        mChatRoomMenuVoice.setChecked(voice);
    }

    /**
     * 控制语音
     *
     * @param off         语音状态
     * @param fromAdmin 自己是房主或管理员
     */
    private void applyVoice(boolean off, boolean fromAdmin) {
        // off doubles as the new open state (see the voice click listener).
        setVoiceOpen(off);
        // Only an owner or admin opening the mic also unmutes the seat.
        if (fromAdmin && off) {
            ChatRoomMinimizeManager.getInstance().getChatRoomQueueController().demuteChair();
        }
    }

    /**
     * 处理未读消息气泡
     *
     * @param count 未读数量
     */
    private void proUnreadUi(int count) {
        // Zero and negative counts hide the bubble.
        if (count < 1) {
            mChatRoomMenuBubble.setVisibility(GONE);
        } else {
            String s;
            // Caps the text at two digits: 42 shows "42", 150 shows "99+".
            if (count < 100) {
                s = String.valueOf(count);
            } else {
                s = "99+";
            }
            mChatRoomMenuBubble.setText(s);
            mChatRoomMenuBubble.setVisibility(VISIBLE);
        }

    }
}
