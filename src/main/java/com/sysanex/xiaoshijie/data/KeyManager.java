/*
 * Exposes native methods from the "KeyManager" library, loaded once when the class initializes;
 * the int constants select which value get and get1 return.
 */
package com.sysanex.xiaoshijie.data;

/**
 * Provides keys from the native "KeyManager" library.
 */
public class KeyManager {

    public static final int KEY_NIM = 0;
    public static final int KEY_UMENG_KEY = 2;
    public static final int KEY_UMENG_MSG_SECRET = 3;

    static {
        System.loadLibrary("KeyManager");
    }

    public static native String get(int keyType, boolean isTest);

    public static native String get1(int keyType, boolean isTest);

    public static native String get2(String key);

}
