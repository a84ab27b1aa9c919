/*
 * Helpers for building request parameters: a timestamp in seconds, map insertion that skips null
 * values, comma-joined lists and a readable error text.
 */
package com.sysanex.xiaoshijie.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求参数工具
 */
public class Util {

    //请求时间戳(秒)
    public static long getSecond() {
        // Integer division truncates, e.g. 5999 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }

    //值为空时不加入参数
    public static void addParam(Map<String, Object> params, String key, Object value) {
        // Only null and empty strings are skipped. 0, false and empty collections are still put.
        if (value == null || (value instanceof String && TextUtils.isEmpty((String) value))) {
            return;
        }
        params.put(key, value);
    }

    //附件地址以逗号拼接(跳过空位)，无附件时为 null
    public static String buildAttachment(List<String> attachments) {
        List<String> urls = new ArrayList<>();
        if (attachments != null) {
            for (String url : attachments) {
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        }
        // For example, ["a", "", null, "b"] gives "a,b". A null or all-empty list gives null, not
        // "".
        return urls.isEmpty() ? null : TextUtils.join(",", urls);
    }

    //列表以逗号拼接
    public static String platList(List<Integer> list) {
        // Unlike buildAttachment, a null list gives "" rather than null.
        return list == null ? "" : TextUtils.join(",", list);
    }

    public static String platListStr(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    public static String getErrorMsg(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        String msg = throwable.getLocalizedMessage();
        // Falls back to the class's simple name, e.g. an IOException with no message gives
        // "IOException".
        return msg == null ? throwable.getClass().getSimpleName() : msg;
    }
}
