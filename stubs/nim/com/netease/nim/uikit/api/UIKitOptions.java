// Stand-in for the NIM UI kit's UIKitOptions.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
    public boolean shouldHandleReceipt = true;
}
