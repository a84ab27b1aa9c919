// Stand-in for the NIM UI kit image picker's image loader: over Glide.
package com.netease.nim.uikit.common.media.imagepicker.loader;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;

public class ImageLoader {
    public void clearMemoryCache() {
        if (NimUIKit.getContext() != null) {
            Glide.get(NimUIKit.getContext()).clearMemory();
        }
    }
}
