/*
 * Lets layouts set an image URL and an optional placeholder on an ImageView through data binding,
 * passing both to ImageLoader.
 */
package com.sysanex.xiaoshijie.thirdparty.databinding;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;

public class ImageViewBinding {

    /**
     * requireAll = false lets either attribute appear alone. The missing one arrives as null.
     */
    @BindingAdapter(value = {"imageUrl", "placeholder"}, requireAll = false)
    public static void setImageUrl(ImageView imageView, String url, Drawable placeholder) {
        ImageLoader.load(imageView.getContext(), url, imageView, placeholder);
    }
}
