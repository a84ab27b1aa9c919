/*
 * Draws a rounded, outlined card with a label and a grid of level badge images inflated from
 * leve_container_layout. Callers set the stroke, fill, label text and label background by
 * resource, and setContainerData adds one 38×18dp image per drawable id.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;

public class LevelContainerView extends MaterialCardView {
    private TextView mLevelContainerLabel;
    private GridLayout mLevelContainerList;

    public LevelContainerView(Context context) {
        super(context);
        init();
    }


    public LevelContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LevelContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setContainerStrokeColor(int color) {
        setStrokeColor(color);
    }

    public void setContainerSolidColor(int color) {
        setCardBackgroundColor(color);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setContainerLabel(int label) {
        mLevelContainerLabel.setText(label);
    }

    public void setContainerLabelBg(int bg) {
        mLevelContainerLabel.setBackgroundResource(bg);
    }

    /**
     * Appends to the grid and keeps any images already there, so calling it twice shows both sets.
     */
    public void setContainerData(int[] data) {
        for (int datum : data) {
            addLevelView(datum);
        }
    }

    private void init() {
        // The corner radius is 16dp, and there is no elevation and a 1dp stroke, so the outline
        // alone marks the card edge.
        float radius = DensityUtil.dp2px(getContext(), 16);
        setRadius(radius);
        setCardElevation(0);
        setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
        View inflate = View.inflate(getContext(), R.layout.leve_container_layout, this);
        mLevelContainerLabel = inflate.findViewById(R.id.level_container_label);
        mLevelContainerList = inflate.findViewById(R.id.level_container_list);
    }

    /**
     * Adds one badge image as the next grid cell. Weight 1 on both row and column specs spreads
     * the cells evenly.
     */
    private void addLevelView(int resId) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(resId);
        GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1F);
        GridLayout.Spec columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1F);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
        params.width = DensityUtil.dp2px(getContext(), 38);
        params.height = DensityUtil.dp2px(getContext(), 18);
        int columnCount = mLevelContainerList.getColumnCount();
        int childCount = mLevelContainerList.getChildCount();
        // Gives every image after the first row a 10dp top gap. With 4 columns, the fifth image
        // (childCount 4) is the first to get it.
        if (childCount >= columnCount) {
            params.topMargin = DensityUtil.dp2px(getContext(), 10);
        }
        mLevelContainerList.addView(iv, params);
    }
}
