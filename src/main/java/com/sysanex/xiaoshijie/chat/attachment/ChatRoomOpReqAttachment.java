/*
 * Attachment for a chat room chair request whose type is fixed to CHAT_ROOM_REQ_SET_CHAIR; it
 * carries a target account and a mic order string, and buildJsonObject adds both after the base
 * type field.
 */
package com.sysanex.xiaoshijie.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室操作请求(上麦)
 */

public class ChatRoomOpReqAttachment extends BaseCustomAttachment {

    private String toAccount;
    private String micOrder;//麦序

    public ChatRoomOpReqAttachment(String toAccount){
        super(CustomAttachmentType.CHAT_ROOM_REQ_SET_CHAIR);
        this.toAccount = toAccount;
    }

    public String getMicOrder() {
        return micOrder;
    }

    public void setMicOrder(String micOrder) {
        this.micOrder = micOrder;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    @Override
    protected void buildJsonObject(JSONObject obj) throws JSONException {
        super.buildJsonObject(obj);
        obj.put("toAccount", toAccount);
        // With org.json, putting a null value removes the key, so an unset micOrder is left out of
        // the JSON.
        obj.put("micOrder", micOrder);
    }
}
