package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateren.beans.Constants;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MessageInfo;
import com.drateren.beans.NetInfo;
import com.drateren.core.net.ChartsClient;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The chart stand-in: bars from steps, and the replies as ChartsDateFeed and MarketDataAnalysis read them. */
public class ChartServerTest {

    /** 5-minute bars end at their time; day bars carry the previous day's last price. */
    @Test
    public void barsFromSteps() {
        java.util.List<TickTape.Tick> ticks = Arrays.asList(tick("2026-01-05T10:00:00", 100, 1, 10), tick("2026-01-05T10:02:30", 103, 2, 11),
                tick("2026-01-05T10:04:59", 99, 3, 12), tick("2026-01-05T10:05:00", 101, 4, 13), tick("2026-01-06T09:00:00", 105, 1, 14));
        assertEquals("2026/01/05/10:05:00,100,99,103,99,6,12,100;2026/01/05/10:10:00,101,101,101,101,4,13,100;"
                + "2026/01/06/09:05:00,105,105,105,105,1,14,101", ChartServer.text(ChartServer.bars(ticks, "M5"), 0));
        assertEquals("2026/01/05/00:00:00,100,101,103,99,10,13,100;2026/01/06/00:00:00,105,105,105,105,1,14,101",
                ChartServer.text(ChartServer.bars(ticks, "D1"), 0));
    }

    /** After LOGIN001 a ChartsClient gets the DST table and a K-line whose msgID is echoed. */
    @Test(timeout = 30000)
    public void dstAndKLineReplies() throws Exception {
        ChartServer server = ChartServer.start(0, new TickTape(DataService.DATA), DataService.DATA);
        ChartsClient client = new ChartsClient(DataService.host(), server.port() + "", null);
        final LinkedBlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();
        client.setConnectionStateListener((code, text) -> states.add(code));
        try {
            client.start();
            assertEquals(2, (int) states.poll(10, TimeUnit.SECONDS));
            client.sendAsciiMsg("LOGIN001|hangqing|" + Constants.MESSAGEREQ + "|android_jgt_nh1.0|127.0.0.1|");
            client.sendAsciiMsg(request(MarketConst.DST_INFO, "XX", ",," + MarketConst.DST_INFO));
            client.sendAsciiMsg(request("1", MarketConst.SEND_MESSAGE_TT, "CME,ES0000,M5,10"));
            assertTrue(new String(client.dataQueue.poll(5, TimeUnit.SECONDS)).startsWith("LOGIN001|"));

            MessageInfo dst = reply(client);
            assertEquals(MarketConst.DST_INFO, dst.msgID);
            boolean thisYear = false;
            for (String r : dst.msgDetail.split(";")) {
                String[] f = r.split(",", -1);
                assertTrue(r, f.length == 6 && f[0].matches("\\d{4}") && (f[2] + f[3] + f[4] + f[5]).matches("(\\d\\d-\\d\\d){4}"));
                thisYear |= f[0].equals(LocalDateTime.now(ZoneOffset.ofHours(8)).getYear() + "") && f[1].equals("CME");
            }
            assertTrue(thisYear);

            MessageInfo kline = reply(client);
            assertEquals("1", kline.msgID);
            String[] bars = kline.msgDetail.split(";");
            assertEquals(10, bars.length);
            for (int i = 0; i < bars.length; i++) {
                assertTrue(bars[i], bars[i].matches("\\d{4}/\\d\\d/\\d\\d/\\d\\d:\\d[05]:00(,\\d+(\\.\\d\\d)?){7}"));
                assertTrue(i == 0 || bars[i].compareTo(bars[i - 1]) > 0);
            }
        } finally {
            client.stop();
            server.stop();
        }
    }

    private static TickTape.Tick tick(String time, double price, long volume, long hold) {
        return new TickTape.Tick(LocalDateTime.parse(time).toInstant(ZoneOffset.ofHours(8)).toEpochMilli(), price, volume, hold);
    }

    /** As ChartsDateFeed builds its requests. */
    private static String request(String msgID, String insertTime, String detail) {
        MessageInfo m = new MessageInfo();
        m.msgID = msgID;
        m.msgType = "M";
        m.msgTitle = Constants.MESSAGEREQ;
        m.insertTime = insertTime;
        m.msgDetail = detail;
        NetInfo n = new NetInfo();
        n.code = "SNDMSG01";
        n.infoT = m.MyToString();
        return n.MyToString();
    }

    private static MessageInfo reply(ChartsClient client) throws InterruptedException {
        NetInfo n = new NetInfo();
        n.MyReadString(new String(client.dataQueue.poll(5, TimeUnit.SECONDS)));
        assertEquals("SNDMSG01", n.code);
        MessageInfo m = new MessageInfo();
        m.MyReadString(n.infoT);
        return m;
    }
}
