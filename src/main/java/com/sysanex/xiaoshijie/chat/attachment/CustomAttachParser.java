/*
 * Turns a custom message's JSON string into an attachment object by reading its "type" field,
 * which may arrive as a number or a numeric string, and then building the matching subclass from
 * that type's own keys. An unknown type, or any exception while parsing, ends in a null result;
 * for an exception its stack trace is printed.
 */
package com.sysanex.xiaoshijie.chat.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;

import java.util.List;

import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String s) {
        BaseCustomAttachment attachment = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            // optInt returns the -1 fallback when type is missing or cannot be read as a number,
            // which sends control to the string path below.
            final int type = jsonObject.optInt("type", -1);
            //类型也可能是字符串
            int fakeType;
            if(type == -1){
                final String typeStr = jsonObject.optString("type");
                if(typeStr == null){
                    fakeType = -1;
                }else{
                    // A missing type gives an empty string here, so parseInt throws and the catch
                    // below leaves the result null.
                    fakeType = Integer.parseInt(typeStr);
                }
            }else {
                fakeType = type;
            }
            switch (fakeType) {
                //请求上麦
                case CustomAttachmentType.CHAT_ROOM_REQ_SET_CHAIR:
                    // getString throws when toAccount is absent, so such a request parses to null;
                    // micOrder is optional and stays null when absent.
                    String toAccount = jsonObject.getString("toAccount");
                    attachment = new ChatRoomOpReqAttachment(toAccount);
                    String micOrder = jsonObject.optString("micOrder", null);
                    ((ChatRoomOpReqAttachment) attachment).setMicOrder(micOrder);
                    break;
                //上麦请求应答
                case CustomAttachmentType.CHAT_ROOM_RESP_SET_CHAIR_AGREE:
                case CustomAttachmentType.CHAT_ROOM_RESP_SET_CHAIR_REFUSE:
                    String reqAccount = jsonObject.getString("reqAccount");
                    // Agree and refuse share one class, and fakeType keeps which one it was.
                    attachment = new ChatRoomOpRespAttachment(fakeType, reqAccount);
                    break;
                case CustomAttachmentType.GIFT_SENDING:
                    GiftSendingAttachment giftSendAttachment = new GiftSendingAttachment();
                    // Every field here is optional: optime defaults to 0, and each nested object
                    // is re-read as its JSON text and mapped to a bean by JsonUtil.
                    giftSendAttachment.setOptime(jsonObject.optLong("optime"));
                    giftSendAttachment.setSender(JsonUtil.fromJson(jsonObject.optString("sender"), GiftSendingAttachment.UserBean.class));
                    // The list type is built with UserBean as its element type, so receivers are
                    // mapped as UserBean entries.
                    giftSendAttachment.setReceivers((List) JsonUtil.fromJson(jsonObject.optString("receivers"), TypeBuilder.newInstance(List.class).addTypeParam(GiftSendingAttachment.UserBean.class).build()));
                    giftSendAttachment.setGift(JsonUtil.fromJson(jsonObject.optString("gift"), GiftSendingAttachment.GiftBean.class));
                    giftSendAttachment.setRoom(JsonUtil.fromJson(jsonObject.optString("room"), GiftSendingAttachment.RoomBean.class));
                    attachment = giftSendAttachment;
                    break;
                case CustomAttachmentType.CHAT_ROOM_HOST_EMOJI:
                    String emotionGif = jsonObject.optString("emotionGif");
                    // All three fields are optional: a missing micOrder becomes 0 and missing
                    // strings become empty.
                    int micOrderClient = jsonObject.optInt("micOrder");
                    String roomid = jsonObject.optString("roomid");
                    attachment = new HostEmojiAttachment(roomid, emotionGif, micOrderClient);
                    break;
                case CustomAttachmentType.CHAT_ROOM_INFO_UPDATE:
                    // Room info updates carry nothing beyond the type, so the base class is
                    // enough.
                    attachment = new BaseCustomAttachment(fakeType);
                    break;
                case CustomAttachmentType.SINGLE_POST:
                    attachment = new SingleContentAttachment(fakeType, jsonObject.getString("content"));
                    break;
                // The six types down to the next break share one class and differ only by
                // fakeType; getString makes content mandatory.
                case CustomAttachmentType.POST_LIKED:
                case CustomAttachmentType.POST_COMMENTED:
                case CustomAttachmentType.SYMTEM_PUSH:
                case CustomAttachmentType.WINNING_PRIZE:
                case CustomAttachmentType.RECHARGE_SUCCESS:
                case CustomAttachmentType.DECORATE_BUY:
                    //远程内容消息
                    attachment = new RemoteContentAttachment(fakeType, jsonObject.getString("content"));
                    break;
                // Countdown and local notices follow the same pattern with ContentAttachment.
                case CustomAttachmentType.CHAT_ROOM_COUNTDOWN_UPDATE:
                case CustomAttachmentType.CHAT_ROOM_SYS_TIP:
                case CustomAttachmentType.CHAT_ROOM_LOCAL_ANNOUNCEMENT:
                case CustomAttachmentType.ONLINE_LOCAL:
                    //带文本内容的通知消息
                    attachment = new ContentAttachment(fakeType, jsonObject.getString("content"));
                    break;
                default:
                    // An unknown type leaves attachment null.
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return attachment;
    }
}
