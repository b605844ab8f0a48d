package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateren.Utils;
import com.drateren.beans.MarketInfo;
import com.drateren.core.net.MarketClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The quote stand-in as MarketDataFeed and OldClosePrice read it. */
public class QuoteServerTest {

    /** Quotes come for the subscribed contracts only, a new REQMARKET replaces them, GETPRICE lists settlement prices. */
    @Test(timeout = 30000)
    public void subscriptionIsReplacedAndSettlementPricesAnswer() throws Exception {
        TickTape tape = new TickTape(DataService.DATA);
        QuoteServer server = QuoteServer.start(0, tape);
        MarketClient client = new MarketClient(DataService.host(), server.port() + "", null);
        final LinkedBlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();
        client.setConnectionStateListener((code, text) -> states.add(code));
        try {
            client.start();
            assertEquals(2, (int) states.poll(10, TimeUnit.SECONDS));
            String es = main("ES"), gc = main("GC"), cl = main("CL");

            client.reqMarket(new ArrayList<String>(Arrays.asList("CME," + es, "CME_COMEX," + gc)), 50);
            HashSet<String> codes = new HashSet<String>();
            MarketInfo esQuote = null;
            for (int i = 0; i < 4; i++) {
                if (i == 2) {
                    tape.step();
                }
                MarketInfo q = next(client);
                codes.add(q.exchangeCode + "," + q.code);
                esQuote = q.code.equals(es) ? q : esQuote;
            }
            assertEquals(new HashSet<String>(Arrays.asList("CME," + es, "CME_COMEX," + gc)), codes);
            assertEquals(tape.row("ES")[2], esQuote.currPrice);
            assertNull(client.dataQueue.poll(300, TimeUnit.MILLISECONDS));

            client.reqMarket(new ArrayList<String>(Arrays.asList("CME_NYMEX," + cl)), 50);
            assertEquals(cl, next(client).code);
            tape.step();
            assertEquals(cl, next(client).code);
            assertNull(client.dataQueue.poll(300, TimeUnit.MILLISECONDS));

            client.reqOldPrice();
            String reply = text(client.dataQueue.poll(5, TimeUnit.SECONDS));
            assertTrue(reply.startsWith("GETPRICE&"));
            Map<String, String> prices = new HashMap<String, String>();
            for (String p : reply.substring(reply.indexOf('&') + 1).split("\\^")) {
                prices.put(p.split("@")[0], p.split("@")[1]);
            }
            assertEquals(esQuote.oldClose, prices.get(es));
            assertEquals(esQuote.oldClose, prices.get("ES0000"));
        } finally {
            client.stop();
            server.stop();
        }
    }

    private static String main(String commodityNo) {
        for (com.google.gson.JsonElement e : DataService.mainContracts(DataService.today())) {
            if (e.getAsJsonObject().get("FCommodityNo").getAsString().equals(commodityNo)) {
                return e.getAsJsonObject().get("FContractCode").getAsString();
            }
        }
        throw new AssertionError(commodityNo);
    }

    private static MarketInfo next(MarketClient client) throws InterruptedException {
        MarketInfo q = new MarketInfo();
        q.MyReadString(text(client.dataQueue.poll(5, TimeUnit.SECONDS)));
        return q;
    }

    private static String text(byte[] frame) {
        return new String(frame, 8, Utils.byteArrayToInt(frame));
    }
}
