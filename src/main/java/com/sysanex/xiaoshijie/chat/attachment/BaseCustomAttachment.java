/*
 * Base custom message attachment that serializes itself as a JSON object: toJson writes the
 * numeric "type" first, then calls the buildJsonObject hook, where subclasses add their own
 * fields.
 */
package com.sysanex.xiaoshijie.chat.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCustomAttachment implements MsgAttachment {

   protected int type;

    public BaseCustomAttachment() {
    }

    public BaseCustomAttachment(int type) {
        this.type = type;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            buildJsonObject(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error yields null rather than a partial object.
            return null;
        }
        return obj.toString();
    }

    /**
     * 子类在此写入自有字段
     * @param obj
     * @throws JSONException
     */
    protected void buildJsonObject(JSONObject obj) throws JSONException{

    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
