package com.drateren.mtrader.view;

import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.utils.Global;

import org.junit.Test;

/** J12: a contract's screen, its 5-level book with the small minute chart; a swipe up goes to the next contract. */
public class ContractScreenJobTest extends QuoteJobTestBase {

    @Test
    public void bookAndMinuteChartThenNextContract() {
        String es = listed("ES", 0), next = listed("ES", 1);
        toMarketLoggedIn();
        toPage("CME");
        awaitText("小标普" + es, 20000);
        hinted("小标普" + es, "@trader_bottom_handicap");
        awaitText("Bid 5 | 5", 5000);
        assertTrue(host.screenText(), host.screenText().contains("| CME | 小标普" + es + " |"));
        assertTrue(host.screenText().contains("| Ask 5 | 5"));
        host.run(2000);
        assertTrue("the small minute chart has its day", Global.hasReceiveHandicapTimeBase
                && Global.gMarketMinute.getMinuteLineDataMap("ES" + es).size() > 0);

        through("^^@rose");
        awaitText("| CME | 小标普" + next + " |", 3000);
        awaitText("Bid 5 | 5", 5000);
        host.run(2000);
        assertTrue(Global.gMarketMinute.getMinuteLineDataMap("ES" + next).size() > 0);
    }
}
