/*
 * Shows a full-screen, swipeable gallery of image URLs, starting at a chosen index. goTo packs the
 * list and the index into the intent. onCreate reads them back through getIntentData, moving an
 * out-of-range index to 0. It then binds the pager, and keeps an "n of total" title in step with
 * the current page. Tapping a photo toggles the top bar. On destroy, the image picker loader's
 * memory cache is cleared.
 */
package com.sysanex.xiaoshijie.page.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.netease.nim.uikit.common.media.imagepicker.ImagePicker;
import com.netease.nim.uikit.common.media.imagepicker.adapter.ImagePageAdapter;
import com.netease.nim.uikit.common.media.imagepicker.view.ViewPagerFixed;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.base.ImagePreviewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

    protected TextView mTitleCount;

    protected ImagePicker imagePicker;

    protected List<String> mGLImages;

    protected ViewPagerFixed mViewPager;

    protected ImagePreviewAdapter mAdapter;

    protected int mCurrentPosition = 0;


    private RelativeLayout topBar;

    /**
     * The list is cast to ArrayList to fit the intent extra, so callers must pass an ArrayList.
     */
    public static void goTo(final Context context, final List<String> url, final int index){
        final Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra("extra_image_items", (ArrayList<String>) url);
        intent.putExtra("selected_image_position", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        topBar = findViewById(R.id.top_bar);
        // The top bar gets extra padding for the status bar, which is made transparent, so the
        // images can extend under it.
        StatusBarUtil.addStatusbarHeight(this, topBar);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        getIntentData();

        findViewById(R.id.title_layout_back).setOnClickListener(v -> finish());
        mTitleCount = findViewById(R.id.title_layout_index);
        mViewPager = findViewById(R.id.viewpager);
        mAdapter = new ImagePreviewAdapter(this, mGLImages);
        mAdapter.setListener(new ImagePageAdapter.PhotoViewClickListener() {

            @Override
            public void OnPhotoTapListener(final View view, final float v, final float v1) {
                if (topBar.isShown()) {
                    topBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPhotoLongListener(final PhotoView view, final String imgMd5) {

            }
        });
        mViewPager.setAdapter(mAdapter);
        // The jump is made without animation, before the page listener is added. The title for the
        // first page is therefore set by hand at the end of onCreate.
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int i) {
                mCurrentPosition = i;
                // The title shows a 1-based position; for example, page index 2 of 5 images gives
                // 3 and 5 as the format arguments.
                mTitleCount.setText(getString(R.string.preview_image_count, mCurrentPosition + 1, mGLImages.size()));
            }

            @Override
            public void onPageScrolled(final int i, final float v, final int i1) {
            }

            @Override
            public void onPageScrollStateChanged(final int i) {
            }
        });

        mTitleCount.setText(getString(R.string.preview_image_count, mCurrentPosition + 1, mGLImages.size()));
    }

    /**
     * Reads the start index and the URL list, and expects the list extra to be present. An index
     * outside the list is reset to 0; for example, index 7 with 5 images opens on the first image.
     */
    protected void getIntentData() {
        mCurrentPosition = getIntent().getIntExtra("selected_image_position", 0);
        imagePicker = ImagePicker.getInstance();
        mGLImages = getIntent().getStringArrayListExtra("extra_image_items");
        if (mCurrentPosition > mGLImages.size() - 1 || mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
    }

    @Override
    protected void onDestroy() {
        imagePicker.getImageLoader().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Layout used by onCreate; a subclass can return another layout that has the same view ids.
     */
    public int getLayoutResId() {
        return R.layout.activity_image_preview;
    }

}
