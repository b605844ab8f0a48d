package com.drateren.mtrader.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nh.mtrader.start.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The left menu opens an exchange page; the commodity bar jumps to a commodity; refresh; the device turned. */
@Config(qualifiers = "w360dp-h320dp") // a short screen, so that a page scrolls
public class LeftMenuTest extends MarketJobTestBase {

    @Test
    public void leftMenuCommodityBarAndRefresh() {
        String next = listed("MHI", 1);
        toMarket();
        through("@actionbar_bt_showLeft", "CME");
        awaitText("] | CME (log in to see quotes)", 3000); // the menu closed
        toPage("HKEX");
        awaitText("| 恒指连续", 3000);
        assertFalse(host.screenText().contains("小恒指" + next));
        through("小恒指");
        awaitText("小恒指" + next, 3000);
        assertFalse(host.screenText().contains("| 恒指连续"));

        View refresh = host.top().findViewById(R.id.actionbar_bt_refresh);
        through("@actionbar_bt_refresh");
        assertFalse("turning", refresh.isClickable());
        host.run(3000);
        assertTrue("done", refresh.isClickable());

        // the device turned: the quote screen is built again, and its left menu opens a page
        through("!turn", "Later", "@actionbar_bt_showLeft", "COMEX");
        awaitText("] | COMEX", 3000);
    }
}
