package standin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.DecimalFormat;

/**
 * Funds a currency and their total in the base currency (CNY), the total's equity and available in the
 * order bar; a fill from the order form moves the position and the funds.
 */
public class FundsJobTest extends TradeTestBase {

    @Test
    public void fundsPerCurrencyAndInTotalFollowAFill() {
        String es = listed("ES", 0);
        toTrade("10001", "abc12345");
        awaitText("Equity: | 8920000.00 | Available: | 8920000.00", 5000);
        double open = Double.parseDouble(stands.tape.quote("CME", "ES" + es).salePrice);
        through("@trader_order_trader_buy_button", "Order");
        DecimalFormat f = format("0.00");
        awaitText("小标普" + es + " | Buy | 1 | " + format("0.0000").format(open), 5000);

        // USD: balance 1000000 less the commission 2.5, floating (last - open) x 200; margin open x 200 x 10%
        double equity = 1000000 - 2.5 + (last("CME", "ES" + es) - open) * 200;
        double margin = open * 200 * 0.1;
        // CNY: USD at 7.1 and HKD 2000000 at 0.91
        double total = equity * 7.1 + 2000000 * 0.91;
        through("Funds");
        awaitText("USD | " + f.format(equity) + " | " + f.format(equity - margin) + " | " + f.format(margin), 5000);
        String s = host.screenText();
        assertTrue(s, s.contains("HKD | 2000000.00 | 2000000.00 | 0.00"));
        assertTrue(s, s.contains("CNY | " + f.format(total) + " | " + f.format(total - margin * 7.1) + " | " + f.format(margin * 7.1)));
        assertTrue(s, s.contains("Equity: | " + f.format(total) + " | Available: | " + f.format(total - margin * 7.1)));
    }
}
