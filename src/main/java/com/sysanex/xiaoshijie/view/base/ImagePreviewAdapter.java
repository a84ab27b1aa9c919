/*
 * Pages through a list of image URLs in a ViewPager, building one zoomable PhotoView per page when
 * the pager asks for it and removing it when the pager drops that page. Each page's view is also
 * the key object returned from instantiateItem, which is why isViewFromObject compares by
 * identity. Taps and long presses go to one optional listener, which can be set or replaced at any
 * time because the handlers read the field only when they fire.
 */
package com.sysanex.xiaoshijie.view.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.netease.nim.uikit.common.media.imagepicker.adapter.ImagePageAdapter;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;

import java.util.List;

/**
 * 大图预览：每页一张可缩放的图片，点击回调 OnPhotoTapListener，长按回调 onPhotoLongListener
 */
public class ImagePreviewAdapter extends PagerAdapter {
    private final Activity mActivity;
    private final List<String> mImages;
    /**
     * Read when an event fires, not when a page is built, so a listener set after pages exist
     * still gets their events; null silences both tap and long press.
     */
    private ImagePageAdapter.PhotoViewClickListener mListener;

    public ImagePreviewAdapter(Activity activity, List<String> images) {
        mActivity = activity;
        mImages = images;
    }

    public void setListener(ImagePageAdapter.PhotoViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final PhotoView photoView = new PhotoView(mActivity);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final String url = mImages.get(position);
        ImageLoader.load(mActivity, url, photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // A plain click carries no touch position, so zero coordinates are passed.
                    mListener.OnPhotoTapListener(v, 0f, 0f);
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onPhotoLongListener(photoView, url);
                }
                // Returning true consumes the long press even with no listener, so no plain click
                // follows it.
                return true;
            }
        });
        // The view must be in the container before it is returned; destroyItem later removes this
        // same object.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
