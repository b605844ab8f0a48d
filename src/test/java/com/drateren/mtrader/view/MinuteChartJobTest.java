/*
 * Logs in, opens the minute chart of the front ES contract from the CME page, and checks that
 * minute data arrived. It then enlarges the chart, which turns the screen to landscape without the
 * tab bar. Going back returns a portrait TraderActivity with its tabs.
 */
package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.drateren.mtrader.utils.Global;

import org.junit.Test;

/** A contract's minute chart, enlarged to landscape and back. */
public class MinuteChartJobTest extends QuoteJobTestBase {

    @Test
    public void minuteChartEnlargedInLandscape() {
        String es = listed("ES", 0);
        toMarketLoggedIn();
        toPage("CME");
        awaitText("小标普" + es, 20000);
        // hinted passes any first-use hint that covers the contract screen before the chart tab is
        // tapped.
        hinted("小标普" + es, "@trader_bottom_times");
        host.run(2000);
        assertTrue(Global.hasReceiveTimeBase && Global.gMarketMinute.getMinuteLineDataMap("ES" + es).size() > 0);

        through("@iv_blowup");
        host.run(2000);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, host.top().getResources().getConfiguration().orientation);
        assertFalse("no tabs in landscape", host.screenText().contains("| Intraday |"));
        // The time-base flag must survive the screen being rebuilt in landscape.
        assertTrue(Global.hasReceiveTimeBase);

        through("@image_button_back");
        host.run(1000);
        assertTrue(host.top() instanceof TraderActivity);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, host.top().getResources().getConfiguration().orientation);
        assertTrue(host.screenText().contains("| Intraday |"));
    }
}
