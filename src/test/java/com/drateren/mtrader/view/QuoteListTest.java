package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.regex.Matcher;

/** An exchange page's quote list, live from the quote server. */
public class QuoteListTest extends MarketJobTestBase {

    @Test
    public void exchangePageShowsLiveQuotes() {
        String cn = listed("CN", 0);
        toMarket();
        toPage("SGX");
        awaitText("SGX", 5000);
        Matcher m = awaitRow("富时中国" + cn);
        double last = Double.parseDouble(m.group(1));
        double settlement = Double.parseDouble(stands.tape.settlement("CN" + cn));
        // change % against the settlement price
        assertEquals(String.format("%.2f%%", (last - settlement) * 100 / settlement), m.group(2));
        String first = m.group(0);
        host.run(4000);
        assertNotEquals("the row moves", first, awaitRow("富时中国" + cn).group(0));
        awaitRow("富时中国连续"); // the serial row shows its main contract's quote
    }
}
