/*
 * Image button that switches its image and background between a checked pair and a normal pair of
 * resource ids. Every setter stores its value and then calls refresh, so the ids and the checked
 * state can be set in any order.
 */
package com.sysanex.xiaoshijie.view.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * 带选中状态的图片按钮：选中与未选中各有图片和背景
 */
public class CheckedImageButton extends AppCompatImageButton {
    /**
     * Only a flag: there is no click handling here, so callers change it through setChecked.
     */
    private boolean mChecked;
    private int mCheckedImageId;
    private int mNormalImageId;
    private int mCheckedBkResId;
    private int mNormalBkResId;

    public CheckedImageButton(Context context) {
        super(context);
    }

    public CheckedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        refresh();
    }

    public void setCheckedImageId(int resId) {
        mCheckedImageId = resId;
        refresh();
    }

    public void setNormalImageId(int resId) {
        mNormalImageId = resId;
        refresh();
    }

    public void setCheckedBkResId(int resId) {
        mCheckedBkResId = resId;
        refresh();
    }

    public void setNormalBkResId(int resId) {
        mNormalBkResId = resId;
        refresh();
    }

    private void refresh() {
        int image = mChecked ? mCheckedImageId : mNormalImageId;
        int bg = mChecked ? mCheckedBkResId : mNormalBkResId;
        // A zero id means unset and leaves the current image or background in place. So checking
        // before a checked image is set keeps the old image.
        if (image != 0) {
            setImageResource(image);
        }
        if (bg != 0) {
            setBackgroundResource(bg);
        }
    }
}
