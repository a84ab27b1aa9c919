/*
 * Supplies the charm-specific content for PropertyLevelDesView as arrays: label strings, label
 * backgrounds, stroke colors, background colors and level icons. The four flat arrays each hold
 * four entries in the same order, matching the four rows of the icon table. Each call builds a new
 * array, so a caller can modify what it gets without affecting later calls.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sysanex.xiaoshijie.R;

public class CharmLevelDesView extends PropertyLevelDesView {
    public CharmLevelDesView(Context context) {
        super(context);
    }

    public CharmLevelDesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CharmLevelDesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getLabelArray() {
        // Hint strings numbered 0 to 3, in the same order as the other arrays.
        return new int[]{R.string.level_charm_0_hint, R.string.level_charm_1_hint, R.string.level_charm_2_hint, R.string.level_charm_3_hint};
    }

    @Override
    public int[] getLabelBgArray() {
        // Label background drawables, four of them, in the same order as the labels.
        return new int[]{R.drawable.property_level_label_0, R.drawable.property_level_label_1, R.drawable.property_level_label_2, R.drawable.property_level_label_3};
    }

    @Override
    public int[] getStrokeArray() {
        // Opaque colors parsed from #RRGGBB strings, one per entry. parseColor runs again on every
        // call.
        return new int[]{Color.parseColor("#42EEFD"), Color.parseColor("#FFDE5F"), Color.parseColor("#F59423"), Color.parseColor("#CD20FD")};
    }

    @Override
    public int[] getBgArray() {
        // Fill colors, in the same order as the stroke colors above.
        return new int[]{Color.parseColor("#EBFBFF"), Color.parseColor("#FEE1B6"), Color.parseColor("#FFE3CF"), Color.parseColor("#EDDAFF")};
    }

    @Override
    public int[][] getIconArray() {
        // The rows have different lengths: 30 icons, then 10, 10 and a single one, 51 in all. Any
        // code that indexes a row has to stay within that row's length.
        return new int[][]{
                {R.drawable.charm_level_01, R.drawable.charm_level_02, R.drawable.charm_level_03,
                        R.drawable.charm_level_04, R.drawable.charm_level_05, R.drawable.charm_level_06,
                        R.drawable.charm_level_07, R.drawable.charm_level_08, R.drawable.charm_level_09,
                        R.drawable.charm_level_010, R.drawable.charm_level_011, R.drawable.charm_level_012,
                        R.drawable.charm_level_013, R.drawable.charm_level_014, R.drawable.charm_level_015,
                        R.drawable.charm_level_016, R.drawable.charm_level_017, R.drawable.charm_level_018,
                        R.drawable.charm_level_019, R.drawable.charm_level_020, R.drawable.charm_level_021,
                        R.drawable.charm_level_022, R.drawable.charm_level_023, R.drawable.charm_level_024,
                        R.drawable.charm_level_025, R.drawable.charm_level_026, R.drawable.charm_level_027,
                        R.drawable.charm_level_028, R.drawable.charm_level_029, R.drawable.charm_level_030},
                {R.drawable.charm_level_11, R.drawable.charm_level_12, R.drawable.charm_level_13,
                        R.drawable.charm_level_14, R.drawable.charm_level_15, R.drawable.charm_level_16,
                        R.drawable.charm_level_17, R.drawable.charm_level_18, R.drawable.charm_level_19,
                        R.drawable.charm_level_110},
                {R.drawable.charm_level_21, R.drawable.charm_level_22, R.drawable.charm_level_23,
                        R.drawable.charm_level_24, R.drawable.charm_level_25, R.drawable.charm_level_26,
                        R.drawable.charm_level_27, R.drawable.charm_level_28, R.drawable.charm_level_29,
                        R.drawable.charm_level_210},
                {R.drawable.charm_level_31},
        };
    }
}
