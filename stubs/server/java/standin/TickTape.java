// Stand-in for outside code (the exchanges' prices behind the quote, chart and trade servers), on this machine, for tests and the start.
package standin;

import com.drateren.beans.MarketInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The prices that the quote, chart and trade stand-ins share: one instance, so that what the screen
 * shows is what the trade server fills against.
 * <pre>
 * Live: step() plays the next step of ticks.csv (format at the top of TradeServer.java) at the time
 *   it is called; start(periodMs) calls it every period. A live row is the file's row as it is.
 *   Listeners are called after each step; row(commodity) gives the current row in the file's form.
 * Back history, made when the tape is built (at time t0), so that charts have bars: the times
 *   t0 - a for ages a = 1 s, then a += max(1 s, a / 2000), back 730 days, kept per commodity when
 *   they fall in its sessions (trade_times.csv and dst.csv, as ChartServer sends them) on a trading
 *   day Monday to Friday. The step at time t plays the file step (t - t0) / 1 s mod n with its prices
 *   moved by drift(t) - drift(t0), rounded to the tick (FUpperTick): drift is the file's loop trend
 *   taken off (-(last[n-1] - last[0]) * index / n, so that loops join) plus a seeded sum of smooth
 *   noises of periods 1 h, 1 day, 1 week, 30 and 120 days (amplitude 0.2% of the first price times
 *   the square root of the period in hours). Its volume is the file step's volume increase times the
 *   seconds since the time before it.
 * Volume increase of a file step: volume minus the previous step's; at the first step (and where it
 *   falls) the mean increase of the file.
 * Trading day: GMT+8, changing at 07:00. A quote's open, high, low and volume (filledNum) are the
 *   trading day's; its settlement price (oldClose, GETPRICE) is the last price before the trading
 *   day began (the previous day bar's close).
 * Contracts: FCommodityNo + 4 digits (months yyMM and the serial 0000) take the commodity's prices;
 *   options NO_C/NO_P + yyMM + " " + strike (DataService's codes) are priced from the future F:
 *   call ((F - K) + sqrt((F - K)^2 + s^2)) / 2, put ((K - F) + sqrt(...)) / 2, s = 0.8 * 0.2 * F *
 *   sqrt(years to expiry, at least one day), rounded to the tick and at least one tick; their book is
 *   the price -/+ 1..5 ticks; sizes, volume and open interest are the future's.
 * A commodity without rows in ticks.csv has no quotes.
 * </pre>
 */
public class TickTape {

    static final ZoneOffset GMT8 = ZoneOffset.ofHours(8);
    static final int DAY_START_HOUR = 7;
    static final int HISTORY_DAYS = 730;
    static final int HISTORY_DENSITY = 2000;
    static final double VOLATILITY = 0.2;
    static final long[] NOISE_PERIODS = {3600, 86400, 7 * 86400, 30 * 86400, 120 * 86400};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** Called after each live step. */
    public interface Listener {
        void stepped(TickTape tape);
    }

    /** One step of a contract: time (ms), last price, volume traded in the step, open interest. */
    public static class Tick {
        public final long time;
        public final double price;
        public final long volume;
        public final long hold;

        public Tick(long time, double price, long volume, long hold) {
            this.time = time;
            this.price = price;
            this.volume = volume;
            this.hold = hold;
        }
    }

    /** A commodity's file steps and its timeline. */
    static class Line {
        JsonObject commodity;
        Pattern future; // FCommodityNo + 4 digits
        String[][] rows; // per file step
        double[] last;
        long[] increase;
        double trend;
        final List<Tick> ticks = new ArrayList<Tick>();
        String[] row; // the current row
        double shift; // added to the current row's prices
        long day = Long.MIN_VALUE;
        double open, high, low, settlement;
        long volume;
    }

    private final Map<String, Line> lines = new LinkedHashMap<String, Line>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final int steps;
    private int played = -1;
    private ScheduledExecutorService timer;

    /** Builds the tape from dataDir (contracts.json, ticks.csv, trade_times.csv, dst.csv) with its history up to now. */
    public TickTape(File dataDir) throws IOException {
        this(dataDir, System.currentTimeMillis());
    }

    TickTape(File dataDir, long now) throws IOException {
        long t0 = now / 1000 * 1000;
        Map<String, List<String[]>> file = new LinkedHashMap<String, List<String[]>>();
        String time = null;
        int n = 0;
        for (String[] row : records(new File(dataDir, "ticks.csv"))) {
            if (!row[0].equals(time)) {
                time = row[0];
                n++;
            }
            if (!file.containsKey(row[1])) {
                file.put(row[1], new ArrayList<String[]>());
            }
            List<String[]> list = file.get(row[1]);
            while (list.size() < n) {
                list.add(list.isEmpty() ? row : list.get(list.size() - 1)); // 某步缺此品种：沿用上一行（开头缺：取此行）
            }
            list.set(n - 1, row);
        }
        steps = n;
        List<String[]> hours = records(new File(dataDir, "trade_times.csv"));
        List<String[]> dst = records(new File(dataDir, "dst.csv"));
        List<Long> grid = new ArrayList<Long>();
        for (long age = 1; age <= HISTORY_DAYS * 86400L; age += Math.max(1, age / HISTORY_DENSITY)) {
            grid.add(t0 - age * 1000);
        }
        Collections.reverse(grid);
        JsonObject contracts = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "contracts.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : contracts.getAsJsonArray("commodities")) {
            JsonObject c = e.getAsJsonObject();
            String no = c.get("FCommodityNo").getAsString();
            List<String[]> rows = file.get(no);
            if (rows == null) {
                continue;
            }
            while (rows.size() < n) {
                rows.add(rows.get(rows.size() - 1));
            }
            Line l = new Line();
            l.commodity = c;
            l.future = Pattern.compile(Pattern.quote(no) + "\\d{4}");
            l.rows = rows.toArray(new String[n][]);
            l.last = new double[n];
            l.increase = new long[n];
            for (int i = 0; i < n; i++) {
                l.last[i] = Double.parseDouble(l.rows[i][2]);
            }
            long mean = n > 1 ? (Long.parseLong(l.rows[n - 1][3]) - Long.parseLong(l.rows[0][3])) / (n - 1) : 0;
            for (int i = 0; i < n; i++) {
                long d = i == 0 ? mean : Long.parseLong(l.rows[i][3]) - Long.parseLong(l.rows[i - 1][3]);
                l.increase[i] = d < 0 ? mean : d;
            }
            l.trend = l.last[n - 1] - l.last[0];
            lines.put(no, l);
            double tick = c.get("FUpperTick").getAsDouble();
            long before = grid.get(0);
            for (long t : grid) {
                long gap = (t - before) / 1000;
                before = t;
                if (!open(c, hours, dst, t)) {
                    continue;
                }
                int p = (int) Math.floorMod((t - t0) / 1000, (long) n);
                double shift = Math.round((drift(l, p, t) - drift(l, 0, t0)) / tick) * tick;
                l.row = l.rows[p];
                l.shift = shift;
                add(l, new Tick(t, l.last[p] + shift, l.increase[p] * Math.max(1, gap), Long.parseLong(l.rows[p][4])));
            }
        }
    }

    /** Plays a step every periodMs, the first now. */
    public void start(long periodMs) {
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "TickTape");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::step, 0, periodMs, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (timer != null) {
            timer.shutdownNow();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Plays the next file step now, then calls the listeners. */
    public void step() {
        step(System.currentTimeMillis());
    }

    void step(long now) {
        synchronized (this) {
            played = (played + 1) % steps;
            for (Line l : lines.values()) {
                l.row = l.rows[played];
                l.shift = 0;
                add(l, new Tick(now / 1000 * 1000, l.last[played], l.increase[played], Long.parseLong(l.row[4])));
            }
        }
        for (Listener listener : listeners) {
            listener.stepped(this);
        }
    }

    /** The current row of a commodity as ticks.csv writes it (time,commodity,last,volume,openInterest,bid1,bidQty1,ask1,askQty1,...), or null. */
    public synchronized String[] row(String commodityNo) {
        Line l = lines.get(commodityNo);
        if (l == null || l.row == null) {
            return null;
        }
        String[] r = l.row.clone();
        int dot = l.commodity.get("FDotNum").getAsInt();
        r[0] = LocalDateTime.ofInstant(Instant.ofEpochMilli(last(l).time), GMT8).format(CLOCK);
        r[2] = num(last(l).price, dot);
        r[3] = String.valueOf(l.volume);
        for (int i = 5; i < r.length; i += 2) {
            r[i] = num(Double.parseDouble(r[i]) + l.shift, dot);
        }
        return r;
    }

    /** The current quote of a contract, exchange and code as given; null when its commodity has no prices. */
    public synchronized MarketInfo quote(String exchange, String code) {
        Contract k = contract(code);
        if (k == null) {
            return null;
        }
        Tick t = last(k.line);
        MarketInfo m = new MarketInfo();
        m.exchangeCode = exchange;
        m.code = code;
        m.time = LocalDateTime.ofInstant(Instant.ofEpochMilli(t.time), GMT8).format(TIME);
        double price = k.price(t.price, t.time);
        m.currPrice = k.num(price);
        m.currNumber = String.valueOf(t.volume);
        m.filledNum = String.valueOf(k.line.volume);
        m.holdNum = String.valueOf(t.hold);
        m.open = k.num(k.price(k.line.open, t.time));
        double a = k.price(k.line.high, t.time);
        double b = k.price(k.line.low, t.time);
        m.high = k.num(Math.max(a, b));
        m.low = k.num(Math.min(a, b));
        m.close = "";
        m.oldClose = k.num(k.price(k.line.settlement, t.time));
        String[] r = k.line.row;
        String[] book = new String[20];
        for (int i = 0; i < 5; i++) {
            boolean has = 8 + 4 * i < r.length;
            double bid = has ? Double.parseDouble(r[5 + 4 * i]) + k.line.shift : 0;
            double ask = has ? Double.parseDouble(r[7 + 4 * i]) + k.line.shift : 0;
            if (k.option) {
                bid = price - (i + 1) * k.tick;
                ask = price + (i + 1) * k.tick;
            }
            book[2 * i] = has && bid > 0 ? k.num(bid) : "";
            book[2 * i + 1] = has && bid > 0 ? r[6 + 4 * i] : "";
            book[10 + 2 * i] = has ? k.num(ask) : "";
            book[11 + 2 * i] = has ? r[8 + 4 * i] : "";
        }
        m.buyPrice = book[0]; m.buyNumber = book[1];
        m.buyPrice2 = book[2]; m.buyNumber2 = book[3];
        m.buyPrice3 = book[4]; m.buyNumber3 = book[5];
        m.buyPrice4 = book[6]; m.buyNumber4 = book[7];
        m.buyPrice5 = book[8]; m.buyNumber5 = book[9];
        m.salePrice = book[10]; m.saleNumber = book[11];
        m.salePrice2 = book[12]; m.saleNumber2 = book[13];
        m.salePrice3 = book[14]; m.saleNumber3 = book[15];
        m.salePrice4 = book[16]; m.saleNumber4 = book[17];
        m.salePrice5 = book[18]; m.saleNumber5 = book[19];
        m.hideBuyPrice = "";
        m.hideSalePrice = "";
        return m;
    }

    /** The settlement price of a contract as text, or null. */
    public synchronized String settlement(String code) {
        Contract k = contract(code);
        return k == null ? null : k.num(k.price(k.line.settlement, last(k.line).time));
    }

    /** Every step of a contract so far, history and live, oldest first (empty when it has no prices). */
    public List<Tick> ticks(String code) {
        Contract k;
        List<Tick> list;
        synchronized (this) {
            k = contract(code);
            if (k == null) {
                return new ArrayList<Tick>();
            }
            list = new ArrayList<Tick>(k.line.ticks);
        }
        if (k.option) {
            for (int i = 0; i < list.size(); i++) {
                Tick t = list.get(i);
                list.set(i, new Tick(t.time, k.price(t.price, t.time), t.volume, t.hold));
            }
        }
        return list;
    }

    /** FDotNum of a contract's commodity, or 0. */
    public synchronized int dotNum(String code) {
        Contract k = contract(code);
        return k == null ? 0 : k.dot;
    }

    /************************************ 合约 ************************************/

    static final Pattern OPTION = Pattern.compile("(.+)_([CP])(\\d{4}) (.+)");

    class Contract {
        Line line;
        boolean option, call;
        double strike, tick;
        int dot;
        long expiry;

        double price(double f, long time) {
            if (!option) {
                return f;
            }
            double years = Math.max(86400000L, expiry - time) / (365 * 86400000.0);
            double s = 0.8 * VOLATILITY * f * Math.sqrt(years);
            double x = call ? f - strike : strike - f;
            return Math.max(tick, Math.round((x + Math.sqrt(x * x + s * s)) / 2 / tick) * tick);
        }

        String num(double v) {
            return TickTape.num(v, dot);
        }
    }

    /** The contract of a code, or null (unknown code, or its commodity has no prices). */
    Contract contract(String code) {
        Contract k = new Contract();
        Matcher m = OPTION.matcher(code == null ? "" : code);
        for (Line l : lines.values()) {
            JsonObject c = l.commodity;
            if (l.future.matcher(code == null ? "" : code).matches()) {
                k.line = l;
            } else if (m.matches() && c.has("options") && c.getAsJsonObject("options").get("FCommodityNo").getAsString().equals(m.group(1))) {
                k.line = l;
                k.option = true;
                k.call = m.group(2).equals("C");
                k.strike = Double.parseDouble(m.group(4));
                LocalDate day = DataService.expiry(c, YearMonth.parse(m.group(3), DataService.MONTH));
                k.expiry = day.plusDays(1).atStartOfDay().toInstant(GMT8).toEpochMilli();
            } else {
                continue;
            }
            k.tick = c.get("FUpperTick").getAsDouble();
            k.dot = c.get("FDotNum").getAsInt();
            return l.ticks.isEmpty() ? null : k;
        }
        return null;
    }

    /************************************ 时间线 ************************************/

    private static Tick last(Line l) {
        return l.ticks.get(l.ticks.size() - 1);
    }

    private static void add(Line l, Tick t) {
        long day = tradingDay(t.time).toEpochDay();
        if (day != l.day) {
            l.settlement = l.ticks.isEmpty() ? t.price : last(l).price;
            l.day = day;
            l.open = l.high = l.low = t.price;
            l.volume = 0;
        }
        l.high = Math.max(l.high, t.price);
        l.low = Math.min(l.low, t.price);
        l.volume += t.volume;
        l.ticks.add(t);
    }

    /** The trading day of a time: GMT+8, changing at 07:00. */
    static LocalDate tradingDay(long time) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(time), GMT8).minusHours(DAY_START_HOUR).toLocalDate();
    }

    /** The price move of the history at file step p and time t (seconds): trend taken off, plus seeded noise. */
    private static double drift(Line l, int p, long t) {
        double d = -l.trend * p / l.last.length;
        long seed = l.commodity.get("FCommodityNo").getAsString().hashCode();
        for (int s = 0; s < NOISE_PERIODS.length; s++) {
            double x = t / 1000.0 / NOISE_PERIODS[s];
            long i = (long) Math.floor(x);
            double f = x - i;
            f = f * f * (3 - 2 * f);
            double v = noise(seed * 31 + s, i) * (1 - f) + noise(seed * 31 + s, i + 1) * f;
            d += v * l.last[0] * 0.002 * Math.sqrt(NOISE_PERIODS[s] / 3600.0);
        }
        return d;
    }

    /** A value in [-1, 1) from a seed and an index (SplitMix64). */
    private static double noise(long seed, long i) {
        long z = seed * 0x9E3779B97F4A7C15L + i * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z = z ^ (z >>> 31);
        return (z >>> 11) * 0x1.0p-53 * 2 - 1;
    }

    /**
     * Whether a commodity trades at time t: a trading day Monday to Friday, and within one of its
     * sessions of the time's summer type (as MarketDataAnalysis picks it: summer from summerFrom to
     * winterFrom, by the row of the commodity or else of its exchange); all day when it has none.
     */
    static boolean open(JsonObject c, List<String[]> hours, List<String[]> dst, long t) {
        DayOfWeek weekday = tradingDay(t).getDayOfWeek();
        if (weekday == DayOfWeek.SATURDAY || weekday == DayOfWeek.SUNDAY) {
            return false;
        }
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(t), GMT8);
        String no = c.get("FCommodityNo").getAsString();
        String monthDay = String.format("%02d-%02d", at.getMonthValue(), at.getDayOfMonth());
        String summerType = "0";
        for (String[] d : dst) {
            if (d[0].equals(String.valueOf(at.getYear())) && (d[1].equals(no) || d[1].equals(c.get("FExchangeNo").getAsString()))) {
                summerType = monthDay.compareTo(d[2]) >= 0 && monthDay.compareTo(d[4]) < 0 ? "1" : "2";
                if (d[1].equals(no)) {
                    break;
                }
            }
        }
        int minute = at.getHour() * 60 + at.getMinute();
        boolean any = false;
        for (String[] h : hours) {
            if (!h[0].equals(no)) {
                continue;
            }
            any = true;
            if (!h[4].equals("0") && !h[4].equals(summerType)) {
                continue;
            }
            int from = minutes(h[5]);
            int to = minutes(h[7]);
            if (Integer.parseInt(h[2]) == 0 ? minute >= from && minute < to : minute >= from || minute < to) {
                return true;
            }
        }
        return !any;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
    }

    /** The records of a data file: its lines split at ',', without '#' comment lines and empty lines. */
    static List<String[]> records(File file) throws IOException {
        List<String[]> list = new ArrayList<String[]>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                list.add(line.trim().split(",", -1));
            }
        }
        return list;
    }

    static String num(double v, int dot) {
        return BigDecimal.valueOf(v).setScale(dot, RoundingMode.HALF_UP).toPlainString();
    }
}
