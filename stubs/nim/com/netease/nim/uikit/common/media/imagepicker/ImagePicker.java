// Stand-in for the NIM UI kit's ImagePicker: holds the picker's image loader.
package com.netease.nim.uikit.common.media.imagepicker;

import com.netease.nim.uikit.common.media.imagepicker.loader.ImageLoader;

public class ImagePicker {
    private static ImagePicker sInstance;

    private final ImageLoader mImageLoader = new ImageLoader();

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
