/*
 * Builds a circular avatar that fills the frame, plus a 16dp gender badge pinned to the bottom-end
 * corner. Both views are created in code by init() from each constructor. There is no one-argument
 * constructor, so the view must be created with an AttributeSet, as XML inflation does.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class SingleBoard1TopUserAvatarView extends FrameLayout {
    private CircleImageView mIv;
    private ImageView mIv1;
    public SingleBoard1TopUserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleBoard1TopUserAvatarView(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setData(String avatarUri, boolean isMale) {
        // Loads the avatar URI into the circle view, passing default_avatar as the drawable
        // resource argument.
        ImageLoader.load(getContext(), avatarUri, mIv, R.drawable.default_avatar);
        mIv1.setImageResource(isMale ? R.drawable.male1 : R.drawable.female1);
    }

    private void init() {
        mIv = new CircleImageView(getContext());
        addView(mIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int wh = DensityUtil.dp2px(getContext(), 16);
        mIv1 = new ImageView(getContext());
        // Added after the avatar, so the FrameLayout draws the badge on top of it.
        addView(mIv1, new LayoutParams(wh, wh, Gravity.BOTTOM | Gravity.END));
    }
}
