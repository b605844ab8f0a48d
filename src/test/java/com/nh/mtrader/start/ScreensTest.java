/*
 * Walks to the quote screen, reads the manifest's activities from the package manager, and starts
 * each one from the current top activity. Each must come to the top with a laid-out content view
 * before it is finished. The launcher and the contract screen are left out of that loop; the
 * contract screen is reached instead through an ES quote row on the CME page.
 */
package com.nh.mtrader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.drateren.mtrader.view.TraderActivity;
import com.drateren.zhida.start.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AppTestBase;

/** Every activity of the manifest opens with its layout, its views found (resources: ids, strings, drawables). */
public class ScreensTest extends AppTestBase {

    @Test
    public void everyActivityOpensWithItsLayout() throws Exception {
        toMarket();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int opened = 0;
        for (ActivityInfo info : activities) {
            Class<?> cls = Class.forName(info.name);
            if (cls == MainActivity.class || cls == TraderActivity.class) {
                continue; // the launcher ran; the contract screen opens from a quote row below
            }
            // Every intent carries the same image extra, a drawable id from the app's resources.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("imageid", R.drawable.greenhand_1);
            host.top().startActivity(intent);
            assertOpened(cls);
            host.top().finish();
            // Finishing and running 300 ms brings the previous screen back to the top, which
            // starts the next intent.
            host.run(300);
            opened++;
        }
        toPage("CME");
        through("小标普" + listed("ES", 0), "@ll_greenhand"); // its first-use hint over it
        assertOpened(TraderActivity.class);
        // Two manifest entries are skipped, so the count must equal all the others.
        assertEquals(activities.length - 2, opened);
    }

    private void assertOpened(Class<?> cls) {
        // runUntil waits up to 10 s for that class; the height check needs a layout pass, so a
        // screen with no content, or one of zero height, fails.
        Activity a = host.runUntil(cls.asSubclass(Activity.class), 10000);
        assertTrue(cls.getSimpleName() + " on top: " + host.screenText(), cls.isInstance(a));
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        assertTrue(cls.getSimpleName() + " shows its layout", content.getChildCount() > 0 && content.getChildAt(0).getHeight() > 0);
    }
}
