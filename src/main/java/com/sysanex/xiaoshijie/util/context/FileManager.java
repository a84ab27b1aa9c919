/*
 * Finds the app's storage root and creates named subdirectories under it on demand. It prefers the
 * app-specific external files directory and falls back to internal files when that is unavailable.
 * It reads the application context from ContextManager, so ContextManager.init must have run
 * first.
 */
package com.sysanex.xiaoshijie.util.context;

import android.content.Context;

import java.io.File;

/**
 * 应用目录
 */
public class FileManager {
    private static final String DIR_DEBUG = "debug";
    private static final String DIR_SCREENSHOT = "appScreenshot";

    //应用根目录：外部存储的应用目录，不可用时为内部 files 目录
    public static File getDir() {
        Context context = ContextManager.getInstance().getApplicationContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return mkdirs(dir);
    }

    public static File getDebugDir() {
        return mkdirs(new File(getDir(), DIR_DEBUG));
    }

    public static File getScreenshotDir() {
        return mkdirs(new File(getDir(), DIR_SCREENSHOT));
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            // Creates missing parent directories too; a directory that already exists is returned
            // as is.
            dir.mkdirs();
        }
        return dir;
    }
}
