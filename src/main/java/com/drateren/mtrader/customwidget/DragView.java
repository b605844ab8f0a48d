/*
 * ListView whose rows can be reordered by dragging a move handle. onInterceptTouchEvent claims a
 * gesture whose down lands on the handle view of a row and records that row in mDragPosition;
 * onTouchEvent then, on each move into another row, takes the item out of the adapter and inserts
 * it at the row under the finger, and flags Global.isChangeMychose. Up or cancel ends the drag.
 * The adapter must be an ArrayAdapter; touches that do not start on a handle get ordinary ListView
 * handling.
 */
package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.Global;

/**
 * List of the favourites manager whose rows are dragged by their move handle
 * (iv_mychose_item_move): while the finger moves, the dragged item is taken out of the
 * ArrayAdapter and put in at the row under the finger, and Global.isChangeMychose is set so
 * the new order is saved.
 */
public class DragView extends ListView {

    /**
     * Adapter index of the item being dragged, or INVALID_POSITION when no drag is active; it is
     * updated as the item moves so that it keeps pointing at that item.
     */
    private int mDragPosition = INVALID_POSITION;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // pointToPosition works in the list's own coordinates and gives INVALID_POSITION over
            // no row, such as the empty space below the last row.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && isOnMoveHandle(position, ev)) {
                mDragPosition = position;
                // Returning true intercepts the gesture, so this down and the later events of the
                // gesture go to this list's onTouchEvent instead of the row.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnMoveHandle(int position, MotionEvent ev) {
        // Child views exist only for visible rows and are indexed from the first visible one, so
        // the adapter position is shifted; with first visible 5, position 7 maps to child 2.
        View handle = getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.iv_mychose_item_move);
        Rect rect = new Rect();
        // getGlobalVisibleRect gives the handle's rectangle in global coordinates, so it is tested
        // against the raw pointer coordinates rather than getX and getY; a row without the handle
        // view never starts a drag.
        return handle != null && handle.getGlobalVisibleRect(rect)
                && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // The item moves only once the finger enters another row. With items a b c d e,
                // dragging c from index 2 onto row 4 removes it, giving a b d e, then inserts it
                // at 4, giving a b d e c, and mDragPosition becomes 4.
                if (position != INVALID_POSITION && position != mDragPosition) {
                    ArrayAdapter<Object> adapter = (ArrayAdapter<Object>) getAdapter();
                    Object item = adapter.getItem(mDragPosition);
                    adapter.remove(item);
                    adapter.insert(item, position);
                    mDragPosition = position;
                    // Set on every move so the new order is saved later; the flag is never cleared
                    // here.
                    Global.isChangeMychose = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        // Every event of an active drag is consumed, so the list neither scrolls nor treats the
        // gesture as a row click.
        return true;
    }
}
