/*
 * Integer codes written to and read from an attachment's "type" field; the parser switches on
 * them, so each value must stay distinct. Codes 0 to 7 cover chair requests, gifts, emoji, room
 * updates and single posts, 101 to 106 are all parsed as remote content, and 10001 to 10003 are
 * parsed as content notices together with 6.
 */
package com.sysanex.xiaoshijie.chat.attachment;

public class CustomAttachmentType {


    public static final int CHAT_ROOM_REQ_SET_CHAIR = 0; //聊天室上麦请求

    public static final int CHAT_ROOM_RESP_SET_CHAIR_AGREE = 1; //聊天室上麦请求同意应答

    public static final int CHAT_ROOM_RESP_SET_CHAIR_REFUSE = 2; //聊天室上麦请求拒绝应答

    public static final int GIFT_SENDING = 3; //送礼

    public static final int CHAT_ROOM_HOST_EMOJI = 4; //主持人表情

    public static final int CHAT_ROOM_INFO_UPDATE = 5; //聊天室信息更新（系统通知）

    public static final int CHAT_ROOM_COUNTDOWN_UPDATE = 6; //倒计时更新（系统通知）

    public static final int SINGLE_POST = 7;
    

    public static final int RECHARGE_SUCCESS = 101;

    public static final int WINNING_PRIZE = 102;

    public static final int DECORATE_BUY = 103;

    public static final int SYMTEM_PUSH = 104;

    public static final int POST_LIKED = 105;

    public static final int POST_COMMENTED = 106;

    //聊天室系统通知(本地)
    public static final int CHAT_ROOM_SYS_TIP = 10001;

    //群公告(本地)
    public static final int CHAT_ROOM_LOCAL_ANNOUNCEMENT = 10002;

    public static final int ONLINE_LOCAL = 10003;

}
