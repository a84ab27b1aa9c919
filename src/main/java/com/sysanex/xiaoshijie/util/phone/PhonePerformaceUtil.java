/*
 * True when the runtime reports at least two processors and a heap limit (maxMemory, not free
 * memory) of at least 256 MB. Both are read fresh on each call.
 */
package com.sysanex.xiaoshijie.util.phone;

/**
 * 机器性能判断
 */
public class PhonePerformaceUtil {
    private static final long MIN_MEMORY = 256L * 1024 * 1024;

    //可用内存与核数足够时才播放 svga 动画
    public static boolean canPlaySvga() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.availableProcessors() >= 2 && runtime.maxMemory() >= MIN_MEMORY;
    }
}
