/*
 * Carries one text field on top of the base attachment, adding it to the JSON that the base class
 * builds.
 */
package com.sysanex.xiaoshijie.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ================================================
 *   带文本内容的通知消息(倒计时、系统提示、公告、上线)
 * ================================================
 */
public class ContentAttachment extends BaseCustomAttachment {

    // 内容
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ContentAttachment(int type, String content) {
        super(type);
        this.content = content;
    }

    @Override
    protected void buildJsonObject(JSONObject obj) throws JSONException {
        // The base fields go in first; a null content leaves the content key out, because org.json
        // put with null removes the key.
        super.buildJsonObject(obj);
        obj.put("content", content);
    }
}
