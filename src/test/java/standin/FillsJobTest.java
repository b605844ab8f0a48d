/*
 * Buys ES twice at two different asks and sells one lot. The fills list must then show three rows,
 * and the details one row for each side. The two buys average to (first + second) / 2 with a fee
 * of 5.00 for 2 lots, and the sell has 2.50 for 1 lot.
 */
package standin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.DecimalFormat;

/** The fills, one row a fill, and per contract and side with the average price, quantity and fee. */
public class FillsJobTest extends TradeTestBase {

    @Test
    public void fillsShowPerFillAndPerContract() {
        String es = listed("ES", 0);
        toTrade("10001", "abc12345");
        double first = ask(es);
        order("10001_USD", "CME", "ES" + es, "1", 1);
        double second;
        // Steps the tape until the ask moves, so the two buys fill at distinct prices and show as
        // two rows. For example, asks of 5000.25 and 5000.50 average 5000.375, which rounds half
        // up to 5000.38.
        do {
            step();
            second = ask(es);
        } while (second == first);
        order("10001_USD", "CME", "ES" + es, "1", 1);
        // The sell is a market order, so it fills at the bid read just before it.
        double sold = Double.parseDouble(stands.tape.quote("CME", "ES" + es).buyPrice);
        order("10001_USD", "CME", "ES" + es, "2", 1);

        DecimalFormat price = format("0.00");
        through("Fills");
        awaitText("小标普" + es + " | Sell | " + price.format(sold) + " | 1", 5000);
        String s = host.screenText();
        assertTrue(s, s.contains("小标普" + es + " | Buy | " + price.format(second) + " | 1"));
        assertTrue(s, s.contains("小标普" + es + " | Buy | " + price.format(first) + " | 1"));

        through("Details");
        awaitText("小标普" + es + " | Buy | " + price.format((first + second) / 2) + " | 2 | 5.00", 5000);
        assertTrue(host.screenText().contains("小标普" + es + " | Sell | " + price.format(sold) + " | 1 | 2.50"));
    }

    private double ask(String month) {
        return Double.parseDouble(stands.tape.quote("CME", "ES" + month).salePrice);
    }
}
