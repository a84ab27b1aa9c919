/*
 * Attachment answering a chair request; the caller supplies the type (the parser passes its agree
 * or refuse code), and the requesting account is serialized under reqAccount after the base type
 * field.
 */
package com.sysanex.xiaoshijie.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomOpRespAttachment extends BaseCustomAttachment{

    private String reqAccount;


    public ChatRoomOpRespAttachment(int type,String reqAccount){
        super(type);
        this.reqAccount = reqAccount;
    }


    public String getReqAccount() {
        return reqAccount;
    }

    public void setReqAccount(String reqAccount) {
        this.reqAccount = reqAccount;
    }

    @Override
    protected void buildJsonObject(JSONObject obj) throws JSONException {
        super.buildJsonObject(obj);
        obj.put("reqAccount", reqAccount);
    }
}
