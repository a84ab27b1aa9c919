/*
 * Image view for chat picture messages that can clip its image to the shape of a mask drawable.
 * Each load call first picks the mask from a resource id, where 0 means no mask. It then loads the
 * image with Glide: as a GIF from a local file, or as a bitmap sized to the given width and
 * height. onDraw paints the mask into an offscreen layer, then composites the image over it with
 * SRC_IN. Only image pixels inside the mask's non-transparent area remain.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.util.ImageUtil;

import java.io.File;

public class ImgMsgView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Shared by every instance. When its layer is restored, SRC_IN keeps the image only where the
     * mask layer below has alpha.
     */
    private static final Paint paintMask = createMaskPaint();
    /**
     * Null means the image is drawn without clipping.
     */
    private Drawable mask;

    public ImgMsgView(Context context) {
        super(context);
        init();
    }

    public ImgMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImgMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private static Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }

    @Override
    public boolean isOpaque() {
        // Reports non-opaque because the masked-out areas are transparent, so whatever lies behind
        // must still be drawn.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask != null) {
            int width = getWidth();
            int height = getHeight();
            //建立用于离屏缓冲的新图层
            canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

            final Drawable mask = this.mask;
            if (mask != null) {
                mask.setBounds(0, 0, width, height);
                mask.draw(canvas);
            }

            // The second layer uses paintMask. The image drawn into it is blended onto the mask
            // layer when this layer is restored.
            canvas.saveLayer(0, 0, width, height, paintMask, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            //按照顺序两次restore()调用后，最终达到的结果是源图像的形状和目标图像的内容
            canvas.restore();
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }


    public void loadAsResource(int defaultResId, int blendResId) {
        setBlendDrawable(blendResId);
        // Using the application context ties the Glide request to the app's lifecycle rather than
        // to this view's activity.
        Glide.with(getContext().getApplicationContext()).load(Integer.valueOf(defaultResId)).into(this);
    }

    public void loadAsPath(String resId, int width, int height, int blendResId, String suffix) {
        // An empty path loads the default image resource instead, and the requested mask is still
        // applied.
        if (TextUtils.isEmpty(resId)) {
            loadAsResource(R.drawable.nim_image_default, blendResId);
            return;
        }
        setBlendDrawable(blendResId);
        RequestBuilder requestBuilder;
        // GIF handling is chosen by the suffix argument, not by the path. The path is opened as a
        // local File.
        if (ImageUtil.isGif(suffix)) {
            requestBuilder = Glide.with(getContext().getApplicationContext())
                    .asGif()
                    .load(new File(resId));
        } else {
            // Non-GIF images are scaled to width by height with fitCenter. The default image is
            // shown both while loading and on error.
            RequestOptions requestOptions = new RequestOptions()
                    .override(width, height)
                    .fitCenter()
                    .placeholder(R.drawable.nim_image_default)
                    .error(R.drawable.nim_image_default);
            requestBuilder = Glide.with(getContext().getApplicationContext()).asBitmap().apply(requestOptions).load(resId);
        }
        requestBuilder.into(this);
    }

    private void setBlendDrawable(int resId) {
        // A resource id of 0 clears the mask, so the next draw is unclipped.
        mask = resId != 0 ? getResources().getDrawable(resId) : null;
    }

    private void init() {
    }
}
