// Stand-in for the NetEase IM SDK's recent contact (RecentContact), read from the stub IM server's JSON.
package stub.nim;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class ImRecentContact implements RecentContact {
    String mContactId;
    String mFromAccount;
    String mFromNick;
    String mMessageId;
    MsgTypeEnum mMsgType;
    int mUnreadCount;
    String mContent;
    long mTime;
    MsgAttachment mAttachment;

    ImRecentContact(JSONObject o) {
        mContactId = o.getString("id");
        mFromAccount = o.getString("from");
        mFromNick = o.getString("fromNick");
        mMessageId = o.getString("uuid");
        mMsgType = MsgTypeEnum.valueOf(o.getString("type"));
        mUnreadCount = o.getIntValue("unread");
        mContent = o.getString("content");
        mTime = o.getLongValue("time");
        String attach = o.getString("attach");
        if (attach != null) {
            mAttachment = ImClient.getInstance().parseAttachment(mMsgType, attach);
        }
    }

    @Override
    public String getContactId() {
        return mContactId;
    }

    @Override
    public String getFromAccount() {
        return mFromAccount;
    }

    @Override
    public String getFromNick() {
        return mFromNick;
    }

    /**
     * This stub always reports P2P, whatever the contact; the IM SDK reports the contact's own
     * session type, such as Team for a team chat.
     */
    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    public String getRecentMessageId() {
        return mMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return mMsgType;
    }

    /**
     * This stub fixes the status as success; the IM SDK reports the status of the contact's latest
     * message, which can also be sending or fail.
     */
    @Override
    public MsgStatusEnum getMsgStatus() {
        return MsgStatusEnum.success;
    }

    @Override
    public int getUnreadCount() {
        return mUnreadCount;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public MsgAttachment getAttachment() {
        return mAttachment;
    }
}
