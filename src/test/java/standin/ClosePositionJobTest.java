package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.MarketInfo;

import org.junit.Test;

import java.util.List;

/** Close a position at the opposite price or at market from the positions list, and all of it on the ladder. */
public class ClosePositionJobTest extends TradeTestBase {

    @Test
    public void positionsCloseAtOppositePriceAtMarketAndAll() {
        String es = listed("ES", 0), gc = listed("GC", 0);
        toTrade("10001", "abc12345");
        order("10001_USD", "CME", "ES" + es, "1", 1);
        order("10001_USD", "CME_COMEX", "GC" + gc, "2", 1);

        through("Ladder", "@ll_greenhand", "Close all", "@dialog_btn_confirm");
        awaitText("No position", 5000);
        closedBy("CME", "ES" + es, "2", 1);

        through("Standard", "~@trader_order_hold_content_contract", "Close at opposite price", "@dialog_btn_confirm");
        host.run(2000);
        assertFalse(host.screenText().contains("黄金" + gc + " | Sell"));
        closedBy("CME_COMEX", "GC" + gc, "1", 1);

        order("10001_USD", "CME", "ES" + es, "2", 1);
        through("~@trader_order_hold_content_contract", "Close at market", "@dialog_btn_confirm");
        host.run(2000);
        assertFalse(host.screenText().contains("小标普" + es + " | Sell"));
        closedBy("CME", "ES" + es, "1", 1);
    }

    /** The last fill: the other side, the whole position, at the best price of the book's other side. */
    private void closedBy(String exchange, String code, String buySale, int qty) {
        List<FilledResponseInfo> fills = feed().getChengjiaoInfoList(false);
        FilledResponseInfo f = fills.get(fills.size() - 1);
        MarketInfo q = stands.tape.quote(exchange, code);
        assertEquals(code + buySale + qty, f.code + f.buySale + f.filledNumber);
        assertEquals(Double.parseDouble("1".equals(buySale) ? q.salePrice : q.buyPrice), Double.parseDouble(f.filledPrice), 1e-9);
    }
}
