/*
 * Draws a pill-shaped two-state switch on its own canvas: a track, two labels and a thumb that
 * covers one half. Attributes from the SwitchButton styleable set the texts, sizes, colours and
 * optional drawables. onMeasure sizes the view so each half fits the wider label plus padding.
 * onDraw reads isChecked to pick the track colour and the thumb side. drawableStateChanged passes
 * the view state to both drawables, so state-list drawables follow the checked and pressed states.
 */
package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.nh.mtrader.start.R;

/**
 * Two-state switch. A tap toggles the checked state before the click listener runs, so the
 * listener reads the new state with isChecked. The track is split in two halves: textLeft is
 * drawn in the left one, textRight in the right one, and the thumb covers the right half when
 * checked, the left half when not.
 */
public class SwitchButton extends CompoundButton {

    private CharSequence mTextLeft;
    private CharSequence mTextRight;
    private int mSwitchMinWidth;
    private int mSwitchPadding;
    private int mInnerPadding;
    private int mColorChecked;
    private int mColorUnChecked;
    private Drawable mBackgroundDrawable;
    private Drawable mSwitchDrawable;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        mTextLeft = a.getText(R.styleable.SwitchButton_textLeft);
        mTextRight = a.getText(R.styleable.SwitchButton_textRight);
        // The size defaults are in dp scaled by density; at density 2 the default minimum width is
        // 100 px.
        mSwitchMinWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_switchMinWidth, (int) (50 * density));
        mSwitchPadding = a.getDimensionPixelSize(R.styleable.SwitchButton_switchPadding, (int) (6 * density));
        mInnerPadding = a.getDimensionPixelSize(R.styleable.SwitchButton_innerPadding, (int) (2 * density));
        // These colours are used only when backgroundDrawable is absent; the checked or unchecked
        // colour fills the whole track.
        mColorChecked = a.getColor(R.styleable.SwitchButton_colorChecked, 0xFFF37B11);
        mColorUnChecked = a.getColor(R.styleable.SwitchButton_colorUnChecked, 0xFFBBBBBB);
        mBackgroundDrawable = a.getDrawable(R.styleable.SwitchButton_backgroundDrawable);
        mSwitchDrawable = a.getDrawable(R.styleable.SwitchButton_switchDrawable);
        // Falls back to the current state, so a missing attribute keeps whatever state the
        // superclass constructor set.
        setChecked(a.getBoolean(R.styleable.SwitchButton_isChecked, isChecked()));
        a.recycle();
        // Makes the view clickable so CompoundButton's click handling toggles it.
        setClickable(true);
    }

    /** Sets the state as setChecked does (used to put the switch back after a refused change). */
    public void setCheckStatus(boolean checked) {
        setChecked(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super runs first to satisfy the framework; setMeasuredDimension below replaces its
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TextPaint paint = getPaint();
        float textWidth = Math.max(textWidth(paint, mTextLeft), textWidth(paint, mTextRight));
        // Each half must fit the wider label: labels 30 and 40 px wide with 6 px padding give a
        // thumb 52 px wide.
        int thumbWidth = (int) Math.ceil(textWidth) + 2 * mSwitchPadding;
        int thumbHeight = (int) Math.ceil(paint.descent() - paint.ascent()) + 2 * mSwitchPadding;
        if (mSwitchDrawable != null) {
            // A thumb drawable can only enlarge the thumb, never shrink it below the size the text
            // needs.
            thumbWidth = Math.max(thumbWidth, mSwitchDrawable.getIntrinsicWidth());
            thumbHeight = Math.max(thumbHeight, mSwitchDrawable.getIntrinsicHeight());
        }
        // Two thumbs, each with inner padding, and at least switchMinWidth: a 52 px thumb with 2
        // px inner padding gives 108 px before view padding. resolveSize then fits this to the
        // parent's spec.
        int width = Math.max(mSwitchMinWidth, 2 * (thumbWidth + mInnerPadding))
                + getPaddingLeft() + getPaddingRight();
        int height = thumbHeight + 2 * mInnerPadding + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private static float textWidth(TextPaint paint, CharSequence text) {
        // A null label counts as zero width, so a switch with no text is sized only by padding and
        // the thumb drawable.
        return text == null ? 0 : paint.measureText(text, 0, text.length());
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setState(getDrawableState());
        }
        if (mSwitchDrawable != null) {
            mSwitchDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Half the content height, which rounds the ends of the track into semicircles.
        float radius = (bottom - top) / 2f;

        // 轨道
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(left, top, right, bottom);
            mBackgroundDrawable.draw(canvas);
        } else {
            mPaint.setColor(isChecked() ? mColorChecked : mColorUnChecked);
            mRect.set(left, top, right, bottom);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }

        // 两侧文字, 滑块盖住其中一个
        int half = (right - left) / 2;
        // The text colour goes onto the shared TextPaint from getPaint, which the measure pass
        // also uses.
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Centres the glyphs vertically. Ascent is negative, so subtracting the mean of descent
        // and ascent moves the baseline below the middle by half the text height.
        float baseline = (top + bottom) / 2f - (paint.descent() + paint.ascent()) / 2f;
        // Each label is centred in its half. The labels are drawn before the thumb so that the
        // thumb hides one of them.
        if (mTextLeft != null) {
            canvas.drawText(mTextLeft, 0, mTextLeft.length(),
                    left + (half - textWidth(paint, mTextLeft)) / 2f, baseline, paint);
        }
        if (mTextRight != null) {
            canvas.drawText(mTextRight, 0, mTextRight.length(),
                    left + half + (half - textWidth(paint, mTextRight)) / 2f, baseline, paint);
        }

        // 滑块: 选中在右半边
        int thumbLeft = (isChecked() ? left + half : left) + mInnerPadding;
        // Checked puts the thumb over the right half and unchecked over the left; each side is
        // inset by innerPadding.
        int thumbRight = (isChecked() ? right : left + half) - mInnerPadding;
        if (mSwitchDrawable != null) {
            mSwitchDrawable.setBounds(thumbLeft, top + mInnerPadding, thumbRight, bottom - mInnerPadding);
            mSwitchDrawable.draw(canvas);
        } else {
            mPaint.setColor(Color.WHITE);
            mRect.set(thumbLeft, top + mInnerPadding, thumbRight, bottom - mInnerPadding);
            // Smaller by the inset so the thumb's corners stay concentric with the track's.
            float thumbRadius = radius - mInnerPadding;
            canvas.drawRoundRect(mRect, thumbRadius, thumbRadius, mPaint);
        }
    }
}
