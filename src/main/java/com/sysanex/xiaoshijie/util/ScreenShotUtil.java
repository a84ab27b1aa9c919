/*
 * Renders a View into an ARGB_8888 Bitmap, puts an opaque backing color under a bitmap, and writes
 * bitmaps to PNG files. createBitmap3 can first lay out an off-screen view at a fixed size. It
 * then hands off to createBitmap, so the bitmap takes the view's laid-out size.
 */
package com.sysanex.xiaoshijie.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图工具
 */
public class ScreenShotUtil {

    //按 View 当前尺寸截图
    public static Bitmap createBitmap(View view) {
        // Clamped to at least 1 because Bitmap.createBitmap rejects a zero width or height, as for
        // a view not yet laid out.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    //未显示的 View：按给定宽高测量、布局后截图
    public static Bitmap createBitmap3(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view's own layout params say. layout
        // must follow measure so that getWidth and getHeight are set before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return createBitmap(view);
    }

    //给图片铺一层背景色
    public static Bitmap drawBg4Bitmap(int color, Bitmap src) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The color fills first and the source is drawn on top, so transparent source pixels show
        // the color.
        canvas.drawColor(color);
        canvas.drawBitmap(src, 0, 0, null);
        return bitmap;
    }

    //截图后让 View 重新绘制
    public static void refreshBitmap(View view) {
        view.postInvalidate();
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        }
    }
}
