/*
 * Lets rows be reordered by drag with a floating image of the row. startDrag asks the
 * FloatViewManager for a view, lays it out at the row's size if it is detached, and draws it into
 * a bitmap. It then hides the source row and resets the list's own touch state. dragTo only moves
 * the stored top. dispatchDraw paints the bitmap over the children at that top with the configured
 * alpha. stopDrag maps the finger's y to a position, tears everything down, shows all rows and
 * reports from and to. The list changes no data itself; the DropListener must reorder the adapter.
 * A non-null mFloatView is the dragging flag, so calls go startDrag, any number of dragTo, then
 * stopDrag.
 */
package com.drateren.mtrader.customwidget.dragsort;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nh.mtrader.start.R;

/**
 * 可拖动排序的 ListView：拖动时被拖的行隐藏，一个浮动行跟随手指，松手时把起止位置报给 DropListener。
 * 触摸由 DragSortController 处理（setOnTouchListener），浮动行由 FloatViewManager 生成。
 */
public class DragSortListView extends ListView {

    /**
     * 松手时回调：from 为被拖的行，to 为手指所在的行
     */
    public interface DropListener {
        /**
         * to may equal from; it is clamped to the first or last visible row when the drop y misses
         * every row.
         */
        void drop(int from, int to);
    }

    /**
     * 生成和销毁浮动行
     */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private DropListener mDropListener;
    private FloatViewManager mFloatViewManager;
    private boolean mDragEnabled = true;
    private boolean mSortEnabled = true;
    /**
     * Expected between 0 and 1; dispatchDraw scales it to a paint alpha of 0 to 255, e.g. 0.5
     * gives 127.
     */
    private float mFloatAlpha = 1.0f;

    private View mFloatView;        // 浮动行
    private Bitmap mFloatBitmap;    // 浮动行的图片
    /**
     * layoutChildren also reads this to keep the source row hidden after a relayout.
     */
    private int mFloatPos = -1;     // 被拖行的位置，-1 为未拖动
    private int mFloatTop;          // 浮动行顶部 y
    /**
     * Keeps the grab point under the finger: row top 100 and down y 130 give 30, so a move to y
     * 200 puts the floating top at 170.
     */
    private int mTouchOffsetY;      // 手指到被拖行顶部的距离

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With use_default_controller false, the caller must set a FloatViewManager and a touch
        // listener, or startDrag always returns false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
        mDragEnabled = a.getBoolean(R.styleable.DragSortListView_drag_enabled, true);
        mSortEnabled = a.getBoolean(R.styleable.DragSortListView_sort_enabled, true);
        mFloatAlpha = a.getFloat(R.styleable.DragSortListView_float_alpha, 1.0f);
        if (a.getBoolean(R.styleable.DragSortListView_use_default_controller, false)) {
            DragSortController controller = new DragSortController(this);
            controller.setDragHandleId(a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0));
            controller.setDragInitMode(a.getInt(R.styleable.DragSortListView_drag_start_mode, DragSortController.ON_DOWN));
            controller.mFloatBgColor = a.getColor(R.styleable.DragSortListView_float_background_color, Color.BLACK);
            setFloatViewManager(controller);
            setOnTouchListener(controller);
        }
        a.recycle();
    }

    public void setDropListener(DropListener l) {
        mDropListener = l;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    boolean isDragEnabled() {
        return mDragEnabled;
    }

    boolean isDragging() {
        // Dragging state depends only on mFloatView, which startDrag sets and stopDrag clears.
        return mFloatView != null;
    }

    /**
     * 开始拖动 position 行，y 为手指在本 view 中的 y
     */
    boolean startDrag(int position, int y) {
        View row = getChildAt(position - getFirstVisiblePosition());
        // Refuses a second drag while one is active, and any row that is not currently on screen.
        if (!mDragEnabled || mFloatViewManager == null || mFloatView != null || row == null) {
            return false;
        }
        View v = mFloatViewManager.onCreateFloatView(position);
        if (v == null) {
            return false;
        }
        // 浮动行可能就是列表里的那一行（适配器缓存行），已摆放的不再重新测量
        if (v.getParent() == null) {
            v.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // 画成图片，跟随手指的是这张图
        mFloatBitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(mFloatBitmap));
        mFloatView = v;
        mFloatPos = position;
        // y is relative to this list, the same space as row.getTop().
        mTouchOffsetY = y - row.getTop();
        mFloatTop = row.getTop();
        row.setVisibility(View.INVISIBLE);

        // 列表自身的按下、滚动状态作废，父 view（ViewPager）不再截获
        long now = SystemClock.uptimeMillis();
        // The cancel goes to super.onTouchEvent, not dispatchTouchEvent, so only ListView's own
        // pressed and scroll state is reset and the controller does not see it.
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        // The controller returns this value from onTouch, so the down is consumed only on success.
        return true;
    }

    /**
     * 浮动行跟随手指
     */
    void dragTo(int y) {
        mFloatTop = y - mTouchOffsetY;
        // The redraw runs dispatchDraw, which paints the bitmap at the new top.
        invalidate();
    }

    /**
     * 松手：算出手指所在的行，报给 DropListener
     */
    void stopDrag(int y) {
        if (mFloatView == null) {
            return;
        }
        int from = mFloatPos;
        // The horizontal middle of the list is used so any y inside a row hits it, wherever the
        // finger is horizontally.
        int to = pointToPosition(getWidth() / 2, y);
        if (to == INVALID_POSITION) {
            // A y above the first child's top maps to the first visible position; any other miss,
            // such as below the last row, maps to the last visible one.
            to = (getChildCount() > 0 && y < getChildAt(0).getTop())
                    ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        mFloatViewManager.onDestroyFloatView(mFloatView);
        mFloatView = null;
        mFloatBitmap.recycle();
        mFloatBitmap = null;
        mFloatPos = -1;
        // Visibility is reset on every child, not just the one at mFloatPos, so no hidden view is
        // left behind wherever it now sits.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        invalidate();
        // The listener runs after the visual state is restored; with sorting disabled a drag is
        // visual only.
        if (mDropListener != null && mSortEnabled) {
            mDropListener.drop(from, to);
        }
    }

    @Override
    protected void layoutChildren() {
        // A relayout may rebind or reuse child views, which can show the source row again, so it
        // is hidden once more here.
        super.layoutChildren();
        // 重排后仍隐藏被拖的那一行
        View row = getChildAt(mFloatPos - getFirstVisiblePosition());
        if (mFloatPos != -1 && row != null) {
            row.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the floating image sits on top; x is the left padding and
        // only y follows the finger.
        if (mFloatBitmap != null) {
            Paint paint = new Paint();
            paint.setAlpha((int) (255 * mFloatAlpha));
            canvas.drawBitmap(mFloatBitmap, getPaddingLeft(), mFloatTop, paint);
        }
    }
}
