/*
 * Callbacks through which a picker reports a chosen emoji key or sticker.
 */
package com.sysanex.xiaoshijie.chat.emoji;

/**
 * 表情选择回调，key 为 "/DEL" 时表示删除
 */
public interface IEmoticonSelectedListener {

    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
