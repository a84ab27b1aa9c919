/*
 * Shows a single level icon, stretched to fill the view, for a charm level value.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysanex.xiaoshijie.R;

public class CharmLevelView extends FrameLayout {

    private ImageView mLevelIcon;

    public CharmLevelView(@NonNull Context context) {
        super(context);
        init();
    }

    public CharmLevelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CharmLevelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The raw value goes through LevelUtil.getRealLevel before the image is picked, so the icon
     * follows the mapped level rather than the raw one.
     */
    public void setLevel(Integer charmLevel) {
        int level = LevelUtil.getRealLevel(charmLevel);
        mLevelIcon.setImageResource(getImgResource(level));
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.level_layout, this);
        mLevelIcon = view.findViewById(R.id.level_icon);
        mLevelIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Subclasses can override this to draw icons from another set for the same mapped level.
     */
    protected int getImgResource(int level) {
        return LevelUtil.getCharmImgResource(level);
    }
}
