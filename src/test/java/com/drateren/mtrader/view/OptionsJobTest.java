package com.drateren.mtrader.view;

import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.utils.Global;

import org.junit.Test;

/** J11: options downloaded from the left menu, then month, put/call and commodity picked on the option page. */
public class OptionsJobTest extends QuoteJobTestBase {

    @Test
    public void optionQuotesByMonthSideAndCommodity() {
        toMarketLoggedIn();
        hinted("@actionbar_bt_showLeft", "Options", "黄金(GC)", "OK");
        awaitText("2500", 10000);
        assertTrue(host.screenText(), host.screenText().contains("| 2612 | 黄金 | Put | Last | 2"));
        assertTrue("puts rise with the strike", shown("2300") < shown("2500"));

        through("Put");
        awaitText("Call", 3000);
        host.run(1500);
        assertTrue("calls fall with the strike", shown("2300") > shown("2500"));
        through("2612", "2701");
        host.run(1500);
        assertTrue(Global.reqMarketMyScollList.contains("CME_COMEX,OG_C2701 2300"));

        hinted("@actionbar_bt_showLeft", "恒指(HSI)", "OK");
        awaitText("18400", 10000);
        through("@tv_option_code", "黄金");
        host.run(1500);
        assertTrue(host.screenText(), host.screenText().contains("| 2701 | 黄金 | Call |"));
        assertTrue(Global.reqMarketMyScollList.contains("CME_COMEX,OG_C2701 2500"));
    }

    /** The price shown in the row of a strike. */
    private double shown(String strike) {
        String[] t = host.screenText().split(" \\| ");
        for (int i = 0; i < t.length - 1; i++) {
            if (t[i].equals(strike)) {
                return Double.parseDouble(t[i + 1]);
            }
        }
        throw new AssertionError("no row " + strike + " on " + host.screenText());
    }
}
