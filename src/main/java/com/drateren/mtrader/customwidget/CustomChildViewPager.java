/*
 * Extends ViewPager so that it can sit inside another scrolling view: on every finger down it asks
 * its parent not to intercept the gesture, so paging swipes stay with this pager. It also watches
 * each up event and, when the finger has stayed within the system touch slop on both axes since
 * the down, calls the OnSingleTouchListener. Normal ViewPager handling still runs for every event.
 */
package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * ViewPager placed inside another scrolling view: it keeps its touches from the parent, and a
 * tap (finger lifted without moving past the touch slop) is reported to OnSingleTouchListener.
 */
public class CustomChildViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch(View v);
    }

    private OnSingleTouchListener onSingleTouchListener;
    private float downX;
    private float downY;
    /**
     * Scaled touch slop from ViewConfiguration, read once at construction; it is the distance in
     * pixels a finger may move and still count as a tap.
     */
    private final int touchSlop;

    public CustomChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        onSingleTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // requestDisallowInterceptTouchEvent applies to the parent and its ancestors, so
                // an outer scrolling container does not take the rest of this gesture away.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Tap test against the position of the down: with a slop of 16 px, down at (100,
                // 50) and up at (110, 60) counts as a tap, while a 20 px move on either axis does
                // not. No listener means no callback.
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                        && onSingleTouchListener != null) {
                    onSingleTouchListener.onSingleTouch(this);
                }
                break;
            default:
                break;
        }
        // The superclass still receives every event so paging and flinging work; the tap callback
        // runs before it.
        return super.onTouchEvent(ev);
    }
}
