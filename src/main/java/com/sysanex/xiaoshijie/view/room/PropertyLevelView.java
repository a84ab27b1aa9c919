package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Reuses CharmLevelView for display, but resolves each level's image through
 * LevelUtil.getPropertyImgResource.
 */
public class PropertyLevelView extends CharmLevelView {

    public PropertyLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PropertyLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getImgResource(int level) {
        // The level is passed through unchanged, so any range handling is LevelUtil's.
        return LevelUtil.getPropertyImgResource(level);
    }
}
