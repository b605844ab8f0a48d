package com.drateren.mtrader.view;

import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.utils.Global;

import org.junit.Test;

/** Options downloaded from the left menu, then month, put/call and commodity picked on the option page. */
public class OptionsJobTest extends QuoteJobTestBase {

    @Test
    public void optionQuotesByMonthSideAndCommodity() {
        // the gold options listed by month, then strike: the first {month, strike} (the front month, the lowest strike)
        // and the last (the next month, the highest)
        String[] first = listed("OG_C", 0).split(" "), last = listed("OG_C", -1).split(" ");
        toMarketLoggedIn();
        hinted("@actionbar_bt_showLeft", "Options", "黄金(GC)", "OK");
        awaitText(last[1], 10000);
        assertTrue(host.screenText(), host.screenText().contains("| " + first[0] + " | 黄金 | Put | Last | 2"));
        assertTrue("puts rise with the strike", shown(first[1]) < shown(last[1]));

        through("Put");
        awaitText("Call", 3000);
        host.run(1500);
        assertTrue("calls fall with the strike", shown(first[1]) > shown(last[1]));
        through(first[0], last[0]);
        host.run(1500);
        assertTrue(Global.reqMarketMyScollList.contains("CME_COMEX,OG_C" + last[0] + " " + first[1]));

        hinted("@actionbar_bt_showLeft", "恒指(HSI)", "OK");
        awaitText(listed("HSI_C", -1).split(" ")[1], 10000);
        through("@tv_option_code", "黄金");
        host.run(1500);
        assertTrue(host.screenText(), host.screenText().contains("| " + last[0] + " | 黄金 | Call |"));
        assertTrue(Global.reqMarketMyScollList.contains("CME_COMEX,OG_C" + listed("OG_C", -1)));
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
