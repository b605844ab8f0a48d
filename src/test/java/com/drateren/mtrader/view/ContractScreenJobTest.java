package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.utils.Global;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A contract's screen, its 5-level book with the small minute chart; a swipe up goes to the next contract. A book
 * level tapped opens an order popup at its price, which follows the level until the user touches the price.
 */
public class ContractScreenJobTest extends QuoteJobTestBase {

    @Test
    public void bookAndMinuteChartThenNextContractAndItsOrderPopup() {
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

        through("@llsale1");
        String screen = awaitAsk1Besides(shown(host.screenText(), "Order price"));
        assertEquals("the popup follows Ask 1", shown(screen, "Ask 1"), shown(screen, "Order price"));
        through("^@dialog_edit_text_orderprice");
        for (int i = shown(host.screenText(), "Order price").length(); i > 0; i--) {
            through("@txt_back");
        }
        through("@txt_num5", "@txt_num0", "@txt_num0", "@txt_num0");
        screen = awaitAsk1Besides(shown(host.screenText(), "Ask 1"));
        assertEquals("the typed price stays", "5000", shown(screen, "Order price"));
    }

    /** The number shown after the label ("Ask 1", "Order price"), or "" (none). */
    private static String shown(String screen, String label) {
        Matcher m = Pattern.compile("\\| " + label + " \\| ([-0-9.]+) \\|").matcher(screen);
        return m.find() ? m.group(1) : "";
    }

    /** Runs until Ask 1 shows another price than the one given (the stand-in's tape steps every second); the screen then. */
    private String awaitAsk1Besides(String price) {
        long end = System.currentTimeMillis() + 15000;
        while (shown(host.screenText(), "Ask 1").equals(price) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        String screen = host.screenText();
        assertTrue("Ask 1 stays at " + price + " on " + screen, !shown(screen, "Ask 1").equals(price));
        return screen;
    }
}
