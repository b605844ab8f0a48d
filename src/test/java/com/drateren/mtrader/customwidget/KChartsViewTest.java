/*
 * Draws KChartsView into an off-screen bitmap canvas and reads back every string that
 * Robolectric's ShadowCanvas recorded, to check the indicator titles for the newest bar. Taps at
 * height 990 on the indicator panel step the indicator from KDJ to RSI to WR. A second view, built
 * from a window whose newest nine bars are flat, checks KDJ when the high-low range is zero.
 */
package com.drateren.mtrader.customwidget;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.drateren.mtrader.bean.OHLCEntity;
import com.drateren.mtrader.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KChartsViewTest {

    /**
     * 30 bars, newest first as the K-line fragment hands them over: the indicator titles show the
     * newest bar's KDJ(9,3,3), then after a tap on the indicator panel RSI(6,12,24), then WR(14);
     * a flat window's KDJ.
     */
    @Test
    public void indicatorTitlesShowNewestBarValues() {
        List<OHLCEntity> bars = new ArrayList<OHLCEntity>();
        for (int i = 0; i < 30; i++) {
            // Closes run between 95 and 105: i=0 gives 95, i=1 gives 100+7-5=102, i=2 gives
            // 100+3-5=98. High and low are the close plus or minus 2, and index 0 is the newest
            // bar.
            double close = 100 + (i * 7) % 11 - 5;
            bars.add(new OHLCEntity(close, close + 2, close - 2, close, 10, Calendar.getInstance()));
        }
        Global.isInKlineFragment = true;
        KChartsView view = new KChartsView(RuntimeEnvironment.getApplication(), null);
        view.setOHLCData(bars);
        view.setKlineDataLoadStatus(true);
        // A 720 by 1000 size puts y 990 near the bottom edge, inside the indicator panel.
        view.layout(0, 0, 720, 1000);

        // J is 3K minus 2D: 3 x 41.76 - 2 x 50.08 = 25.12.
        assertTrue(drawnText(view).containsAll(Arrays.asList("K:41.76", "D:50.08", "J:25.12")));
        tap(view, 990);
        assertTrue(drawnText(view).containsAll(Arrays.asList("RSI1:36.36", "RSI2:44.44", "RSI3:48.78")));
        tap(view, 990);
        assertTrue(drawnText(view).contains("WR:85.71"));

        // the newest nine bars flat: the newest window takes the RSV of the window before it
        for (int i = 0; i < 9; i++) {
            // The first nine entries are the newest bars; each has high equal to low.
            bars.set(i, new OHLCEntity(100, 100, 100, 100, 10, Calendar.getInstance()));
        }
        view = new KChartsView(RuntimeEnvironment.getApplication(), null);
        // subList(0, 20) keeps the 20 newest bars, the nine flat ones among them.
        view.setOHLCData(bars.subList(0, 20));
        view.setKlineDataLoadStatus(true);
        view.layout(0, 0, 720, 1000);
        // Again J = 3K - 2D: 3 x 21.73 - 2 x 35.92 = -6.65.
        assertTrue(drawnText(view).containsAll(Arrays.asList("K:21.73", "D:35.92", "J:-6.65")));
    }

    private static List<String> drawnText(KChartsView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1000, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<String>();
        // The shadow keeps every drawText call in order, so containsAll can match titles wherever
        // they were drawn.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static void tap(KChartsView view, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point read as a tap, not a drag.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }
}
