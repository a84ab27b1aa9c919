/*
 * Static helpers over Glide that load still images and GIFs into ImageViews, clear Glide's caches
 * and measure its disk cache. Context-based loads go through with, which swaps a destroyed
 * Activity for the application context. The Fragment overload calls Glide directly. Every GIF
 * overload ends in the six-argument loadGif, which sets the loop count and an optional animation
 * callback once the drawable is ready.
 */
package com.sysanex.xiaoshijie.thirdparty.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 图片加载(Glide)
 */
public class ImageLoader {

    //页面已销毁时(异步回调晚到)改用应用级加载
    private static RequestManager with(Context context) {
        boolean gone = context instanceof Activity && ((Activity) context).isDestroyed();
        // Glide.with throws on a destroyed Activity, so the application context is used instead.
        // That request is then not tied to any page lifecycle.
        return Glide.with(gone ? context.getApplicationContext() : context);
    }

    public static void load(Context context, String url, ImageView imageView) {
        // No placeholder or error image is set, so the view keeps its old content until the load
        // finishes.
        with(context).load(url).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        // The same resource serves as both the placeholder and the error image.
        with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder, int error) {
        with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, int placeholder) {
        // Unlike the Context overloads, this one does not check whether the page is gone before
        // calling Glide.
        Glide.with(fragment).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, Drawable placeholder) {
        with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    //gif 按自身循环次数播放
    public static void loadGif(Context context, String url, ImageView imageView, int placeholder) {
        loadGif(context, url, imageView, placeholder, GifDrawable.LOOP_INTRINSIC, null);
    }

    //gif 播放一次，结束时回调
    public static void loadGif(Context context, String url, ImageView imageView, int placeholder, Animatable2Compat.AnimationCallback callback) {
        // A loop count of 1 plays the GIF once, so the callback's end event can fire.
        loadGif(context, url, imageView, placeholder, 1, callback);
    }

    public static void loadGifForever(Context context, String url, ImageView imageView, int placeholder) {
        loadGif(context, url, imageView, placeholder, GifDrawable.LOOP_FOREVER, null);
    }

    /**
     * @param placeholder 占位图，小于等于 0 时不设置
     * @param loopCount   循环次数
     */
    public static void loadGif(Context context, String url, ImageView imageView, int placeholder, final int loopCount, @Nullable final Animatable2Compat.AnimationCallback callback) {
        // asGif makes Glide decode a GifDrawable, so the listener below can set loops on it.
        RequestBuilder<GifDrawable> builder = with(context).asGif().load(url);
        if (placeholder > 0) {
            builder = builder.placeholder(placeholder);
        }
        builder.listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // The loop count is applied before the drawable is shown, e.g. 1 plays once and
                // LOOP_FOREVER repeats without end.
                resource.setLoopCount(loopCount);
                if (callback != null) {
                    resource.registerAnimationCallback(callback);
                }
                // Returning false in both methods lets Glide go on to set the resource or the
                // error on the view as usual.
                return false;
            }
        }).into(imageView);
    }

    //清除磁盘缓存(后台线程)与内存缓存
    public static void clearDiskCache(final Context context) {
        // The application context keeps the background task from holding the caller's Activity.
        final Context appContext = context.getApplicationContext();
        // Glide requires clearMemory on the main thread and clearDiskCache off it, which is why
        // only the disk step goes to the executor.
        Glide.get(appContext).clearMemory();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        });
    }

    public static long getDiskCacheSize(Context context) {
        // Measures Glide's default photo cache folder. A null folder counts as 0.
        return getSize(Glide.getPhotoCacheDir(context.getApplicationContext()));
    }

    /**
     * Sums sizes recursively. A missing path counts 0, a file counts its length and a folder
     * counts the total of its children, e.g. files of 100 and 250 bytes give 350.
     */
    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, so such a folder adds nothing.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
