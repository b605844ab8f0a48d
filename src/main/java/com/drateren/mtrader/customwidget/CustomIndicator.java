package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nh.mtrader.start.R;

/**
 * Row of title tabs (its children, equal widths) with a bar under the current tab. scroll moves
 * the bar to a fractional tab position: position 0 with offset 0.5 puts it halfway to tab 1.
 */
public class CustomIndicator extends LinearLayout {

    private final Paint mPaint = new Paint();
    private final int mBarHeight;
    private float mPosition = 0;

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.indicator));
        mBarHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void scroll(int position, float offset) {
        mPosition = position + offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / getChildCount();
        float left = mPosition * tabWidth;
        canvas.drawRect(left, getHeight() - mBarHeight, left + tabWidth, getHeight(), mPaint);
    }
}
