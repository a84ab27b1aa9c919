/*
 * Shows a gift count as "x<count>" with a white outline. setCount stores the string, and onDraw
 * paints it first with a stroke-style Paint and then lets TextView draw the filled text over it.
 * The stroke paint is built once in init and is re-synced from the TextView paint on every draw.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;

public class GiftCountView extends AppCompatTextView {

    private String mText;
    private Paint mPaint;

    public GiftCountView(Context context) {
        super(context);
        init();
    }

    public GiftCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only positive counts replace the text, so zero or negative values leave the previous text in
     * place; for example, 3 becomes "x3".
     */
    public void setCount(int count){
        if (count > 0) {
            mText = String.format("x%d", count);
            setText(mText);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // Copying size, typeface, flags and alpha on every draw keeps the outline matching the
        // fill, even after setTextSize or an alpha change.
        mPaint.setTextSize(paint.getTextSize());
        mPaint.setTypeface(paint.getTypeface());
        mPaint.setFlags(paint.getFlags());
        mPaint.setAlpha(paint.getAlpha());

        // Draw stroke text.
        if (!TextUtils.isEmpty(mText)) {
            float stokeWidth = mPaint.measureText(mText);
            // The outline is centered horizontally: a 100 px width and a 40 px text give x = 30.
            // It is drawn before super so the fill lands on top of it.
            canvas.drawText(mText, (getWidth() - stokeWidth) / 2f, getBaseline(), mPaint);
        }
        super.onDraw(canvas);
    }

    private void init(){
        setSingleLine();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1f));
        mPaint.setColor(getResources().getColor(R.color.white));
        setTextColor(getResources().getColor(R.color.property_value_color));
        setTextSize(34);
    }
}
