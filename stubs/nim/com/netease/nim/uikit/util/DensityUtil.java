// Stand-in for the NIM UI kit's DensityUtil: sizes from the display metrics.
package com.netease.nim.uikit.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Fills size with [height, width] in pixels. */
    public static void getScreenSize(Context context, int[] size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        size[0] = dm.heightPixels;
        size[1] = dm.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
