/*
 * Same shape as the other content attachments: a type passed to the base class plus one content
 * string.
 */
package com.sysanex.xiaoshijie.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ================================================
 *   单聊内容消息(分享动态)
 * ================================================
 */
public class SingleContentAttachment extends BaseCustomAttachment {

    // 内容(json)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SingleContentAttachment(int type, String content) {
        super(type);
        this.content = content;
    }

    @Override
    protected void buildJsonObject(JSONObject obj) throws JSONException {
        super.buildJsonObject(obj);
        // The content string is quoted as a JSON string value, not nested; a null content leaves
        // the key out.
        obj.put("content", content);
    }
}
