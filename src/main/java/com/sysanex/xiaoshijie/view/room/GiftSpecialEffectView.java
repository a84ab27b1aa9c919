/*
 * Shows a banner item for each gift sent in the current chat room. While attached to a window it
 * listens both to chat room messages and to LocalMsgHelper local messages. Both paths go through
 * proItem, which keeps only custom messages carrying a GiftSendingAttachment for the cached room
 * id, turns their beans into UserInfo and Gift objects, and passes a SendGiftBean to sendMsg from
 * BaseEnterView. buildItemView turns such a bean into an inflated banner with avatar, nick,
 * receivers, gift image and count.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.GiftSendingAttachment;
import com.sysanex.xiaoshijie.chat.helper.LocalMsgHelper;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftSpecialEffectView extends BaseEnterView<SendGiftBean> {

    private View mChatRoomGiftMsgItemBg;
    private CircleImageView mChatroomGiftMsgItemAvatar;
    private TextView mChatroomGiftMsgItemNick;
    private TextView mChatroomGiftMsgItemDes;
    private ImageView mChatroomGiftMsgItemGift;
    private GiftCountView mChatroomGiftMsgItemGiftCount;

    public GiftSpecialEffectView(Context context) {
        super(context);
    }

    public GiftSpecialEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftSpecialEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach pair each subscription with its
        // removal, so a detached view stops receiving messages.
        registerObserver(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registerObserver(false);
    }

    @Override
    protected View buildItemView(SendGiftBean data) {
        // A fresh layout is inflated on each call and the view fields are overwritten each time,
        // so they refer only to the most recently built item.
        View itemLayout = View.inflate(getContext(), R.layout.chatroom_gift_msg_item, null);
        mChatroomGiftMsgItemAvatar = (CircleImageView) itemLayout.findViewById(R.id.chatroom_gift_msg_item_avatar);
        mChatroomGiftMsgItemNick = (TextView) itemLayout.findViewById(R.id.chatroom_gift_msg_item_nick);
        mChatroomGiftMsgItemDes = (TextView) itemLayout.findViewById(R.id.chatroom_gift_msg_item_des);
        mChatroomGiftMsgItemGift = (ImageView) itemLayout.findViewById(R.id.chatroom_gift_msg_item_gift);
        mChatroomGiftMsgItemGiftCount = (GiftCountView) itemLayout.findViewById(R.id.chatroom_gift_msg_item_gift_count);
        mChatRoomGiftMsgItemBg = itemLayout.findViewById(R.id.chatroom_gift_msg_item_bg);

        UserInfo sender = data.getFrom();
        List<UserInfo> receivers = data.getTo();
        Gift gift = data.getGift();
        String avatar = sender != null ? sender.getAvatar() : null;
        // When there is no sender the avatar is null, and default_avatar is passed as the fallback
        // image.
        ImageLoader.load(getContext(), avatar, mChatroomGiftMsgItemAvatar, R.drawable.default_avatar);

        if (sender != null) {
            mChatroomGiftMsgItemNick.setText(Util.nullToEmpty(sender.getNick()));
        }

        if (receivers != null && receivers.size() > 0 && gift != null) {
            gift.getNum();
            int value = gift.getCoin();
            // The second format argument is always an empty string; buildReceiverDes joins the
            // receivers.
            mChatroomGiftMsgItemDes.setText(getResources().getString(R.string.chatroom_send_gift_msg_format, buildReceiverDes(receivers), ""));

            // The coin value picks the background: 4998 coins uses the normal background, and 4999
            // or more uses the other one. Without receivers or a gift neither is set, and the
            // layout default stays.
            if (value < 4999) {
                mChatRoomGiftMsgItemBg.setBackgroundResource(R.drawable.chatroom_gift_msg_item_bg_normal);
            } else {
                mChatRoomGiftMsgItemBg.setBackgroundResource(R.drawable.chatroom_gift_msg_item_bg);
            }
        }

        String giftCover = gift != null ? gift.getPic_url() : null;
        ImageLoader.load(getContext(), giftCover, mChatroomGiftMsgItemGift, R.drawable.default_gift);
        // The count comes from the bean rather than from gift, and GiftCountView ignores values of
        // zero or less.
        mChatroomGiftMsgItemGiftCount.setCount(data.getCount());
        return itemLayout;
    }

    private String buildReceiverDes(List<UserInfo> receivers) {
        // A single receiver returns that nick as is. Several receivers are joined with "、" and the
        // trailing separator is cut, so A and B give "A、B". Callers pass a non-empty list, but an
        // empty one would yield "".
        if (receivers.size() == 1) {
            return receivers.get(0).getNick();
        } else {
            StringBuilder sb = new StringBuilder();
            for (UserInfo user : receivers) {
                sb.append(user.getNick());
                sb.append("、");
            }

            if (sb.length() > 0) {
                return sb.substring(0, sb.length() - 1);
            }

            return "";
        }
    }

    private void registerObserver(boolean register) {
        // The same register flag drives both subscriptions, so they are always added or removed
        // together.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mObserver, register);
        LocalMsgHelper.getInstance().registerObserver(mLocalObserver, register);
    }

    private LocalMsgHelper.LocalMessageObserver mLocalObserver = new LocalMsgHelper.LocalMessageObserver() {
        @Override
        public void onNewMessage(IMMessage message) {
            proItem(message);
        }
    };

    private Observer<List<ChatRoomMessage>> mObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
            if (chatRoomMessages != null) {
                // Each message in a batch is handled on its own, and a null batch is skipped.
                for (IMMessage message : chatRoomMessages) {
                    proItem(message);
                }
            }
        }
    };

    private void proItem(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment != null && attachment instanceof GiftSendingAttachment) {
                GiftSendingAttachment ga = (GiftSendingAttachment) attachment;
                GiftSendingAttachment.GiftBean giftBean = ga.getGift();
                GiftSendingAttachment.UserBean senderBean = ga.getSender();
                List<GiftSendingAttachment.UserBean> receiverBeans = ga.getReceivers();
                GiftSendingAttachment.RoomBean roomBean = ga.getRoom();

                // The message is dropped unless gift and room data exist, the room id matches the
                // one in RoomInfoCache under Util.equalNonNull, and at least one receiver is
                // listed.
                if (giftBean != null && roomBean != null && Util.equalNonNull(roomBean.getRoomid(), RoomInfoCache.getInstance().getRoomId()) && receiverBeans != null && receiverBeans.size() > 0) {
                    // Receivers are copied in attachment order into UserInfo objects carrying
                    // account, nick and avatar.
                    List<UserInfo> receivers = new ArrayList<>();
                    for (GiftSendingAttachment.UserBean bean : receiverBeans) {
                        UserInfo user = new UserInfo();
                        user.setId(bean.getAccount());
                        user.setNick(bean.getNick());
                        user.setAvatar(bean.getAvatar());
                        receivers.add(user);
                    }

                    UserInfo sender = new UserInfo();
                    sender.setId(senderBean.getAccount());
                    sender.setNick(senderBean.getNick());
                    sender.setAvatar(senderBean.getAvatar());

                    Gift gift = new Gift();
                    gift.setGift_id(giftBean.getGift_id());
                    gift.setGift_name(giftBean.getGift_name());
                    gift.setPic_url(giftBean.getPic_url());
                    gift.setAnimation_url(giftBean.getAnimation_url());
                    gift.setNum(giftBean.getNum());
                    gift.setCoin(giftBean.getCoin());

                    RoomInfo room = new RoomInfo();
                    room.setRoomid(roomBean.getRoomid());
                    room.setRoom_name(roomBean.getName());

                    Integer num = gift.getNum();
                    // Null or negative counts are dropped, while zero still goes through; num 2
                    // yields a SendGiftBean with count 2 plus the room id and optime.
                    if (num != null && num >= 0) {
                        sendMsg(new SendGiftBean(sender, receivers, gift, giftBean.getNum(), roomBean.getRoomid(), ga.getOptime()));
                    }
                }
            }
        }
    }
}
