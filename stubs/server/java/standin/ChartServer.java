// Stand-in for outside code (the institution's chart server), on loopback, for tests and the start.
package standin;

import com.drateren.beans.ErrorCode;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MessageInfo;
import com.drateren.beans.NetInfo;

import java.io.File;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The chart server of ChartsClient (protocol at the top of ChartsClient.java), bars from a TickTape.
 * <pre>
 * LOGIN001 is answered LOGIN001|accountNo||||0000 (ErrorCode.SUCCESS); requests before it get nothing.
 * SNDMSG01 requests are answered SNDMSG01|||||msgID|msgType|msgTitle|insertTime|data, the request's
 * fields echoed and data:
 *   DSTINFO        the records of dst.csv joined by ';'
 *                  (year,EXCH-or-COMMODITY,summerFrom,summerTo,winterFrom,winterTo; MM-dd)
 *   TRADETIMEINFO  the records of trade_times.csv joined by ';' (commodity,expireDate yyyy/MM/dd,
 *                  crossday,stage,summerType,open,close,closeUncalc,isNextDay; HHmm, GMT+8)
 *   TRADEDAY       the trading day, yyyyMMdd
 *   a chart        msgDetail EXCH,CONTRACT,KTYPE[,count]: the contract's bars, oldest first, joined by
 *                  ';', each "yyyy/MM/dd/HH:mm:ss,open,close,high,low,volume,openInterest,yclose"
 *                  (prices with FDotNum decimals); insertTime "TT": the last count bars, "TTstart,"
 *                  bars whose time is not before start, "TTstart,end" and not after end
 *                  (yyyy-MM-dd HH:mm:ss, GMT+8). An unknown contract or KTYPE gets no bars.
 * Bars are made from every step of the contract (TickTape.ticks): X1 (the minute line) and M1, M3..,
 * H1, M&lt;n&gt;: n-minute bars counted from the trading day's start (07:00 GMT+8), a bar's time being its
 * end (the bar [10:00, 10:05) is 10:05:00), so that a quote up to that time updates the app's last bar;
 * D1 and D&lt;n&gt;: trading days (D&lt;n&gt;: n days from the epoch's), time 00:00 of the (first) day; D-WEEK,
 * D-MONTH, D-YEAR: the week's Friday, the month's and the year's last day. volume is the sum, open
 * interest the last step's, yclose the last price before the bar's first trading day
 * (the first day's first price when there is none before).
 * </pre>
 */
public class ChartServer extends FrameServer {

    static final DateTimeFormatter BAR_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd/HH:mm:ss");

    private final TickTape tape;
    private final File dataDir;

    private ChartServer(int port, TickTape tape, File dataDir) throws IOException {
        super(port);
        this.tape = tape;
        this.dataDir = dataDir;
    }

    /** Listens on port (0: any free one); dst.csv and trade_times.csv are read from dataDir. */
    public static ChartServer start(int port, TickTape tape, File dataDir) throws IOException {
        return new ChartServer(port, tape, dataDir);
    }

    @Override
    void received(Conn c, String text) throws IOException {
        NetInfo in = new NetInfo();
        in.MyReadString(text);
        NetInfo out = new NetInfo();
        out.code = in.code;
        if ("LOGIN001".equals(in.code)) {
            c.state = in.accountNo;
            out.accountNo = in.accountNo;
            out.infoT = ErrorCode.SUCCESS;
            c.send(out.MyToString());
            return;
        }
        if (!"SNDMSG01".equals(in.code) || c.state == null) {
            return;
        }
        MessageInfo m = new MessageInfo();
        m.MyReadString(in.infoT);
        if (MarketConst.DST_INFO.equals(m.msgID)) {
            m.msgDetail = file("dst.csv");
        } else if (MarketConst.TRADE_TIME_INFO.equals(m.msgID)) {
            m.msgDetail = file("trade_times.csv");
        } else if (MarketConst.TRADE_DAY.equals(m.msgID)) {
            m.msgDetail = TickTape.tradingDay(System.currentTimeMillis()).format(DataService.DAY);
        } else {
            m.msgDetail = chart(m.msgDetail, m.insertTime);
        }
        out.infoT = m.MyToString();
        c.send(out.MyToString());
    }

    private String file(String name) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] r : TickTape.records(new File(dataDir, name))) {
            sb.append(sb.length() > 0 ? ";" : "").append(String.join(",", r));
        }
        return sb.toString();
    }

    private String chart(String detail, String insertTime) {
        String[] f = detail.split(",", -1);
        if (f.length < 3) {
            return "";
        }
        List<Bar> bars = bars(tape.ticks(f[1]), f[2]);
        String range = insertTime.startsWith(MarketConst.SEND_MESSAGE_TT) ? insertTime.substring(2) : "";
        if (range.isEmpty()) {
            int count = f.length > 3 && !f[3].isEmpty() ? Integer.parseInt(f[3].trim()) : bars.size();
            bars = bars.subList(Math.max(0, bars.size() - count), bars.size());
        } else {
            String[] r = range.split(",", -1);
            long from = r[0].isEmpty() ? Long.MIN_VALUE : time(r[0]);
            long to = r.length < 2 || r[1].isEmpty() ? Long.MAX_VALUE : time(r[1]);
            List<Bar> within = new ArrayList<Bar>();
            for (Bar b : bars) {
                if (b.time >= from && b.time <= to) {
                    within.add(b);
                }
            }
            bars = within;
        }
        return text(bars, tape.dotNum(f[1]));
    }

    /** yyyy-MM-dd HH:mm:ss (GMT+8) as the app's Utils.parseCalendarToString writes it. */
    private static long time(String s) {
        String[] p = s.trim().split("[^0-9]+");
        return LocalDateTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5])).toInstant(TickTape.GMT8).toEpochMilli();
    }

    /************************************ K线 ************************************/

    static class Bar {
        long time;
        double open, close, high, low, yclose;
        long volume, hold;
    }

    /** The bars of a KTYPE from steps oldest first (none for an unknown KTYPE). */
    static List<Bar> bars(List<TickTape.Tick> ticks, String ktype) {
        List<Bar> bars = new ArrayList<Bar>();
        Bar bar = null;
        LocalDate day = null;
        double before = 0; // 上一交易日最后价（第一天：其第一价）
        double last = Double.NaN;
        for (TickTape.Tick t : ticks) {
            long label = label(t.time, ktype);
            if (label == Long.MIN_VALUE) {
                return bars;
            }
            if (!TickTape.tradingDay(t.time).equals(day)) {
                day = TickTape.tradingDay(t.time);
                before = Double.isNaN(last) ? t.price : last;
            }
            if (bar == null || bar.time != label) {
                bar = new Bar();
                bar.time = label;
                bar.open = bar.high = bar.low = t.price;
                bar.yclose = before;
                bars.add(bar);
            }
            bar.high = Math.max(bar.high, t.price);
            bar.low = Math.min(bar.low, t.price);
            bar.close = t.price;
            bar.volume += t.volume;
            bar.hold = t.hold;
            last = t.price;
        }
        return bars;
    }

    /** The time (ms) of the bar of a KTYPE that holds time t, or Long.MIN_VALUE for an unknown KTYPE. */
    static long label(long t, String ktype) {
        LocalDate day = TickTape.tradingDay(t);
        LocalDate date;
        if (ktype.equals("D-WEEK")) {
            date = day.with(DayOfWeek.FRIDAY);
        } else if (ktype.equals("D-MONTH")) {
            date = day.withDayOfMonth(day.lengthOfMonth());
        } else if (ktype.equals("D-YEAR")) {
            date = day.withDayOfYear(day.lengthOfYear());
        } else if (ktype.matches("D\\d+")) {
            int n = Integer.parseInt(ktype.substring(1));
            date = LocalDate.ofEpochDay(Math.floorDiv(day.toEpochDay(), n) * n);
        } else if (ktype.matches("[XMH]\\d+")) {
            long cycle = Integer.parseInt(ktype.substring(1)) * (ktype.startsWith("H") ? 60 : 1) * 60000L;
            long start = day.atTime(TickTape.DAY_START_HOUR, 0).toInstant(TickTape.GMT8).toEpochMilli();
            return Math.min(start + ((t - start) / cycle + 1) * cycle, start + 86400000L);
        } else {
            return Long.MIN_VALUE;
        }
        return date.atStartOfDay().toInstant(TickTape.GMT8).toEpochMilli();
    }

    static String text(List<Bar> bars, int dot) {
        StringBuilder sb = new StringBuilder();
        for (Bar b : bars) {
            sb.append(sb.length() > 0 ? ";" : "")
                    .append(LocalDateTime.ofInstant(Instant.ofEpochMilli(b.time), TickTape.GMT8).format(BAR_TIME))
                    .append(',').append(TickTape.num(b.open, dot)).append(',').append(TickTape.num(b.close, dot))
                    .append(',').append(TickTape.num(b.high, dot)).append(',').append(TickTape.num(b.low, dot))
                    .append(',').append(b.volume).append(',').append(b.hold).append(',').append(TickTape.num(b.yclose, dot));
        }
        return sb.toString();
    }
}
