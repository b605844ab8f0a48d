/*
 * Adds an SGX and a CME contract to favourites with no login step and waits until a quote for the
 * CME one exists. It then drags that contract above the SGX row and checks that its row shows only
 * placeholders while the SGX row is priced again.
 */
package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;

import org.junit.Test;

import java.util.Arrays;

/** Before login a US favourite dragged onto a priced row's place shows no quote, not that row's numbers. */
public class FavouritesUsRowTest extends MarketJobTestBase {

    @Test
    public void usRowDraggedUpShowsNoQuote() {
        String cn = listed("CN", 0), es = listed("ES", 0);
        toMarket();
        toPage("SGX");
        through("~富时中国" + cn, "Add to favourites");
        through("@actionbar_bt_search", "@et_search=ES" + es, "@iv_tomychoose", "<");
        through("@actionbar_bt_showLeft", "Favourites");
        awaitRow("富时中国" + cn);
        // Waits up to ten seconds for a quote keyed "ES" plus the month, so a blank row cannot
        // come from a quote that never arrived.
        long end = System.currentTimeMillis() + 10000;
        while (!Global.contractMarketMap.containsKey("ES" + es) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertTrue("a quote of ES" + es, Global.contractMarketMap.containsKey("ES" + es));
        through("小标普" + es + "=>富时中国" + cn);
        assertEquals(Arrays.asList("ES" + es, "CN" + cn), new DBManager(host.top()).getContractNos("mychoseno"));
        awaitRow("富时中国" + cn); // the front month's row, now second, is priced again
        String screen = host.screenText();
        assertTrue(screen, screen.indexOf("小标普" + es) < screen.indexOf("富时中国" + cn));
        // The dragged row takes first place yet shows -- in its first three cells.
        assertTrue(screen, screen.contains("| 小标普" + es + " | -- | -- | --"));
    }
}
