package com.sysanex.xiaoshijie.thirdparty.json.callback;

/**
 * Called once for each top-level key of a JSON object, with the value as a string.
 */
public interface IterationCallback {
    /**
     * 遍历一项
     *
     * @param key   遍历的内容项位置
     * @param value 遍历的内容值
     */
    void onIterate(String key, String value);
}
