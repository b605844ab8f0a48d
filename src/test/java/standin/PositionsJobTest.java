package standin;

import static org.junit.Assert.assertTrue;

import com.drateren.beans.OrderStatusInfo;

import org.junit.Test;

import java.text.DecimalFormat;

/** The positions with their floating profit, which follows the quote; previous/next position on the ladder. */
public class PositionsJobTest extends TradeTestBase {

    @Test
    public void positionsShowFloatingProfitFromTheQuoteAndTheLadderStepsThroughThem() {
        String es = listed("ES", 0), gc = listed("GC", 0), hsi = listed("HSI", 0);
        toTrade("10001", "abc12345");
        order("10001_USD", "CME", "ES" + es, "2", 2);
        order("10001_USD", "CME_COMEX", "GC" + gc, "1", 1);
        order("10001_HKD", "HKEX", "HSI" + hsi, "1", 1);
        String before = esRow();
        awaitText(before, 5000);
        do {
            step();
        } while (esRow().equals(before));
        awaitText(esRow(), 5000);

        through("Ladder", "@ll_greenhand");
        awaitText("Sell | 2 | " + esRow().split(" \\| ", 4)[3], 5000);
        through("@flayout_point_price_foot_next");
        awaitText("黄金" + gc, 5000);
        assertTrue(host.screenText().contains("Buy | 1 | "));
        through("@flayout_point_price_foot_previous");
        awaitText("小标普" + es, 5000);
        through("@flayout_point_price_foot_previous");
        awaitText("恒指" + hsi, 5000);
    }

    /** The ES row as the positions list shows it: short 2 at the open price, profit (open - last) x 200 x 2. */
    private String esRow() {
        String es = listed("ES", 0);
        OrderStatusInfo p = feed().getChicangInfoMap().get("ES" + es);
        double open = Double.parseDouble(p.saleHoldOpenPrice);
        DecimalFormat f = format("0.0000");
        return "小标普" + es + " | Sell | 2 | " + f.format(open) + " | " + f.format((open - last("CME", "ES" + es)) * 200 * 2);
    }
}
