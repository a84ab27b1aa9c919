/*
 * Builds a scrolling description of four property levels, with scroll bars hidden. On construction
 * it inflates level_des_layout into itself, then appends one LevelContainerView per level to the
 * inner container. Five tables drive the containers: label text, label background, stroke color,
 * fill color and icon list. They are parallel arrays, so addContainer(n) reads index n from each.
 * The tables come from non-private getters that a subclass can override, but they are read during
 * construction.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;

public class PropertyLevelDesView extends ScrollView {

    /**
     * The LinearLayout inside the inflated layout that receives the level containers in order.
     */
    private LinearLayout mLevelDesContainer;
    /**
     * Parallel tables, where index n in each describes level group n. All of them need at least
     * four entries for the four addContainer calls in init.
     */
    private int[] mLabelArray;
    private int[] mLabelBgArray;
    private int[] mStrokeArray;
    private int[] mBgArray;
    /**
     * The rows differ in length. The groups here hold 30, 10, 10 and 1 icon ids, and each row is
     * handed whole to one container.
     */
    private int[][] mIconArray;

    public PropertyLevelDesView(Context context) {
        super(context);
        init();
    }

    public PropertyLevelDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PropertyLevelDesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With this view as root, the layout is attached as its child and the returned view is
        // this view itself, so the container is found inside it.
        View view = View.inflate(getContext(), R.layout.level_des_layout, this);
        mLevelDesContainer =  view.findViewById(R.id.level_des_container);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // The tables must be filled before addContainer runs, because it reads all five by index.
        mLabelArray = getLabelArray();
        mStrokeArray = getStrokeArray();
        mBgArray = getBgArray();
        mIconArray = getIconArray();
        mLabelBgArray = getLabelBgArray();

        // Indices 0 to 3 must stay within every table. Adding a fifth level needs a fifth entry in
        // each table and another call here.
        addContainer(0);
        addContainer(1);
        addContainer(2);
        addContainer(3);
    }

    /**
     * String resource ids for each level's label, in the same order as the other tables.
     */
    protected int[] getLabelArray() {
        return new int[] {
                R.string.level_property_0_hint,
                R.string.level_property_1_hint,
                R.string.level_property_2_hint,
                R.string.level_property_3_hint
        };
    }

    /**
     * Drawable ids used as the background behind each level's label.
     */
    public int[] getLabelBgArray() {
        return new int[] {
                R.drawable.property_level_label_0,
                R.drawable.property_level_label_1,
                R.drawable.property_level_label_2,
                R.drawable.property_level_label_3
        };
    }

    /**
     * Parsed from hex strings on every call. Each container gets one of these as its outline
     * color.
     */
    public int[] getStrokeArray() {
        return new int[] {
                Color.parseColor("#42EEFD"),
                Color.parseColor("#FFDE5F"),
                Color.parseColor("#F59423"),
                Color.parseColor("#CD20FD")
        };
    }

    /**
     * Fill colors for each container, matching the stroke colors index by index.
     */
    public int[] getBgArray() {
        return new int[] {
                Color.parseColor("#EBFBFF"),
                Color.parseColor("#FEE1B6"),
                Color.parseColor("#FFE3CF"),
                Color.parseColor("#EDDAFF")
        };
    }

    /**
     * One row of drawable ids per level group. Its outer length must match the other tables.
     */
    public int[][] getIconArray() {
        return new int[][] {
                new int[] {
                        R.drawable.property_level_01,
                        R.drawable.property_level_02,
                        R.drawable.property_level_03,
                        R.drawable.property_level_04,
                        R.drawable.property_level_05,
                        R.drawable.property_level_06,
                        R.drawable.property_level_07,
                        R.drawable.property_level_08,
                        R.drawable.property_level_09,
                        R.drawable.property_level_010,
                        R.drawable.property_level_011,
                        R.drawable.property_level_012,
                        R.drawable.property_level_013,
                        R.drawable.property_level_014,
                        R.drawable.property_level_015,
                        R.drawable.property_level_016,
                        R.drawable.property_level_017,
                        R.drawable.property_level_018,
                        R.drawable.property_level_019,
                        R.drawable.property_level_020,
                        R.drawable.property_level_021,
                        R.drawable.property_level_022,
                        R.drawable.property_level_023,
                        R.drawable.property_level_024,
                        R.drawable.property_level_025,
                        R.drawable.property_level_026,
                        R.drawable.property_level_027,
                        R.drawable.property_level_028,
                        R.drawable.property_level_029,
                        R.drawable.property_level_030,
                },
                new int[] {
                        R.drawable.property_level_11,
                        R.drawable.property_level_12,
                        R.drawable.property_level_13,
                        R.drawable.property_level_14,
                        R.drawable.property_level_15,
                        R.drawable.property_level_16,
                        R.drawable.property_level_17,
                        R.drawable.property_level_18,
                        R.drawable.property_level_19,
                        R.drawable.property_level_110
                },
                new int[] {
                        R.drawable.property_level_21,
                        R.drawable.property_level_22,
                        R.drawable.property_level_23,
                        R.drawable.property_level_24,
                        R.drawable.property_level_25,
                        R.drawable.property_level_26,
                        R.drawable.property_level_27,
                        R.drawable.property_level_28,
                        R.drawable.property_level_29,
                        R.drawable.property_level_210
                },
                new int[] {
                        R.drawable.property_level_31,
                }
        };
    }

    /**
     * Creates and styles one container from row index of every table. The 12dp top margin is
     * applied to each container, including the first.
     */
    private void addContainer(int index) {
        LevelContainerView containerView = new LevelContainerView(getContext());
        containerView.setContainerLabel(mLabelArray[index]);
        containerView.setContainerLabelBg(mLabelBgArray[index]);
        containerView.setContainerSolidColor(mBgArray[index]);
        containerView.setContainerStrokeColor(mStrokeArray[index]);
        containerView.setContainerData(mIconArray[index]);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dp2px(getContext(), 12);
        mLevelDesContainer.addView(containerView, lp);
    }
}
