// Stand-in for the NIM UI kit's ImagePageAdapter: the photo click listener of the image pager.
package com.netease.nim.uikit.common.media.imagepicker.adapter;

import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;

public class ImagePageAdapter {
    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float x, float y);

        void onPhotoLongListener(PhotoView view, String imgMd5);
    }
}
