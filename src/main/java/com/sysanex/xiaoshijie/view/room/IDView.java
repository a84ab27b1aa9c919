/*
 * Shows a horizontal row with an "ID:" label and a badge image inflated from id_layout. The text
 * size comes from the first IDView styled attribute, defaulting to 11sp, and setLightMode swaps
 * the text colour.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.util.Util;

public class IDView extends LinearLayout {
    private TextView mIdContent;
    private ImageView mIdLiang;
    /**
     * Keeps the raw id as given, which may be null, while the label shows an empty value in its
     * place.
     */
    private String mId;

    public IDView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public IDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public void setLightMode(boolean lightMode) {
        mIdContent.setTextColor(getResources().getColor(lightMode ? R.color.white2 : R.color.black5));
    }

    public void setLiang(boolean liang) {
        mIdLiang.setVisibility(liang ? VISIBLE : GONE);
    }

    public void setData(String id) {
        this.mId = id;
        // A null id displays as "ID:" with nothing after it, but getData still returns null.
        mIdContent.setText(String.format("ID:%s", Util.nullToEmpty(id)));
    }

    public String getData() {
        return mId;
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.IDView);
        // Index 0 is the first attribute of the IDView styleable; without it the size is 11sp in
        // pixels.
        float textSize = ta.getDimensionPixelSize(0, DensityUtil.sp2px(getContext(), 11));
        // The size is already read into textSize, so recycling here is done before the view is
        // inflated.
        ta.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View inflate = inflate(getContext(), R.layout.id_layout, this);
        mIdLiang = inflate.findViewById(R.id.id_liang);
        mIdContent = inflate.findViewById(R.id.id_content);
        // The size is applied in raw pixels because the styled value was already converted to
        // pixels.
        mIdContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Starts in the non-light colour until a caller switches it.
        setLightMode(false);
    }
}
