/*
 * Searches contracts first by part of a name and then by a full code, and checks what each search
 * lists. It opens one result on the contract screen and goes back.
 */
package com.drateren.mtrader.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Contracts found by name or code, and the one tapped opens on the contract screen. */
public class SearchTest extends MarketJobTestBase {

    @Test
    public void searchAndOpen() {
        String mhi = listed("MHI", 0), hsi = listed("HSI", 0), cn = listed("CN", 0);
        toMarket();
        through("@actionbar_bt_search", "@et_search=小恒");
        // The name part lists the MHI serial row and both MHI months in this order, with no HSI.
        awaitText("小恒指连续 | MHI0000 | 香港交易所 HKEX | 小恒指" + mhi + " | MHI" + mhi + " | 香港交易所 HKEX | 小恒指" + listed("MHI", 1), 3000);
        assertFalse("by name: no HSI", host.screenText().contains("| 恒指"));
        through("@et_search=HSI" + hsi);
        awaitText("[SearchActivity] | HSI" + hsi + " | 恒指" + hsi + " | HSI" + hsi + " | 香港交易所 HKEX", 3000);
        // The full code lists only that month, not the next one.
        assertFalse("by code: one", host.screenText().contains(listed("HSI", 1)));
        through("@et_search=CN", "富时中国" + cn, "@ll_greenhand"); // its first-use guide over it
        awaitText("[TraderActivity] | SGX | 富时中国" + cn, 5000);
        // Going back lands on MarketActivity, so the search screen closed when the contract
        // opened.
        through("<");
        assertTrue("the search screen is gone", host.top() instanceof MarketActivity);
    }
}
