/*
 * Attachment of type CHAT_ROOM_HOST_EMOJI carrying a room id, an emotion GIF value and an integer
 * mic order. buildJsonObject writes them under roomid, emotionGif and micOrder, the same keys
 * CustomAttachParser reads back, so renaming a key here needs the matching change there.
 */
package com.sysanex.xiaoshijie.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class HostEmojiAttachment extends BaseCustomAttachment {

    private String roomid;
    private String emotionGif;
    private int micOrder;

    /**
     * Argument order is room id, GIF, then mic order; the parser calls it in that order.
     */
    public HostEmojiAttachment(String roomid, String emotionGifPath, int micOrder) {
        super(CustomAttachmentType.CHAT_ROOM_HOST_EMOJI);
        this.roomid = roomid;
        this.emotionGif = emotionGifPath;
        this.micOrder = micOrder;
    }

    @Override
    protected void buildJsonObject(JSONObject obj) throws JSONException {
        super.buildJsonObject(obj);
        obj.put("roomid", roomid);
        obj.put("emotionGif", emotionGif);
        obj.put("micOrder", micOrder);
    }


    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getEmotionGif() {
        return emotionGif;
    }

    public void setEmotionGif(String emotionGif) {
        this.emotionGif = emotionGif;
    }

    public int getMicOrder() {
        return micOrder;
    }

    public void setMicOrder(int micOrder) {
        this.micOrder = micOrder;
    }
}
