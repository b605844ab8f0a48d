/*
 * Builds a DragSortListView over six 50-pixel rows, each starting with a 60-pixel-wide handle view
 * carrying HANDLE_ID. A DragSortController is both float view manager and touch listener. Touches
 * use list coordinates, so y 75 lies in row 1 and y 175 in row 3. A press outside the handle must
 * produce no drop. A long press on the handle, moves down two rows and a lift must report drop(1,
 * 3) to the DropListener.
 */
package com.drateren.mtrader.customwidget.dragsort;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragSortListViewTest {

    /**
     * Any id works as long as the handle views and setDragHandleId use the same one.
     */
    private static final int HANDLE_ID = 7;
    /**
     * Fixed rows make the row index y / 50: 75 is row 1, 125 row 2, 175 row 3.
     */
    private static final int ROW_HEIGHT = 50;

    /** A long press on row 1's handle, a move to row 3 and a lift report drop(1, 3). */
    @Test
    public void dragByHandleReportsFromAndTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DragSortListView list = new DragSortListView(activity, null);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 6; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
                TextView handle = new TextView(parent.getContext());
                handle.setId(HANDLE_ID);
                row.addView(handle, new LinearLayout.LayoutParams(60, ROW_HEIGHT));
                row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(200, ROW_HEIGHT));
                return row;
            }
        });
        // -1 means no drop seen yet; the values are kept in a final array because the anonymous
        // listener cannot assign a local.
        final int[] dropped = {-1, -1};
        list.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                dropped[0] = from;
                dropped[1] = to;
            }
        });
        DragSortController controller = new DragSortController(list);
        controller.setDragHandleId(HANDLE_ID);
        controller.setDragInitMode(2);
        list.setFloatViewManager(controller);
        // As touch listener the controller sees the raw events that start and move the drag.
        list.setOnTouchListener(controller);
        list.setDragEnabled(true);
        activity.setContentView(list);
        // Running the looper lays out the list so rows exist before touches arrive.
        shadowOf(Looper.getMainLooper()).idle();

        // a press outside the handle starts nothing
        touch(list, MotionEvent.ACTION_DOWN, 150, 75);
        // x 150 is past the 60-pixel handle, in the row's second text view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_UP, 150, 175);
        assertArrayEquals(new int[]{-1, -1}, dropped);

        touch(list, MotionEvent.ACTION_DOWN, 20, 75);
        // One second of looper time lets the long press on the handle take effect before the
        // moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drag passes through row 2 before reaching row 3.
        touch(list, MotionEvent.ACTION_MOVE, 20, 125);
        touch(list, MotionEvent.ACTION_MOVE, 20, 175);
        touch(list, MotionEvent.ACTION_UP, 20, 175);
        assertArrayEquals(new int[]{1, 3}, dropped);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(ev);
        // The event is returned to the pool once dispatched and is not kept.
        ev.recycle();
    }
}
