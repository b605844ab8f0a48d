/*
 * Robolectric tests for three custom widgets, each set as the content view of a bare Activity and
 * driven by synthetic MotionEvents. settle advances the main looper by one second after each step
 * so posted work and animations finish before the checks. SwitchButton must flip its state on a
 * tap before its click listener reads it. SlidingMenu must open one side at a time and shift the
 * centre view, and CustomChildViewPager must report a tap but not a swipe.
 */
package com.drateren.mtrader.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(View view) {
        activity.setContentView(view);
        settle();
    }

    private static void settle() {
        // idleFor runs the paused main looper's tasks and frames that fall due within one
        // simulated second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event time are both 0, so down and up arrive with no time between them.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** SystemSettingActivity's click listeners read the state that the tap has just set. */
    @Test
    public void switchButtonFollowsSetCheckedAndTaps() {
        SwitchButton bt = new SwitchButton(activity, null);
        final List<Boolean> seen = new ArrayList<Boolean>();
        // The listener reads isChecked when the click arrives, so the list records the state each
        // tap left.
        bt.setOnClickListener(v -> seen.add(((SwitchButton) v).isChecked()));
        show(bt);
        // Set directly, and this does not reach the listener, which ends up with only the two tap
        // entries.
        bt.setChecked(true);
        assertTrue(bt.isChecked());
        tap(bt, 5, 5);
        assertFalse(bt.isChecked());
        tap(bt, 5, 5);
        assertTrue(bt.isChecked());
        assertEquals(Arrays.asList(false, true), seen);
        // setCheckStatus also changes the state without a click.
        bt.setCheckStatus(false);
        assertFalse(bt.isChecked());
    }

    /** MarketActivity: each show call opens its menu, or closes it when it is the open one. */
    @Test
    public void slidingMenuOpensAndClosesItsMenus() {
        SlidingMenu menu = new SlidingMenu(activity, null);
        View left = new View(activity);
        View right = new View(activity);
        View center = new View(activity);
        menu.setLeftView(left);
        menu.setRightView(right);
        menu.setCenterView(center);
        // With both sliding flags off, the test moves the menus only through the show calls.
        menu.setCanSliding(false, false);
        show(menu);

        menu.showLeftView();
        settle();
        assertTrue(menu.hasClickLeft);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertTrue(left.getWidth() > 0);
        // An open left menu shifts the centre right by the left view's width, within half a pixel.
        assertEquals(left.getWidth(), center.getTranslationX(), 0.5f);

        // Calling show on the side that is already open closes it.
        menu.showLeftView();
        settle();
        assertFalse(menu.hasClickLeft);
        assertEquals(0, center.getTranslationX(), 0.5f);

        menu.showRightView();
        settle();
        assertTrue(menu.hasClickRight);
        assertEquals(View.VISIBLE, right.getVisibility());
        // An open right menu shifts the centre left, so the translation is the negative of the
        // right view's width.
        assertEquals(-right.getWidth(), center.getTranslationX(), 0.5f);

        // Opening the left side while the right is open closes the right: its flag clears and its
        // view turns invisible.
        menu.showLeftView();
        settle();
        assertTrue(menu.hasClickLeft);
        assertFalse(menu.hasClickRight);
        assertEquals(View.INVISIBLE, right.getVisibility());
    }

    /** A tap on the order pages reaches OnSingleTouchListener; a swipe does not. */
    @Test
    public void childViewPagerReportsSingleTaps() {
        CustomChildViewPager pager = new CustomChildViewPager(activity, null);
        final List<View> taps = new ArrayList<View>();
        pager.setOnSingleTouchListener(v -> taps.add(v));
        show(pager);

        tap(pager, 50, 50);
        assertEquals(Arrays.asList((View) pager), taps);

        touch(pager, MotionEvent.ACTION_DOWN, 50, 50);
        // A 150-pixel horizontal move makes this a swipe, so the count stays at the one tap from
        // before.
        touch(pager, MotionEvent.ACTION_MOVE, 200, 50);
        touch(pager, MotionEvent.ACTION_UP, 200, 50);
        assertEquals(1, taps.size());
    }
}
