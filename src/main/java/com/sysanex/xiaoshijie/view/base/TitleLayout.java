/*
 * Stacks a back icon at the start, a centered single-line title and an optional text menu at the
 * end, all in one FrameLayout at least 48 dp high. The title is centered on the full width instead
 * of placed between the side views, so its width is capped at 220 dp and long titles end in an
 * ellipsis. Title and menu text come from XML or the setters. The caller wires back and menu
 * clicks through separate listeners.
 */
package com.sysanex.xiaoshijie.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.sysanex.xiaoshijie.R;

/**
 * 页面标题栏：左侧返回，中间标题，右侧菜单文字(app:menuText，无文字时隐藏)
 */
public class TitleLayout extends FrameLayout {
    private final ImageView mBack;
    private final TextView mTitle;
    private final TextView mMenu;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        // A minHeight from XML is kept; only an unset one becomes 48 dp.
        if (getMinimumHeight() == 0) {
            setMinimumHeight((int) (48 * density));
        }

        mBack = new ImageView(context);
        mBack.setContentDescription("返回");
        // The appcompat back arrow may come back null, hence the check before tinting.
        Drawable back = AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material);
        if (back != null) {
            back.setTint(Color.DKGRAY);
        }
        mBack.setImageDrawable(back);
        mBack.setPadding(padding, 0, padding, 0);
        // MATCH_PARENT height with 12 dp side padding gives the icon a full-height touch area.
        addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTextColor(0xff333333);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // 220 dp, e.g. 660 px at density 3, keeps a long title from running under the back and
        // menu views, since all three share the FrameLayout.
        mTitle.setMaxWidth((int) (220 * density));
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mMenu = new TextView(context);
        mMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMenu.setTextColor(0xff7b5cf5);
        mMenu.setGravity(Gravity.CENTER);
        mMenu.setPadding(padding, 0, padding, 0);
        addView(mMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        mTitle.setText(a.getString(R.styleable.TitleLayout_title));
        // Goes through setMenuText so that a missing menuText hides the menu view from the start.
        setMenuText(a.getString(R.styleable.TitleLayout_menuText));
        a.recycle();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMenuText(String text) {
        mMenu.setText(text);
        // Null or empty text hides the menu, so no empty touch area is left at the end.
        mMenu.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        // Back does nothing until a listener is set here; this view does not finish any activity
        // itself.
        mBack.setOnClickListener(listener);
    }

    public void setMenuClickListener(OnClickListener listener) {
        mMenu.setOnClickListener(listener);
    }
}
