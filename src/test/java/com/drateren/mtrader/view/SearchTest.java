package com.drateren.mtrader.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J8: contracts found by name or code, and the one tapped opens on the contract screen. */
public class SearchTest extends MarketJobTestBase {

    @Test
    public void searchAndOpen() {
        toMarket();
        through("@actionbar_bt_search", "@et_search=小恒");
        awaitText("小恒指连续 | MHI0000 | 香港交易所 HKEX | 小恒指2612 | MHI2612 | 香港交易所 HKEX | 小恒指2701", 3000);
        assertFalse("by name: no HSI", host.screenText().contains("| 恒指"));
        through("@et_search=HSI26");
        awaitText("[SearchActivity] | HSI26 | 恒指2612 | HSI2612 | 香港交易所 HKEX", 3000);
        assertFalse("by code: one", host.screenText().contains("2701"));
        through("@et_search=CN", "富时中国2612", "@ll_greenhand"); // its first-use guide over it
        awaitText("[TraderActivity] | SGX | 富时中国2612", 5000);
        through("<");
        assertTrue("the search screen is gone", host.top() instanceof MarketActivity);
    }
}
