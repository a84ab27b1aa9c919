/*
 * Tells whether a suffix, file name or MIME type string names a GIF, ignoring case; null gives
 * false.
 */
package com.sysanex.xiaoshijie.util;

public class ImageUtil {
    //后缀是否为 gif
    public static boolean isGif(String suffix) {
        if (suffix == null) {
            return false;
        }
        String s = suffix.toLowerCase();
        return s.equals("gif") || s.endsWith(".gif") || s.contains("image/gif");
    }
}
