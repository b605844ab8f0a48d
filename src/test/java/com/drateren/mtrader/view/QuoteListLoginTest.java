/*
 * Checks that on the HKEX page quotes reach Global.contractMarketMap without being shown while
 * logged out. Logging in brings the HKEX market and its rows with prices.
 */
package com.drateren.mtrader.view;

import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.utils.Global;

import org.junit.Test;

/** On HKEX, an exchange page's quotes arrive but show only once a login brings the HKEX market. */
public class QuoteListLoginTest extends MarketJobTestBase {

    @Test
    public void hkexQuotesShowAfterLoginWithTheMarket() {
        String hsi = listed("HSI", 0);
        toMarket();
        through("@actionbar_bt_showLeft", "HKEX");
        awaitText("HKEX (log in to see quotes)", 3000);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the quote to arrive. The extra 500 ms gives the list time to redraw
        // before it is read.
        while (!Global.contractMarketMap.containsKey("HSI" + hsi) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        host.run(500);
        // The dashes show the quote was held back, not missing.
        assertTrue(host.screenText(), host.screenText().contains("| 恒指" + hsi + " | -- | -- | --"));

        through("@actionbar_bt_showRight", "Log in", "@et_login_username=10001", "@et_login_passwrd=abc12345",
                "@bt_login_login", "@actionbar_bt_showRight");
        awaitText("| HKEX | Name", 10000);
        // awaitRow needs a numeric last price, so it passes only once the row has quotes.
        awaitRow("| 恒指" + hsi);
    }
}
