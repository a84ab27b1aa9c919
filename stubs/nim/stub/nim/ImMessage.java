// Stand-in for the NetEase IM SDK's message object (IMMessage): a plain bean; its JSON form travels to the stub IM server.
package stub.nim;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImMessage implements IMMessage {
    String mUuid = UUID.randomUUID().toString();
    String mSessionId;
    SessionTypeEnum mSessionType;
    String mFromAccount;
    String mFromNick;
    MsgTypeEnum mMsgType;
    MsgStatusEnum mStatus = MsgStatusEnum.sending;
    MsgDirectionEnum mDirect = MsgDirectionEnum.Out;
    String mContent;
    long mTime = System.currentTimeMillis();
    MsgAttachment mAttachment;
    AttachStatusEnum mAttachStatus = AttachStatusEnum.def;
    Map<String, Object> mRemoteExtension;
    Map<String, Object> mLocalExtension;

    static <M extends ImMessage> M fill(M m, String sessionId, SessionTypeEnum type, MsgTypeEnum msgType) {
        m.mSessionId = sessionId;
        m.mSessionType = type;
        m.mMsgType = msgType;
        m.mFromAccount = ImClient.getInstance().getAccount();
        return m;
    }

    public static IMMessage createText(String sessionId, SessionTypeEnum type, String text) {
        ImMessage m = fill(new ImMessage(), sessionId, type, MsgTypeEnum.text);
        m.mContent = text;
        return m;
    }

    public static IMMessage createImage(String sessionId, SessionTypeEnum type, File file, String displayName) {
        ImMessage m = fill(new ImMessage(), sessionId, type, MsgTypeEnum.image);
        ImageAttachment a = new ImageAttachment();
        a.setPath(file.getAbsolutePath());
        a.setDisplayName(displayName);
        a.setSize(file.length());
        String name = file.getName();
        a.setExtension(name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg");
        m.mAttachment = a;
        m.mContent = "[图片]";
        return m;
    }

    public static IMMessage createCustom(String sessionId, SessionTypeEnum type, String content, MsgAttachment attachment) {
        ImMessage m = fill(new ImMessage(), sessionId, type, MsgTypeEnum.custom);
        m.mContent = content;
        m.mAttachment = attachment;
        return m;
    }

    public static IMMessage createEmpty(String sessionId, SessionTypeEnum type, long time) {
        ImMessage m = fill(new ImMessage(), sessionId, type, MsgTypeEnum.undef);
        m.mTime = time;
        m.mStatus = MsgStatusEnum.success;
        return m;
    }

    /** The wire form sent to the server. */
    JSONObject toJson() {
        JSONObject o = new JSONObject();
        o.put("uuid", mUuid);
        o.put("session", mSessionId);
        o.put("st", mSessionType.name());
        o.put("from", mFromAccount);
        o.put("type", mMsgType.name());
        o.put("content", mContent);
        o.put("time", mTime);
        if (mAttachment != null) {
            o.put("attach", mAttachment.toJson(true));
        }
        if (mRemoteExtension != null) {
            o.put("ext", new JSONObject(mRemoteExtension));
        }
        return o;
    }

    /** Reads a message in the server's wire form (already seen from the viewer's side). */
    void readJson(JSONObject o, String self) {
        mUuid = o.getString("uuid");
        mSessionId = o.getString("session");
        mSessionType = SessionTypeEnum.valueOf(o.getString("st"));
        mFromAccount = o.getString("from");
        mFromNick = o.getString("fromNick");
        mMsgType = MsgTypeEnum.valueOf(o.getString("type"));
        mContent = o.getString("content");
        mTime = o.getLongValue("time");
        mStatus = MsgStatusEnum.success;
        mDirect = mFromAccount != null && mFromAccount.equals(self) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        JSONObject ext = o.getJSONObject("ext");
        mRemoteExtension = ext == null ? null : new HashMap<>(ext);
        String attach = o.getString("attach");
        if (attach != null) {
            mAttachment = ImClient.getInstance().parseAttachment(mMsgType, attach);
            mAttachStatus = AttachStatusEnum.transferred;
        }
    }

    @Override
    public String getUuid() {
        return mUuid;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && mUuid.equals(message.getUuid());
    }

    @Override
    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return mSessionType;
    }

    @Override
    public String getFromAccount() {
        return mFromAccount;
    }

    @Override
    public String getFromNick() {
        return mFromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return mMsgType;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        mStatus = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return mDirect;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        mDirect = direct;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public MsgAttachment getAttachment() {
        return mAttachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        mAttachment = attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return mAttachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        mAttachStatus = attachStatus;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return mRemoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        mRemoteExtension = remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return mLocalExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        mLocalExtension = localExtension;
    }
}
