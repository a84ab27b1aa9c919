/*
 * Builds an optional icon followed by a single-line label in a LinearLayout, reading the icon,
 * text and text color from XML. Defaults are set first and XML overrides them. refreshChildParam()
 * then lets a subclass adjust the protected fields, and only after that are the two children
 * created and styled by applyChildParam(). The orientation given in XML decides whether the gap
 * sits left of or above the label. The public setters later change one property of a live child.
 */
package com.sysanex.xiaoshijie.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanex.xiaoshijie.R;

/**
 * 图标加文字。子类在 refreshChildParam() 中修改尺寸、颜色、图标，构造时生效
 */
public class ImgTxtLayout extends LinearLayout {
    /**
     * Icon width and height in pixels; the default is 16 dp, e.g. 32 px at density 2.
     */
    protected int mIconSize;
    /**
     * Label text size in pixels, not sp, because applyChildParam applies it with COMPLEX_UNIT_PX.
     */
    protected int mNameSize;
    /**
     * Gap in pixels between icon and label, 4 dp by default.
     */
    protected int mPadding;
    protected int mNameColor;
    protected Drawable mIcon;
    private String mContent;
    private ImageView mIconView;
    private TextView mContentView;

    public ImgTxtLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgTxtLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mIconSize = (int) (16 * density);
        mNameSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
        mPadding = (int) (4 * density);
        // Default label color, kept when the XML gives no textColor.
        mNameColor = 0xffffffff;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImgTxtLayout);
        mIcon = a.getDrawable(R.styleable.ImgTxtLayout_icon);
        mContent = a.getString(R.styleable.ImgTxtLayout_imgTxtContent);
        mNameColor = a.getColor(R.styleable.ImgTxtLayout_android_textColor, mNameColor);
        a.recycle();

        // Runs inside the base constructor, before the children exist and before a subclass's own
        // field initializers run, so an override may only change the protected fields.
        refreshChildParam();

        mIconView = new ImageView(context);
        addView(mIconView);
        mContentView = new TextView(context);
        mContentView.setSingleLine(true);
        addView(mContentView);
        applyChildParam();
    }

    //子类修改 mIconSize、mNameSize(px)、mPadding、mNameColor、mIcon
    protected void refreshChildParam() {
    }

    private void applyChildParam() {
        LayoutParams iconParams = new LayoutParams(mIconSize, mIconSize);
        mIconView.setLayoutParams(iconParams);
        mIconView.setImageDrawable(mIcon);
        // A null icon removes the icon slot, so no empty 16 dp square is left before the label.
        mIconView.setVisibility(mIcon == null ? GONE : VISIBLE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The LinearLayout constructor has already read android:orientation, so the XML
        // orientation decides between a left margin and a top margin.
        if (getOrientation() == HORIZONTAL) {
            textParams.leftMargin = mPadding;
        } else {
            textParams.topMargin = mPadding;
        }
        mContentView.setLayoutParams(textParams);
        // Pixels because mNameSize was converted from sp in the constructor; applying it as sp
        // again would scale it twice.
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNameSize);
        mContentView.setTextColor(mNameColor);
        mContentView.setText(mContent);
    }

    public void setContent(String content) {
        mContent = content;
        mContentView.setText(content);
    }

    public void setContentColor(int color) {
        mNameColor = color;
        mContentView.setTextColor(color);
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        mIconView.setImageDrawable(icon);
        // Same visibility rule as applyChildParam: a null drawable hides the icon view.
        mIconView.setVisibility(icon == null ? GONE : VISIBLE);
    }
}
