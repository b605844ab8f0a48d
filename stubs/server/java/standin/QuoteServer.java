// Stand-in for outside code (the institution's quote server), on loopback, for tests and the start.
package standin;

import com.drateren.beans.MarketInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The quote server of MarketClient (protocol at the top of MarketClient.java), prices from a TickTape.
 * REQMARKET&amp;intervalMs&amp;EXCH,CODE^... replaces the connection's subscription: each contract's
 * quote (MarketInfo.MyToString(), every field, exchange and code as subscribed) is sent at once and
 * then, checked every intervalMs, when its text has changed. A code whose commodity has no prices
 * gets nothing. The app subscribes serial contracts by their main contract's code (MarketPageFragment,
 * TraderPagerHandicapFragment) and sends a serial code ...0000 only when it knows no main contract;
 * both are answered with the code sent.
 * GETPRICE is answered with GETPRICE&amp;CODE@price^... for every contract that the data service lists
 * today (futures, serial contracts, options), as TickTape.settlement gives them.
 */
public class QuoteServer extends FrameServer {

    private final TickTape tape;
    private final ScheduledExecutorService pusher = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "QuoteServer-push");
        t.setDaemon(true);
        return t;
    });

    private QuoteServer(int port, TickTape tape) throws IOException {
        super(port);
        this.tape = tape;
    }

    /** Listens on port (0: any free one). */
    public static QuoteServer start(int port, TickTape tape) throws IOException {
        return new QuoteServer(port, tape);
    }

    @Override
    public void stop() {
        pusher.shutdownNow();
        super.stop();
    }

    /** A connection's subscription. */
    private class Subscription implements Runnable {
        final Conn conn;
        final List<String[]> contracts = new ArrayList<String[]>();
        final Map<String, String> sent = new HashMap<String, String>();
        ScheduledFuture<?> future;

        Subscription(Conn conn) {
            this.conn = conn;
        }

        @Override
        public void run() {
            synchronized (conn) {
                if (conn.state != this) {
                    return;
                }
                try {
                    for (String[] c : contracts) {
                        MarketInfo q = tape.quote(c[0], c[1]);
                        if (q == null) {
                            continue;
                        }
                        String text = q.MyToString();
                        if (!text.equals(sent.put(c[0] + "," + c[1], text))) {
                            conn.send(text);
                        }
                    }
                } catch (IOException e) {
                    conn.close();
                }
            }
        }
    }

    @Override
    void received(Conn c, String text) throws IOException {
        if (text.startsWith("REQMARKET&")) {
            String[] f = text.split("&", 3);
            Subscription s = new Subscription(c);
            for (String contract : f.length > 2 ? f[2].split("\\^") : new String[0]) {
                if (contract.contains(",")) {
                    s.contracts.add(contract.split(",", 2));
                }
            }
            synchronized (c) {
                closed(c);
                c.state = s;
                s.future = pusher.scheduleWithFixedDelay(s, 0, Math.max(10, Integer.parseInt(f[1].trim())), TimeUnit.MILLISECONDS);
            }
        } else if (text.equals("GETPRICE")) {
            c.send(prices());
        }
    }

    @Override
    void closed(Conn c) {
        synchronized (c) {
            Subscription old = (Subscription) c.state;
            c.state = null;
            if (old != null) {
                old.future.cancel(false);
            }
        }
    }

    /** The GETPRICE reply. */
    String prices() {
        String today = DataService.today();
        List<String> options = new ArrayList<String>();
        for (JsonElement o : DataService.optionCommodities(today)) {
            options.add(o.getAsJsonObject().get("FCommodityNo").getAsString());
        }
        JsonArray contracts = DataService.seriesContracts(today);
        contracts.addAll(DataService.optionContracts(today, options));
        StringBuilder sb = new StringBuilder("GETPRICE&");
        String sep = "";
        for (JsonElement e : contracts) {
            String code = e.getAsJsonObject().get("FContractCode").getAsString();
            String price = tape.settlement(code);
            if (price != null) {
                sb.append(sep).append(code).append('@').append(price);
                sep = "^";
            }
        }
        return sb.toString();
    }
}
