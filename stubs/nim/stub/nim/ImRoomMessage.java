// Stand-in for the NetEase IM SDK's chat room message (ChatRoomMessage).
package stub.nim;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class ImRoomMessage extends ImMessage implements ChatRoomMessage {
    CustomChatRoomMessageConfig mConfig;

    public static ChatRoomMessage createText(String roomId, String text) {
        ImRoomMessage m = fill(new ImRoomMessage(), roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.text);
        m.mContent = text;
        return m;
    }

    public static ChatRoomMessage createCustom(String roomId, MsgAttachment attachment) {
        ImRoomMessage m = fill(new ImRoomMessage(), roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.custom);
        m.mAttachment = attachment;
        return m;
    }

    @Override
    JSONObject toJson() {
        JSONObject o = super.toJson();
        o.put("skip", mConfig != null && mConfig.skipHistory);
        return o;
    }

    @Override
    public CustomChatRoomMessageConfig getChatRoomConfig() {
        return mConfig;
    }

    @Override
    public void setChatRoomConfig(CustomChatRoomMessageConfig config) {
        mConfig = config;
    }
}
