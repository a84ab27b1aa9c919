/*
 * Turns incoming chat-room messages into on-screen gift and lottery effects. Messages from the NIM
 * chat-room observer and from LocalMsgHelper both go to proItem. proItem keeps only custom
 * messages that pass NimUtil.selfChatRoom, sorts gift attachments into tiers by value, and hands
 * RemoteContentAttachment ones to proRemoteItem. init finds the three effect views in the activity
 * and only then registers both observers; destroy unregisters the same observer objects the
 * constructor built.
 */
package com.sysanex.xiaoshijie.page.main;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.GiftSendingAttachment;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.WinningPrizeContent;
import com.sysanex.xiaoshijie.chat.helper.LocalMsgHelper;
import com.sysanex.xiaoshijie.chat.util.NimUtil;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.room.LotterySlideView;
import com.sysanex.xiaoshijie.view.room.PiaoBean;
import com.sysanex.xiaoshijie.view.room.ScreenGiftView;
import com.sysanex.xiaoshijie.view.room.SendGiftSlideView;

import java.util.List;

import timber.log.Timber;

public class ChatRoomSpecialEffectController {

    /**
     * Thresholds on a gift's total value, count times coin. GIFT_LEVELM1 and LOTTERY_LEVEL0 are
     * half of GIFT_LEVEL0, truncated: 9999 × 0.5 = 4999.5, cast to 4999. GIFT_LEVEL1 is 52000.
     */
    public static final int GIFT_LEVEL0 = 9999;
    public static final int GIFT_LEVEL1 = 5200*10;
    public static final int GIFT_LEVELM1 = (int) ((float) GIFT_LEVEL0* 0.5);
    public static final int LOTTERY_LEVEL0 = (int) ((float) GIFT_LEVEL0* 0.5);

    /**
     * Both observers are built once in the constructor and kept in fields, so destroy unregisters
     * the same instances init registered.
     */
    private Observer<List<ChatRoomMessage>> mObserver;

    private LocalMsgHelper.LocalMessageObserver mLocalObserver;

    private LotterySlideView mRoomDetailLotteryPiao;
    private SendGiftSlideView mRoomDetailSendGiftPiao;
    private ScreenGiftView mRoomDetailScreenGift;

    public ChatRoomSpecialEffectController() {
        mLocalObserver = new LocalMsgHelper.LocalMessageObserver() {
            @Override
            public void onNewMessage(IMMessage msg) {
                proItem(msg);
            }
        };
        // The NIM observer delivers messages in batches. A null batch is skipped, and each message
        // goes through proItem in order.
        mObserver = new Observer<List<ChatRoomMessage>>() {

            @Override
            public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
                if (chatRoomMessages != null) {
                    for (ChatRoomMessage chatRoomMessage : chatRoomMessages) {
                        proItem(chatRoomMessage);

                    }
                }
            }
        };
    }

    public void init(AppCompatActivity activity){
        mRoomDetailLotteryPiao = activity.findViewById(R.id.room_detail_lottery_piao);
        mRoomDetailSendGiftPiao = activity.findViewById(R.id.room_detail_send_gift_piao);
        mRoomDetailScreenGift = activity.findViewById(R.id.room_detail_screen_gift);
        // Registration comes last, so no message reaches proItem while the effect views are still
        // unset.
        registerObserver(true);

    }

    public void destroy(){
        registerObserver(false);
    }

    /**
     * true registers and false unregisters, for both the NIM receive-message observer and the
     * local observer.
     */
    private void registerObserver(boolean b) {
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeReceiveMessage(mObserver, b);
        LocalMsgHelper.getInstance().registerObserver(mLocalObserver, b);
    }


    private void proItem(IMMessage item) {

        // Messages that fail the NimUtil.selfChatRoom check against this fixed id are ignored
        // entirely.
        if(!NimUtil.selfChatRoom(item,"138285402")){
            return;
        }

        // 礼物消息
        if (item.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = item.getAttachment();
            if (attachment != null) {
                if (attachment instanceof GiftSendingAttachment) {
                    GiftSendingAttachment attachment1 = (GiftSendingAttachment) attachment;
                    GiftSendingAttachment.GiftBean giftBean = attachment1.getGift();
                    GiftSendingAttachment.UserBean sender = attachment1.getSender();
                    List<GiftSendingAttachment.UserBean> receivers = attachment1.getReceivers();
                    GiftSendingAttachment.RoomBean room = attachment1.getRoom();
                    // Each receiver is handled as a separate gift event with the same sender and
                    // gift. A null or empty receiver list shows nothing.
                    if (receivers != null &&receivers.size()>0) {

                        for (GiftSendingAttachment.UserBean receiver : receivers) {
                            if (giftBean != null) {

                                UserInfo userInfo = new UserInfo();
                                userInfo.setId(sender.getAccount());
                                userInfo.setNick(sender.getNick());
                                userInfo.setAvatar(sender.getAvatar());

                                UserInfo userInfo2 = new UserInfo();
                                userInfo2.setId(receiver.getAccount());
                                userInfo2.setNick(receiver.getNick());
                                userInfo2.setAvatar(receiver.getAvatar());

                                Gift gift = new Gift();
                                gift.setGift_id(giftBean.getGift_id());
                                gift.setGift_name(giftBean.getGift_name());
                                gift.setPic_url(giftBean.getPic_url());
                                gift.setAnimation_url(giftBean.getAnimation_url());
                                gift.setNum(giftBean.getNum());
                                gift.setCoin(giftBean.getCoin());

                                RoomInfo roomInfo=new RoomInfo();
                                if (room != null) {
                                    roomInfo.setRoomid(room.getRoomid());
                                    roomInfo.setRoom_name(room.getName());
                                }

                                Integer num = gift.getNum();
                                int coin = gift.getCoin();
                                // A null or negative count ends proItem at once, so any later
                                // receivers in the list are skipped as well.
                                if (num!=null&&num>=0) {
                                    // Tier by total value. Example: 10 × 520 = 5200 falls between
                                    // 4999 and 9998 and shows nothing; 20 × 520 = 10400 goes to
                                    // the slide banner; 100 × 520 = 52000 goes to the screen-wide
                                    // view. A total below 4999 skips only this receiver.
                                    int i = num * coin;

                                    if(i<GIFT_LEVELM1){
                                        continue;
                                    }else if(i<GIFT_LEVEL0){


                                    }else if(i<GIFT_LEVEL1){
                                        PiaoBean msg = new PiaoBean(userInfo, gift);
                                        msg.setReceiverInfo(userInfo2);
                                        msg.setGift(gift);

                                        // Mid-tier gifts always slide in. Their animation plays
                                        // only when the message's room id equals the room id in
                                        // RoomInfoCache.
                                        mRoomDetailSendGiftPiao.sendMsg(msg);

                                        if (room!=null&& Util.equalNonNull(room.getRoomid(), RoomInfoCache.getInstance().getRoomId())) {

                                            if (gift != null) {
                                                SvgaMsgHelper.getInstance().notifySvga(gift.getAnimation_url());
                                            }
                                        }
                                    }else{



                                        PiaoBean msg = new PiaoBean(userInfo, gift);
                                        msg.setReceiverInfo(userInfo2);
                                        msg.setGift(gift);
                                        // Only the top tier attaches the room id and name to its
                                        // banner, and its animation plays whatever room the gift
                                        // came from.
                                        msg.setRoom(roomInfo);
                                        mRoomDetailScreenGift.sendMsg(msg);
                                        if (gift != null) {
                                            SvgaMsgHelper.getInstance().notifySvga(gift.getAnimation_url());
                                        }
                                    }
                                }else{
                                    return;
                                }


                            }
                        }
                    }
                    // Gift messages end here whatever their tier. Custom attachments of any type
                    // other than these two are ignored.
                    return;
                }else if (attachment instanceof RemoteContentAttachment) {
                    proRemoteItem((RemoteContentAttachment) attachment);
                    return;
                }


            }
        }

    }

    private void proRemoteItem(RemoteContentAttachment attachment) {
        // Only type 102 is handled. Its content is a JSON string parsed into WinningPrizeContent.
        // A null parse result, a missing user, gift or count, or a negative count shows nothing.
        if(attachment.getType()==102){
            String content = attachment.getContent();
            Timber.d("lottery: %s",content);
            WinningPrizeContent content1 = JsonUtil.fromJson(content, WinningPrizeContent.class);
            if (content1 != null) {
                Integer num = content1.getNum();
                WinningPrizeContent.UserBean user = content1.getUser();
                WinningPrizeContent.GiftBean gift = content1.getGift();
                if (user != null&&gift!=null&&num!=null) {
                    if(num>-1){
                        UserInfo userInfo = new UserInfo();
                        userInfo.setId(user.getId());
                        userInfo.setNick(user.getNick());
                        userInfo.setAvatar(user.getAvatar());

                        Gift gift1 = new Gift();
                        gift1.setNum(num);
                        gift1.setGift_id(gift.getId());
                        gift1.setGift_name(gift.getName());
                        gift1.setPic_url(gift.getPic_url());
                        gift1.setAnimation_url(gift1.getAnimation_url());
                        gift1.setCoin(gift.getCoin());

                        // Only prizes worth at least LOTTERY_LEVEL0 (4999) show the lottery
                        // banner, which also carries the message's source. Example: coin 100 × 50
                        // = 5000 shows, while 100 × 49 = 4900 does not.
                        if(gift1.getCoin()*num>=LOTTERY_LEVEL0){
                            PiaoBean msg = new PiaoBean(userInfo, gift1);
                            msg.setSource(content1.getSource());
                            mRoomDetailLotteryPiao.sendMsg(msg);
                        }


                    }
                }
            }
        }
    }


}
