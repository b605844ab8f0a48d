// Stand-in for outside code (the institution's servers), on loopback, for tests and the start: starts them together.
package standin;

import java.io.File;
import java.io.IOException;

import javax.net.ssl.SSLContext;

/**
 * Starts the data service, one TickTape (a step a second) and the quote, chart and trade servers on it,
 * at the app's ports: quotes 9011 (Global.MARKETPOTR, MarketDataFeed), charts 18606 (Global.CHARTSPOTR),
 * trade 7004 and demo 6787 (the institution list's trader ports), and the mail host (MailServer, 465), whose
 * certificate the device then trusts (the default SSL context). Data from DataService.DATA (stubs/data).
 */
public class Stands {

    public static final int QUOTE_PORT = 9011;
    public static final int CHART_PORT = 18606;
    /** trader and demo ports of the institution list (Global.TRADERPOTRLIST) */
    public static final int TRADE_PORT = 7004, DEMO_PORT = 6787;
    public static final long STEP_MS = 1000;

    public DataService data;
    public TickTape tape;
    public QuoteServer quotes;
    public ChartServer charts;
    public TradeServer trade, demo;
    public MailServer mail;

    /** workDir: the data service's files (uploaded logs, crash reports). */
    public static Stands start(File workDir) throws IOException {
        Stands s = new Stands();
        try {
            s.data = DataService.start(workDir);
            s.tape = new TickTape(DataService.DATA);
            s.quotes = QuoteServer.start(QUOTE_PORT, s.tape);
            s.charts = ChartServer.start(CHART_PORT, s.tape, DataService.DATA);
            s.trade = TradeServer.start(TRADE_PORT, DataService.DATA, s.tape);
            s.demo = TradeServer.start(DEMO_PORT, DataService.DATA, s.tape);
            s.tape.start(STEP_MS);
            s.mail = MailServer.start();
            SSLContext.setDefault(MailServer.trustingContext());
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    public void stop() {
        if (mail != null) {
            mail.stop();
        }
        if (tape != null) {
            tape.stop();
        }
        if (trade != null) {
            trade.stop();
        }
        if (demo != null) {
            demo.stop();
        }
        if (charts != null) {
            charts.stop();
        }
        if (quotes != null) {
            quotes.stop();
        }
        if (data != null) {
            data.stop();
        }
    }

    /** args: [workDir], target/standin by default */
    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "target/standin"));
        System.out.println("Stands on " + DataService.host() + ": data 18082, 18080, 8080, 5984; quotes " + QUOTE_PORT + "; charts " + CHART_PORT + "; trade " + TRADE_PORT + ", demo " + DEMO_PORT + "; mail " + MailServer.PORT);
    }
}
