/*
 * Carries content as one string on top of the base attachment.
 */
package com.sysanex.xiaoshijie.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ================================================
 *   服务端推送的内容消息(充值、中奖、装扮、系统推送、点赞、评论)
 * ================================================
 */
public class RemoteContentAttachment extends BaseCustomAttachment {

    // 内容(json)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Leaves the type to the base class's no-argument constructor and content null until
     * setContent.
     */
    public RemoteContentAttachment() {
    }

    public RemoteContentAttachment(int type, String content) {
        super(type);
        this.content = content;
    }

    @Override
    protected void buildJsonObject(JSONObject obj) throws JSONException {
        super.buildJsonObject(obj);
        // put with a String writes it as a quoted JSON string, so any JSON text in content is not
        // nested as an object.
        obj.put("content", content);
    }
}
