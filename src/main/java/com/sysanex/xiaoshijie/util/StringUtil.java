/*
 * Counts the display width of a string: each char below 128 counts 1 and any other char counts 2.
 * For example "ab中" gives 4, and null gives 0.
 */
package com.sysanex.xiaoshijie.util;

public class StringUtil {
    //字符计数：中文等非 ASCII 字符算 2 个
    public static int counterChars(String str) {
        if (str == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            count += str.charAt(i) < 128 ? 1 : 2;
        }
        return count;
    }
}
