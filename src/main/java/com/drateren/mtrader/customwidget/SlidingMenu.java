/*
 * Lays out two side menus under a full-size centre view and opens a menu by animating the centre's
 * horizontal translation by three quarters of the view's width. Opening the left menu moves the
 * centre right, and opening the right menu moves it left. A show call does nothing until that
 * side's setter has run. The centre draws above the menus only when it is added after them. The
 * two public flags record which menu is open; they drive the toggle logic and the translation that
 * is re-applied on resize.
 */
package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Holds a left menu, a right menu and a centre view on top of them (the centre is set last).
 * showLeftView and showRightView slide the centre aside to uncover that menu, or slide it back
 * when that menu is already open. hasClickLeft / hasClickRight tell which menu is open.
 */
public class SlidingMenu extends RelativeLayout {

    /**
     * Slide time in milliseconds, passed to ViewPropertyAnimator.setDuration.
     */
    private static final int DURATION = 250;

    /**
     * After any show call at most one of these two flags is true; both false means the centre sits
     * at translation 0.
     */
    public boolean hasClickLeft = false;
    public boolean hasClickRight = false;

    private View mLeftView;
    private View mRightView;
    private View mCenterView;
    /**
     * This is zero until the first measure pass, so a menu added earlier starts with width 0 until
     * onMeasure rewrites it.
     */
    private int mMenuWidth;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftView(View view) {
        mLeftView = view;
        addMenu(view, ALIGN_PARENT_LEFT);
    }

    public void setRightView(View view) {
        mRightView = view;
        addMenu(view, ALIGN_PARENT_RIGHT);
    }

    private void addMenu(View view, int align) {
        LayoutParams params = new LayoutParams(mMenuWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(align);
        // Menus start hidden and become visible only when their own side opens.
        view.setVisibility(View.INVISIBLE);
        addView(view, params);
    }

    public void setCenterView(View view) {
        mCenterView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The menus move only through showLeftView and showRightView: dragging them out with a
     * finger is not offered (both screens turn it off here).
     */
    public void setCanSliding(boolean left, boolean right) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 菜单宽度为本视图宽度的3/4
        mMenuWidth = MeasureSpec.getSize(widthMeasureSpec) * 3 / 4;
        // Rewrites the width in the params already attached, before super measures, so a new width
        // reaches the menus in this same pass; for example, 1080 px gives menus of 810 px.
        if (mLeftView != null) {
            mLeftView.getLayoutParams().width = mMenuWidth;
        }
        if (mRightView != null) {
            mRightView.getLayoutParams().width = mMenuWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 菜单打开时跟随新的宽度
        if (mCenterView != null) {
            // Set directly without animation, so an open menu stays fully uncovered at the new
            // width.
            mCenterView.setTranslationX(hasClickLeft ? mMenuWidth : hasClickRight ? -mMenuWidth : 0);
        }
    }

    public void showLeftView() {
        if (mLeftView == null) {
            return;
        }
        // A second call while the left menu is open closes it; the menu is hidden later by the
        // slide's end action, not here.
        if (hasClickLeft) {
            hasClickLeft = false;
            slideCenterTo(0);
        } else {
            hasClickLeft = true;
            hasClickRight = false;
            mLeftView.setVisibility(View.VISIBLE);
            // The other menu is hidden at once, so only the one being opened shows beside the
            // centre.
            if (mRightView != null) {
                mRightView.setVisibility(View.INVISIBLE);
            }
            slideCenterTo(mMenuWidth);
        }
    }

    public void showRightView() {
        if (mRightView == null) {
            return;
        }
        if (hasClickRight) {
            hasClickRight = false;
            slideCenterTo(0);
        } else {
            hasClickRight = true;
            hasClickLeft = false;
            mRightView.setVisibility(View.VISIBLE);
            if (mLeftView != null) {
                mLeftView.setVisibility(View.INVISIBLE);
            }
            slideCenterTo(-mMenuWidth);
        }
    }

    private void slideCenterTo(final int x) {
        // animate() takes over any slide still running. ViewPropertyAnimator runs the end action
        // only when the animation ends normally, so the menus stay visible through the whole
        // closing slide.
        mCenterView.animate().translationX(x).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // 关上后菜单藏到中间视图下
                if (x == 0) {
                    for (View menu : new View[]{mLeftView, mRightView}) {
                        if (menu != null) {
                            menu.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }
}
