/*
 * Turns touches on a DragSortListView into drag operations and supplies the default floating row.
 * On ACTION_DOWN it checks whether the touch lands inside a visible drag handle view of a row. In
 * ON_DOWN mode the drag starts at once. In ON_LONG_PRESS mode a delayed runnable starts it after
 * the system long-press timeout, unless the finger moves past the touch slop or lifts first. While
 * the list reports dragging, moves go to dragTo and the final up or cancel goes to stopDrag. The
 * down coordinates and hit row are shared between onTouch and the long-press runnable.
 */
package com.drateren.mtrader.customwidget.dragsort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * DragSortListView 的触摸处理：按在拖动把手（drag handle）上的行，按下即拖（ON_DOWN）或长按后拖
 * （ON_LONG_PRESS），移动时浮动行跟随，松手时放下。
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public static final int ON_DOWN = 0;
    /**
     * Only this value is tested in onTouch, so any other mode value behaves like ON_DOWN.
     */
    public static final int ON_LONG_PRESS = 2;

    private DragSortListView mDslv;
    private int mDragHandleId;
    private int mDragInitMode = ON_DOWN;
    /**
     * Package-private so the DragSortListView constructor can set it from the
     * float_background_color attribute; it paints the ImageView background behind the row
     * snapshot.
     */
    int mFloatBgColor = Color.BLACK;

    private int mHitPos = -1;                // 按下时把手所在的行
    private int mDownX;
    private int mDownY;
    private boolean mIsDragHandlePress = false;
    /**
     * Read once from ViewConfiguration; it is already scaled to the screen density.
     */
    private final int mTouchSlop;

    /**
     * Posted on the list and run on its UI thread; it reads mHitPos and mDownY when it fires, so
     * it uses whatever the most recent ACTION_DOWN stored.
     */
    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            mDslv.startDrag(mHitPos, mDownY);
        }
    };

    public DragSortController(DragSortListView dslv) {
        mDslv = dslv;
        mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
    }

    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    /**
     * ON_DOWN 或 ON_LONG_PRESS
     */
    public void setDragInitMode(int mode) {
        mDragInitMode = mode;
    }

    /**
     * 最近一次按下是否按在可拖动的把手上（长按菜单据此让位于拖动）
     */
    public boolean getIsDragHandlePress() {
        return mIsDragHandlePress;
    }

    /**
     * 按下时可开始拖动的行，-1 为不能拖。默认为把手所在的行
     */
    public int startDragPosition(MotionEvent ev) {
        // onTouch calls this rather than dragHandleHitPosition directly, so overriding it changes
        // which rows may start a drag.
        return dragHandleHitPosition(ev);
    }

    /**
     * 触点落在某行的把手上时返回该行位置，否则 -1
     */
    public int dragHandleHitPosition(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // pointToPosition returns an adapter position; the child index is that minus the first
        // visible position, e.g. position 12 with first visible 10 is child 2.
        int position = mDslv.pointToPosition(x, y);
        if (position == DragSortListView.INVALID_POSITION) {
            return -1;
        }
        View row = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(mDragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return -1;
        }
        Rect rect = new Rect();
        // getDrawingRect is in the handle's own coordinates; the next call shifts it into list
        // coordinates so it can be compared with the event x and y.
        handle.getDrawingRect(rect);
        mDslv.offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y) ? position : -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false lets the ListView handle every event itself when dragging is turned off.
        if (!mDslv.isDragEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mHitPos = startDragPosition(ev);
                // Set even in long-press mode before any drag starts, so a handle press is known
                // from the moment of the down.
                mIsDragHandlePress = mHitPos != -1;
                if (mHitPos != -1) {
                    if (mDragInitMode == ON_LONG_PRESS) {
                        mDslv.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                    } else {
                        // The down is consumed only when the drag really started; otherwise the
                        // list still receives it.
                        return mDslv.startDrag(mHitPos, mDownY);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag is active every move is consumed, so the list does not scroll under
                // the floating row.
                if (mDslv.isDragging()) {
                    mDslv.dragTo((int) ev.getY());
                    return true;
                }
                // 长按前移动超过 slop 视为滚动
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDslv.removeCallbacks(mLongPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removed on up and cancel so a pending long-press timer cannot start a drag after
                // the finger has left.
                mDslv.removeCallbacks(mLongPressRunnable);
                if (mDslv.isDragging()) {
                    // The drop row is taken from the up event's y, not the last move.
                    mDslv.stopDrag((int) ev.getY());
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 默认浮动行：该行的图片，底色为 float_background_color
     */
    @Override
    public View onCreateFloatView(int position) {
        // Works only for a row that is on screen; startDrag checks that the row exists before
        // calling this.
        View row = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition());
        // The snapshot matches the row's current size; ARGB_8888 keeps alpha, so the background
        // colour shows through transparent parts of the row.
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        ImageView iv = new ImageView(mDslv.getContext());
        iv.setBackgroundColor(mFloatBgColor);
        iv.setImageBitmap(bitmap);
        return iv;
    }

    /**
     * Nothing is released here; the ImageView and its bitmap are simply dropped by the list.
     */
    @Override
    public void onDestroyFloatView(View floatView) {
    }
}
