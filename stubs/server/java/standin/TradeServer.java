// Stand-in for outside code (the institution's trade server), on loopback, for tests and the start.
package standin;

import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.LoginHistoryIpInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.QuestionInfo;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.beans.YingSunRequestInfo;
import com.drateren.beans.YingSunSetStatusInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The trade server that TraderDataFeed logs in to (the institution's trader_port / moni_trader_port).
 * <pre>
 * PROTOCOL. TCP; one JSON object a line (UTF-8, ending '\n'), both ways. "t" is the type. Beans are
 * written as Gson writes their public fields. An answer carries "code" (ErrorCode.SUCCESS "0000" or an
 * error code) and, on error, "msg" (text for the user).
 * Client to server:
 *   LOGIN      user, pwd, device     -> LOGIN (below), or VERIFY when the account asks for double
 *                                       verification and does not remember the device
 *   SMS                              -> SMS; the code "sent" to the bound phone is written to the log
 *   SAFEVERIFY kind "1" (questionId, answer) or "2" (sms), remember "1" (remember the device)
 *                                    -> SAFEVERIFY, then on success the LOGIN answer
 *   QUESTIONS                        -> QUESTIONS questions [QuestionInfo]
 *   SETQA      pwd, questionId, answer -> SETQA   (also while verifying)
 *   PWD        old, new              -> PWD
 *   ORDER      order OrderInfo       -> ORDER order OrderResponseInfo, then the pushes it causes
 *   CANCEL     cancel CancelInfo     -> CANCEL (a filled or ended order is refused)
 *   MODIFY     modify ModifyInfo, localNo, systemNo -> MODIFY (modifyNumber is the new order quantity)
 *   YS_SET     req YingSunRequestInfo (yingsunNo empty: new; else modify) -> YS_SET
 *   YS_DEL     yingsunNo             -> YS_DEL
 *   BITCOIN    contractNo            -> BITCOIN (the risk notice was acknowledged)
 *   HKEX                             -> HKEX accepted true|false (extra terminal fee, charged in HKD)
 *   LIST       kind POSITIONS|ORDERS|QUEUE|FILLS|FUNDS|YINGSUN -> that list (below); ORDERS for QUEUE too
 *   LOGOUT                           -> LOGOUT, then the server closes
 * LOGIN answer: logins {currencyNo: LoginResponseInfo} (one fund account a currency, accountNo
 *   user_CURRENCY), mobile, hasSetQA, existMac (device remembered), lastLogin ("yyyy-MM-dd HH:mm:ss ip:port"
 *   or ""), sameIp [LoginHistoryIpInfo] (sessions of the account this login kicked out), pwdOverdue,
 *   markets [CME, CME_COMEX, CME_NYMEX, CME_CBT, ICEUS, ICEEC, ICEEF, HKEX, XEurex: quote rights],
 *   hkexOverMax (HKEX rights, but this device is beyond the account's hkexTerminals and unpaid), hkexFee,
 *   hkexMarketOrder. Errors: LOGIN_0001 unknown account, LOGIN_0002 wrong password (ErrorCode texts).
 * VERIFY: mobile, hasSetQA, existMac, questions.
 * Server to client, pushed (and as LIST answers):
 *   POSITIONS positions [OrderStatusInfo]   netted, one side a contract
 *   ORDERS    kind, orders [OrderResponseInfo]
 *   ORDERSTATE order                        an order changed
 *   FILL      fill FilledResponseInfo       FILLS fills [...]
 *   FUNDS     accounts [AccountResponseInfo], base (the sum in the base currency by currencyRate)
 *   YINGSUN   items [YingSunListResponseInfo] status "1" waiting, "0" triggered, "4" expired, "5" deleted,
 *             "6" position already closed; contractName is the commodity's name + yyMM
 *   YS_STATE  status YingSunSetStatusInfo   a stop-loss/take-profit order triggered or ended
 *   KICK      msg, address                  the account logged in elsewhere; the server closes
 * Matching: prices come from ticks.csv, one step at a time. A buy takes the asks up to its limit, a
 * sell the bids (level by level, at most each level's quantity); market orders take the book, the rest
 * at its last level. Stop orders (3 limit, 4 market) wait until the last price reaches the trigger (buy:
 * at or above, sell: at or below). Stop-loss of a long position triggers at or below its price, take-profit
 * at or above (a short one the other way round) and sends a closing order (orderType "1" limit at the
 * stop's order price, "2" market). Day orders (validDate "1") and day stop orders end when the trading
 * day (GMT+8, changing at 07:00) changes. Funds a currency: todayAmount = balance + realized - commission
 * - fees; floatingProfit at the last price; margin = open price x point value x lots x marginRate; frozen
 * money the same for working orders; todayBalance = todayAmount + floatingProfit; todayCanUse =
 * todayBalance - margin - frozen. Point value = FProductDot / FUpperTick, as the app reckons it.
 *
 * DATA FILES (dataDir):
 * contracts.json (the data service's): commodities with FExchangeNo, FCommodityNo, FCommodityName,
 *   FProductDot, FUpperTick, FCurrencyNo. A contract code is FCommodityNo + yyMM.
 * ticks.csv: lines "time,commodity,last,volume,openInterest" then up to 5 levels "bid,bidQty,ask,askQty";
 *   '#' starts a comment line. Rows with the same time are one step; steps play in file order and then
 *   from the top again. A row's prices are those of every contract of the commodity (FCommodityNo).
 * trade_accounts.json: baseCurrency, marginRate, commission (a lot, contract currency), passwordDays
 *   (a password older than this is overdue), questions [QuestionInfo], accounts [{user, password,
 *   simulation "0"|"1", FSelAll, mobile, verify (double verification), questionId, answer (empty: none set),
 *   passwordDate (yyyy-MM-dd, empty: never overdue), markets, hkexTerminals, hkexFee, hkexMarketOrder,
 *   currencies [{currency, rate (to the base currency), balance}]}].
 * </pre>
 */
public class TradeServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final ZoneOffset GMT8 = ZoneOffset.ofHours(8);
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final ServerSocket serverSocket;
    private ScheduledExecutorService ticker;
    private final Map<String, JsonObject> commodities = new LinkedHashMap<String, JsonObject>();
    private final List<List<String[]>> steps = new ArrayList<List<String[]>>();
    private int step = -1;
    private final Map<String, Quote> quotes = new HashMap<String, Quote>();
    private final Book book;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Set<Session> sessions = new HashSet<Session>();
    private final Random random = new Random();
    private long seq = 100000;

    /** Listens on loopback at port (0: any free one) and plays a tick step every second. */
    public static TradeServer start(int port, File dataDir) throws IOException {
        return start(port, dataDir, 1000);
    }

    /** tickMillis 0: the prices move only by step(). */
    public static TradeServer start(int port, File dataDir, long tickMillis) throws IOException {
        final TradeServer s = new TradeServer(port, dataDir);
        s.step();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                s.accept();
            }
        }, "TradeServer-" + s.port());
        t.setDaemon(true);
        t.start();
        if (tickMillis > 0) {
            s.ticker = Executors.newSingleThreadScheduledExecutor();
            s.ticker.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    s.step();
                }
            }, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
        }
        return s;
    }

    /** Takes its prices from the shared tape (what the quote server shows) instead of its own steps. */
    public static TradeServer start(int port, File dataDir, final TickTape tape) throws IOException {
        final TradeServer s = start(port, dataDir, 0);
        tape.addListener(new TickTape.Listener() {
            @Override
            public void stepped(TickTape t) {
                s.step(t);
            }
        });
        s.step(tape);
        return s;
    }

    /** args: [dataDir]: the live and demo trader ports of the institution list */
    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        start(7004, dir);
        start(6787, dir);
    }

    private TradeServer(int port, File dataDir) throws IOException {
        for (JsonElement e : read(new File(dataDir, "contracts.json")).getAsJsonObject().getAsJsonArray("commodities")) {
            commodities.put(e.getAsJsonObject().get("FCommodityNo").getAsString(), e.getAsJsonObject());
        }
        String time = null;
        for (String line : Files.readAllLines(new File(dataDir, "ticks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] row = line.split(",");
            if (!row[0].equals(time)) {
                steps.add(new ArrayList<String[]>());
                time = row[0];
            }
            steps.get(steps.size() - 1).add(row);
        }
        book = GSON.fromJson(read(new File(dataDir, "trade_accounts.json")), Book.class);
        for (AccountData d : book.accounts) {
            accounts.put(d.user, new Account(d));
        }
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(DataService.host()), port));
        log("listening");
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        if (ticker != null) {
            ticker.shutdownNow();
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closed
        }
        synchronized (this) {
            for (Session s : new ArrayList<Session>(sessions)) {
                s.close();
            }
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                final Session s = new Session(socket);
                synchronized (this) {
                    sessions.add(s);
                }
                Thread t = new Thread(s, "TradeServer-" + s.address);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void log(String text) {
        System.out.println("[TradeServer " + serverSocket.getLocalPort() + "] " + text);
    }

    /** The account's orders as this server holds them (copies), for tests. */
    public synchronized List<OrderResponseInfo> orders(String user) {
        List<OrderResponseInfo> list = new ArrayList<OrderResponseInfo>();
        for (Order od : accounts.get(user).orders) {
            list.add(od.r.deepCopy());
        }
        return list;
    }

    /** The verification code last "sent" by SMS to the account's phone (what the log shows), or null. */
    public synchronized String smsCode(String user) {
        for (Session s : sessions) {
            Account a = s.pending != null ? s.pending : s.account;
            if (a != null && a.d.user.equals(user) && s.smsCode != null) {
                return s.smsCode;
            }
        }
        return null;
    }

    /********************************** prices **********************************/

    /** Plays the next tick step: quotes, expiries, matching, stop-loss/take-profit, pushes. */
    public synchronized void step() {
        step = (step + 1) % steps.size();
        for (String[] row : steps.get(step)) {
            quotes.put(row[1], new Quote(row));
        }
        match();
    }

    private synchronized void step(TickTape tape) {
        for (String no : commodities.keySet()) {
            String[] row = tape.row(no);
            if (row != null) {
                quotes.put(no, new Quote(row));
            }
        }
        match();
    }

    private void match() {
        for (Account a : accounts.values()) {
            expire(a);
            for (Order od : new ArrayList<Order>(a.orders)) {
                execute(a, od);
            }
            checkYingSun(a);
            if (!a.positions.isEmpty()) {
                a.fundsChanged = true;
            }
            flush(a);
        }
    }

    static class Quote {
        final double last;
        final double[] bid = new double[5], bidQty = new double[5], ask = new double[5], askQty = new double[5];
        final int levels;

        Quote(String[] row) {
            last = Double.parseDouble(row[2]);
            levels = Math.min(5, (row.length - 5) / 4);
            for (int i = 0; i < levels; i++) {
                bid[i] = Double.parseDouble(row[5 + 4 * i]);
                bidQty[i] = Double.parseDouble(row[6 + 4 * i]);
                ask[i] = Double.parseDouble(row[7 + 4 * i]);
                askQty[i] = Double.parseDouble(row[8 + 4 * i]);
            }
        }
    }

    /** The commodity of a contract code FCommodityNo + yyMM, or null. */
    private JsonObject commodity(String code) {
        for (JsonObject c : commodities.values()) {
            String no = c.get("FCommodityNo").getAsString();
            if (code != null && code.startsWith(no) && code.substring(no.length()).matches("\\d{4}")) {
                return c;
            }
        }
        return null;
    }

    private static String no(JsonObject c) {
        return c.get("FCommodityNo").getAsString();
    }

    private static double pointValue(JsonObject c) {
        return c.get("FProductDot").getAsDouble() / c.get("FUpperTick").getAsDouble();
    }

    /** The last price, or else the given price. */
    private double last(JsonObject c, double otherwise) {
        Quote q = quotes.get(no(c));
        return q == null ? otherwise : q.last;
    }

    /********************************** accounts **********************************/

    static class Book {
        String baseCurrency;
        double marginRate;
        double commission;
        int passwordDays;
        List<QuestionInfo> questions;
        List<AccountData> accounts;
    }

    static class AccountData {
        String user, password, simulation, FSelAll, mobile, questionId, answer, passwordDate, hkexFee;
        boolean verify, hkexMarketOrder;
        int hkexTerminals;
        List<String> markets;
        List<CurrencyData> currencies;
    }

    static class CurrencyData {
        String currency;
        double rate;
        double balance;
    }

    static class Funds {
        double realized, commission, fees;
    }

    static class Position {
        String code, exchange, currency;
        int buy, sale;
        double buyOpen, saleOpen;
    }

    static class Order {
        OrderResponseInfo r;
        JsonObject commodity;
        int type, qty, filled;
        double price, trigger, filledValue;
        boolean triggered;
        LocalDate day;
    }

    static class YingSun {
        YingSunListResponseInfo info;
        YingSunRequestInfo req;
        LocalDate day;
    }

    class Account {
        final AccountData d;
        Session session;
        String lastLogin = "";
        final List<String> devices = new ArrayList<String>();
        final Set<String> remembered = new HashSet<String>();
        final Set<String> paid = new HashSet<String>();
        final Set<String> bitcoinChecked = new HashSet<String>();
        final Map<String, Funds> funds = new LinkedHashMap<String, Funds>();
        final Map<String, Position> positions = new LinkedHashMap<String, Position>();
        final List<Order> orders = new ArrayList<Order>();
        final List<FilledResponseInfo> fills = new ArrayList<FilledResponseInfo>();
        final Map<String, YingSun> yingsun = new LinkedHashMap<String, YingSun>();
        // what the next flush pushes
        final Set<Order> changedOrders = new LinkedHashSet<Order>();
        final List<FilledResponseInfo> newFills = new ArrayList<FilledResponseInfo>();
        final List<YingSunSetStatusInfo> yingsunStates = new ArrayList<YingSunSetStatusInfo>();
        boolean yingsunChanged, fundsChanged;

        Account(AccountData d) {
            this.d = d;
            for (CurrencyData c : d.currencies) {
                funds.put(c.currency, new Funds());
            }
        }

        String accountNo(String currency) {
            return d.user + "_" + currency;
        }

        CurrencyData currency(String currency) {
            for (CurrencyData c : d.currencies) {
                if (c.currency.equals(currency)) {
                    return c;
                }
            }
            return null;
        }
    }

    private AccountResponseInfo funds(Account a, CurrencyData c) {
        Funds f = a.funds.get(c.currency);
        AccountResponseInfo info = new AccountResponseInfo();
        info.accountNo = a.accountNo(c.currency);
        info.currencyNo = c.currency;
        info.currencyRate = num(c.rate);
        info.todayAmount = c.balance + f.realized - f.commission - f.fees;
        for (Position p : a.positions.values()) {
            if (p.currency.equals(c.currency)) {
                JsonObject com = commodity(p.code);
                double pv = pointValue(com);
                info.floatingProfit += (last(com, p.buyOpen) - p.buyOpen) * p.buy * pv
                        + (p.saleOpen - last(com, p.saleOpen)) * p.sale * pv;
                info.margin += (p.buyOpen * p.buy + p.saleOpen * p.sale) * pv * book.marginRate;
            }
        }
        for (Order od : a.orders) {
            if (working(od) && od.commodity.get("FCurrencyNo").getAsString().equals(c.currency)) {
                info.freezenMoney += (od.qty - od.filled) * reference(od) * pointValue(od.commodity) * book.marginRate;
            }
        }
        info.todayBalance = info.todayAmount + info.floatingProfit;
        info.todayCanUse = info.todayBalance - info.margin - info.freezenMoney;
        info.balance = info.todayBalance;
        return info;
    }

    private JsonObject fundsMessage(Account a) {
        JsonArray list = new JsonArray();
        AccountResponseInfo base = new AccountResponseInfo();
        base.accountNo = a.d.user;
        base.currencyNo = book.baseCurrency;
        base.currencyRate = "1";
        for (CurrencyData c : a.d.currencies) {
            AccountResponseInfo info = funds(a, c);
            list.add(GSON.toJsonTree(info));
            base.todayAmount += info.todayAmount * c.rate;
            base.floatingProfit += info.floatingProfit * c.rate;
            base.margin += info.margin * c.rate;
            base.freezenMoney += info.freezenMoney * c.rate;
            base.todayBalance += info.todayBalance * c.rate;
            base.todayCanUse += info.todayCanUse * c.rate;
            base.balance += info.balance * c.rate;
        }
        JsonObject m = msg("FUNDS");
        m.add("accounts", list);
        m.add("base", GSON.toJsonTree(base));
        return m;
    }

    private JsonObject positionsMessage(Account a) {
        JsonArray list = new JsonArray();
        for (Position p : a.positions.values()) {
            OrderStatusInfo info = new OrderStatusInfo();
            JsonObject c = commodity(p.code);
            double pv = pointValue(c);
            info.accountNo = a.accountNo(p.currency);
            info.exchangeNo = p.exchange;
            info.contractNo = p.code;
            info.buySale = p.buy > 0 ? "1" : "2";
            info.buyHoldNumber = String.valueOf(p.buy);
            info.buyHoldOpenPrice = num(p.buyOpen);
            info.buyHoldPrice = num(p.buyOpen);
            info.holdMarginBuy = p.buyOpen * p.buy * pv * book.marginRate;
            info.saleHoldNumber = String.valueOf(p.sale);
            info.saleHoldOpenPrice = num(p.saleOpen);
            info.saleHoldPrice = num(p.saleOpen);
            info.holdMarginSale = p.saleOpen * p.sale * pv * book.marginRate;
            info.currPrice = last(c, 0);
            list.add(GSON.toJsonTree(info));
        }
        JsonObject m = msg("POSITIONS");
        m.add("positions", list);
        return m;
    }

    private JsonObject ordersMessage(Account a, String kind) {
        JsonArray list = new JsonArray();
        for (Order od : a.orders) {
            list.add(GSON.toJsonTree(od.r));
        }
        JsonObject m = msg("ORDERS");
        m.addProperty("kind", kind);
        m.add("orders", list);
        return m;
    }

    private JsonObject yingsunMessage(Account a) {
        JsonArray list = new JsonArray();
        for (YingSun y : a.yingsun.values()) {
            list.add(GSON.toJsonTree(y.info));
        }
        JsonObject m = msg("YINGSUN");
        m.add("items", list);
        return m;
    }

    /** Pushes what changed to the account's session. */
    private void flush(Account a) {
        Session s = a.session;
        if (s != null) {
            for (Order od : a.changedOrders) {
                JsonObject m = msg("ORDERSTATE");
                m.add("order", GSON.toJsonTree(od.r));
                s.send(m);
            }
            for (FilledResponseInfo f : a.newFills) {
                JsonObject m = msg("FILL");
                m.add("fill", GSON.toJsonTree(f));
                s.send(m);
            }
            if (a.yingsunChanged) {
                s.send(yingsunMessage(a));
            }
            for (YingSunSetStatusInfo status : a.yingsunStates) {
                JsonObject m = msg("YS_STATE");
                m.add("status", GSON.toJsonTree(status));
                s.send(m);
            }
            if (!a.newFills.isEmpty()) {
                s.send(positionsMessage(a));
            }
            if (a.fundsChanged || !a.newFills.isEmpty() || !a.changedOrders.isEmpty()) {
                s.send(fundsMessage(a));
            }
        }
        a.changedOrders.clear();
        a.newFills.clear();
        a.yingsunStates.clear();
        a.yingsunChanged = false;
        a.fundsChanged = false;
    }

    /********************************** orders **********************************/

    private static boolean working(Order od) {
        String s = od.r.orderState;
        return "1".equals(s) || "2".equals(s) || "3".equals(s);
    }

    /** The price that margin is frozen at. */
    private double reference(Order od) {
        if (od.type == 1 || od.type == 3) {
            return od.price;
        }
        return od.type == 4 ? od.trigger : last(od.commodity, 0);
    }

    /** Triggers and fills what the current quote allows. */
    private void execute(Account a, Order od) {
        Quote q = quotes.get(no(od.commodity));
        if (q == null || !working(od)) {
            return;
        }
        boolean buy = "1".equals(od.r.buySale);
        if (!od.triggered) {
            if (buy ? q.last < od.trigger : q.last > od.trigger) {
                return;
            }
            od.triggered = true;
        }
        boolean market = od.type == 2 || od.type == 4;
        double[] prices = buy ? q.ask : q.bid;
        double[] sizes = buy ? q.askQty : q.bidQty;
        int filled = od.filled;
        for (int i = 0; i < q.levels && od.filled < od.qty; i++) {
            if (!market && (buy ? prices[i] > od.price : prices[i] < od.price)) {
                break;
            }
            int left = od.qty - od.filled;
            int n = market && i == q.levels - 1 ? left : (int) Math.min(left, sizes[i]);
            if (n > 0) {
                fill(a, od, n, prices[i]);
            }
        }
        if (od.filled != filled) {
            od.r.orderState = od.filled == od.qty ? "4" : "3";
            a.changedOrders.add(od);
        }
    }

    private void fill(Account a, Order od, int n, double price) {
        boolean buy = "1".equals(od.r.buySale);
        JsonObject c = od.commodity;
        String currency = c.get("FCurrencyNo").getAsString();
        od.filled += n;
        od.filledValue += n * price;
        od.r.filledNumber = String.valueOf(od.filled);
        od.r.filledPrice = num(od.filledValue / od.filled);

        FilledResponseInfo f = new FilledResponseInfo();
        f.filledNo = String.valueOf(++seq);
        f.exchangeCode = od.r.exchangeCode;
        f.code = od.r.code;
        f.buySale = od.r.buySale;
        f.filledNumber = String.valueOf(n);
        f.filledPrice = num(price);
        f.filledTime = LocalDateTime.now(GMT8).format(TIME);
        f.commsion = num(n * book.commission);
        a.fills.add(f);
        a.newFills.add(f);

        Funds funds = a.funds.get(currency);
        funds.commission += n * book.commission;
        Position p = a.positions.get(od.r.code);
        if (p == null) {
            p = new Position();
            p.code = od.r.code;
            p.exchange = c.get("FExchangeNo").getAsString();
            p.currency = currency;
            a.positions.put(p.code, p);
        }
        // a fill first closes the opposite side, then opens
        double pv = pointValue(c);
        int close = Math.min(n, buy ? p.sale : p.buy);
        if (buy) {
            funds.realized += (p.saleOpen - price) * close * pv;
            p.sale -= close;
            if (n > close) {
                p.buyOpen = (p.buyOpen * p.buy + price * (n - close)) / (p.buy + n - close);
                p.buy += n - close;
            }
        } else {
            funds.realized += (price - p.buyOpen) * close * pv;
            p.buy -= close;
            if (n > close) {
                p.saleOpen = (p.saleOpen * p.sale + price * (n - close)) / (p.sale + n - close);
                p.sale += n - close;
            }
        }
        if (p.buy == 0 && p.sale == 0) {
            a.positions.remove(p.code);
        }
    }

    /** Ends day orders and day stop-loss/take-profit orders of an earlier trading day. */
    private void expire(Account a) {
        LocalDate today = tradingDay();
        for (Order od : a.orders) {
            if (working(od) && "1".equals(od.r.validDate) && od.day.isBefore(today)) {
                od.r.orderState = od.filled > 0 ? "5" : "6";
                a.changedOrders.add(od);
            }
        }
        for (YingSun y : a.yingsun.values()) {
            if ("1".equals(y.info.status) && "0".equals(y.info.isPermanent) && y.day.isBefore(today)) {
                yingsunState(a, y, "4", "已过期");
            }
        }
    }

    private static LocalDate tradingDay() {
        return LocalDateTime.now(GMT8).minusHours(7).toLocalDate();
    }

    private Order newOrder(Account a, JsonObject c, String code, String buySale, int type, int qty, double price,
                           double trigger, String validDate) {
        LocalDateTime now = LocalDateTime.now(GMT8);
        Order od = new Order();
        od.commodity = c;
        od.type = type;
        od.qty = qty;
        od.price = price;
        od.trigger = trigger;
        od.triggered = type != 3 && type != 4;
        od.day = tradingDay();
        od.r = new OrderResponseInfo();
        od.r.accountNo = a.accountNo(c.get("FCurrencyNo").getAsString());
        od.r.systemNo = String.valueOf(++seq);
        od.r.localNo = od.r.systemNo;
        od.r.orderNo = od.r.systemNo;
        od.r.exchangeCode = c.get("FExchangeNo").getAsString();
        od.r.code = code;
        od.r.buySale = buySale;
        od.r.orderNumber = String.valueOf(qty);
        od.r.orderPrice = type == 1 || type == 3 ? num(price) : "";
        od.r.triggerPrice = type == 3 || type == 4 ? num(trigger) : "";
        od.r.filledNumber = "0";
        od.r.filledPrice = "0";
        od.r.priceType = String.valueOf(type);
        od.r.validDate = validDate;
        od.r.tradeType = "";
        od.r.htsType = "";
        od.r.FIsRiskOrder = "";
        od.r.orderState = "2";
        od.r.orderDate = now.format(DATE);
        od.r.orderTime = now.format(TIME);
        a.orders.add(od);
        return od;
    }

    private Order findOrder(Account a, String systemNo) {
        for (Order od : a.orders) {
            if (od.r.systemNo.equals(systemNo)) {
                return od;
            }
        }
        return null;
    }

    private void order(Session s, JsonObject m, JsonObject r) {
        Account a = s.account;
        OrderInfo o = GSON.fromJson(m.get("order"), OrderInfo.class);
        JsonObject c = commodity(o.code);
        int qty = integer(o.orderNumber);
        int type = integer(o.priceType);
        double price = decimal(o.orderPrice);
        double trigger = decimal(o.triggerPrice);
        boolean buy = "1".equals(o.buySale);
        if (c == null) {
            fail(r, ErrorCode.ERR_ORDER_0001, "合约不存在");
        } else if (!a.accountNo(c.get("FCurrencyNo").getAsString()).equals(o.accountNo)
                || a.currency(c.get("FCurrencyNo").getAsString()) == null) {
            fail(r, ErrorCode.ERR_ORDER_0002, "资金账号与合约币种不符");
        } else if (!buy && !"2".equals(o.buySale)) {
            fail(r, ErrorCode.ERR_ORDER_0003, "买卖方向错误");
        } else if (qty <= 0) {
            fail(r, ErrorCode.ERR_ORDER_0004, "委托数量错误");
        } else if (type < 1 || type > 4) {
            fail(r, ErrorCode.ERR_ORDER_0005, "价格类型错误");
        } else if ((type == 1 || type == 3) && price <= 0) {
            fail(r, ErrorCode.ERR_ORDER_0006, "委托价格错误");
        } else if ((type == 3 || type == 4) && trigger <= 0) {
            fail(r, ErrorCode.ERR_ORDER_0007, "触发价格错误");
        } else if (type == 2 && quotes.get(no(c)) == null) {
            fail(r, ErrorCode.ERR_ORDER_0008, "无行情，不能市价委托");
        } else {
            Position p = a.positions.get(o.code);
            int opening = Math.max(0, qty - (p == null ? 0 : buy ? p.sale : p.buy));
            double reference = type == 1 || type == 3 ? price : type == 4 ? trigger : last(c, 0);
            double need = opening * reference * pointValue(c) * book.marginRate + qty * book.commission;
            if (funds(a, a.currency(c.get("FCurrencyNo").getAsString())).todayCanUse < need) {
                fail(r, ErrorCode.ERR_ORDER_0009, "可用资金不足");
            } else {
                Order od = newOrder(a, c, o.code, o.buySale, type, qty, price, trigger, o.validDate);
                ok(r);
                r.add("order", GSON.toJsonTree(od.r));
                s.send(r);
                execute(a, od);
                a.fundsChanged = true;
                flush(a);
                return;
            }
        }
        s.send(r);
    }

    private void cancel(Session s, JsonObject m, JsonObject r) {
        Account a = s.account;
        CancelInfo info = GSON.fromJson(m.get("cancel"), CancelInfo.class);
        Order od = findOrder(a, info.systemNo);
        if (od == null) {
            fail(r, ErrorCode.ERR_ORDER_0010, "委托不存在");
        } else if ("4".equals(od.r.orderState)) {
            fail(r, ErrorCode.ERR_ORDER_0011, "委托已成交，不能撤单");
        } else if (!working(od)) {
            fail(r, ErrorCode.ERR_ORDER_0012, "委托已结束，不能撤单");
        } else {
            od.r.orderState = od.filled > 0 ? "5" : "6";
            a.changedOrders.add(od);
            ok(r);
        }
        s.send(r);
        flush(a);
    }

    private void modify(Session s, JsonObject m, JsonObject r) {
        Account a = s.account;
        ModifyInfo info = GSON.fromJson(m.get("modify"), ModifyInfo.class);
        Order od = findOrder(a, m.get("systemNo").getAsString());
        int qty = integer(info.modifyNumber);
        if (od == null) {
            fail(r, ErrorCode.ERR_ORDER_0010, "委托不存在");
        } else if (!working(od)) {
            fail(r, ErrorCode.ERR_ORDER_0013, "委托已结束，不能改单");
        } else if (qty <= od.filled) {
            fail(r, ErrorCode.ERR_ORDER_0004, "委托数量错误");
        } else if ((od.type == 1 || od.type == 3) && decimal(info.modifyPrice) <= 0) {
            fail(r, ErrorCode.ERR_ORDER_0006, "委托价格错误");
        } else if ((od.type == 3 || od.type == 4) && !od.triggered && decimal(info.modifyTriggerPrice) <= 0) {
            fail(r, ErrorCode.ERR_ORDER_0007, "触发价格错误");
        } else {
            od.qty = qty;
            od.r.orderNumber = String.valueOf(qty);
            if (od.type == 1 || od.type == 3) {
                od.price = decimal(info.modifyPrice);
                od.r.orderPrice = num(od.price);
            }
            if ((od.type == 3 || od.type == 4) && !od.triggered) {
                od.trigger = decimal(info.modifyTriggerPrice);
                od.r.triggerPrice = num(od.trigger);
            }
            a.changedOrders.add(od);
            ok(r);
            s.send(r);
            execute(a, od);
            flush(a);
            return;
        }
        s.send(r);
    }

    /********************************** stop-loss / take-profit **********************************/

    private void setYingSun(Session s, JsonObject m, JsonObject r) {
        Account a = s.account;
        YingSunRequestInfo q = GSON.fromJson(m.get("req"), YingSunRequestInfo.class);
        YingSun y = empty(q.yingsunNo) ? null : a.yingsun.get(q.yingsunNo);
        Position p = a.positions.get(q.contractNo);
        int held = p == null ? 0 : "1".equals(q.buySale) ? p.buy : p.sale;
        if (!empty(q.yingsunNo) && (y == null || !"1".equals(y.info.status))) {
            fail(r, ErrorCode.ERR_ORDER_0014, "止盈止损单不存在或已结束");
        } else if (integer(q.orderQuantity) <= 0 || integer(q.orderQuantity) > held) {
            fail(r, ErrorCode.ERR_ORDER_0015, "持仓数量不足");
        } else if (decimal(q.stopLossPrice) <= 0 && decimal(q.stopProfitPrice) <= 0) {
            fail(r, ErrorCode.ERR_ORDER_0016, "请设置止损价或止盈价");
        } else {
            if (y == null) {
                y = new YingSun();
                y.info = new YingSunListResponseInfo();
                y.info.yingsunNo = String.valueOf(++seq);
                y.info.status = "1";
                y.info.traceFlag = empty(q.traceFlag) ? "0" : q.traceFlag;
                a.yingsun.put(y.info.yingsunNo, y);
            }
            y.req = q;
            y.day = tradingDay();
            y.info.localNo = q.localNo;
            y.info.exchangeNo = q.exchangeNo;
            y.info.contractNo = q.contractNo;
            JsonObject c = commodity(q.contractNo);
            y.info.contractName = c == null ? q.contractNo
                    : c.get("FCommodityName").getAsString() + q.contractNo.substring(no(c).length());
            y.info.buySale = q.buySale;
            y.info.orderQuantity = q.orderQuantity;
            y.info.orderType = q.orderType;
            y.info.stopLossPrice = q.stopLossPrice;
            y.info.stopLossDot = q.stopLossDot;
            y.info.stopProfitPrice = q.stopProfitPrice;
            y.info.stopProfitDot = q.stopProfitDot;
            y.info.isPermanent = q.isPermanent;
            a.yingsunChanged = true;
            ok(r);
        }
        s.send(r);
        flush(a);
    }

    private void delYingSun(Session s, JsonObject m, JsonObject r) {
        Account a = s.account;
        YingSun y = a.yingsun.get(m.get("yingsunNo").getAsString());
        if (y == null || !"1".equals(y.info.status)) {
            fail(r, ErrorCode.ERR_ORDER_0014, "止盈止损单不存在或已结束");
        } else {
            y.info.status = "5";
            a.yingsunChanged = true;
            ok(r);
        }
        s.send(r);
        flush(a);
    }

    private void yingsunState(Account a, YingSun y, String status, String text) {
        y.info.status = status;
        a.yingsunChanged = true;
        YingSunSetStatusInfo info = new YingSunSetStatusInfo();
        info.yingsunNo = y.info.yingsunNo;
        info.contractName = y.info.contractName;
        info.status = status;
        info.statusCHS = text;
        a.yingsunStates.add(info);
    }

    /** Triggers waiting stop-loss/take-profit orders at the last price and sends their closing orders. */
    private void checkYingSun(Account a) {
        for (YingSun y : a.yingsun.values()) {
            JsonObject c = commodity(y.info.contractNo);
            Quote q = c == null ? null : quotes.get(no(c));
            if (!"1".equals(y.info.status) || q == null) {
                continue;
            }
            boolean isLong = "1".equals(y.info.buySale);
            double loss = decimal(y.info.stopLossPrice);
            double profit = decimal(y.info.stopProfitPrice);
            boolean lossHit = loss > 0 && (isLong ? q.last <= loss : q.last >= loss);
            boolean profitHit = profit > 0 && (isLong ? q.last >= profit : q.last <= profit);
            if (!lossHit && !profitHit) {
                continue;
            }
            Position p = a.positions.get(y.info.contractNo);
            int held = p == null ? 0 : isLong ? p.buy : p.sale;
            if (held == 0) {
                yingsunState(a, y, "6", "持仓已平");
                continue;
            }
            yingsunState(a, y, "0", lossHit ? "止损已触发" : "止盈已触发");
            boolean limit = "1".equals(y.info.orderType);
            double price = decimal(lossHit ? y.req.stopLossOrderPrice : y.req.stopProfitOrderPrice);
            Order od = newOrder(a, c, y.info.contractNo, isLong ? "2" : "1", limit ? 1 : 2,
                    Math.min(held, integer(y.info.orderQuantity)), price, 0, "1");
            a.changedOrders.add(od);
            execute(a, od);
        }
    }

    /********************************** login **********************************/

    private void login(Session s, JsonObject m, JsonObject r) {
        Account a = accounts.get(str(m, "user"));
        s.device = str(m, "device");
        if (a == null) {
            fail(r, ErrorCode.ERR_LOGIN_0001, ErrorCode.ERR_LOGIN_0001_MSG);
        } else if (!a.d.password.equals(str(m, "pwd"))) {
            fail(r, ErrorCode.ERR_LOGIN_0002, ErrorCode.ERR_LOGIN_0002_MSG);
        } else if (a.d.verify && !a.remembered.contains(s.device)) {
            s.pending = a;
            ok(r);
            r.addProperty("t", "VERIFY");
            r.addProperty("mobile", a.d.mobile);
            r.addProperty("hasSetQA", !empty(a.d.questionId));
            r.addProperty("existMac", false);
            r.add("questions", GSON.toJsonTree(book.questions));
        } else {
            completeLogin(s, a, r);
        }
        s.send(r);
    }

    private void completeLogin(Session s, Account a, JsonObject r) {
        JsonArray same = new JsonArray();
        if (a.session != null && a.session != s) {
            Session old = a.session;
            JsonObject kick = msg("KICK");
            kick.addProperty("msg", "账号已在其他地方登录");
            kick.addProperty("address", s.address);
            old.send(kick);
            old.account = null;
            old.close();
            LoginHistoryIpInfo h = new LoginHistoryIpInfo();
            h.IpPort = old.address;
            same.add(GSON.toJsonTree(h));
        }
        s.pending = null;
        s.account = a;
        a.session = s;
        if (!a.devices.contains(s.device)) {
            a.devices.add(s.device);
        }
        JsonObject logins = new JsonObject();
        for (CurrencyData c : a.d.currencies) {
            LoginResponseInfo info = new LoginResponseInfo();
            info.userId = a.d.user;
            info.tradePwd = "";
            info.userType = "1";
            info.accountNo = a.accountNo(c.currency);
            info.isSimulation = a.d.simulation;
            info.FSelAll = a.d.FSelAll;
            logins.add(c.currency, GSON.toJsonTree(info));
        }
        ok(r);
        r.addProperty("t", "LOGIN");
        r.add("logins", logins);
        r.addProperty("mobile", a.d.mobile);
        r.addProperty("hasSetQA", !empty(a.d.questionId));
        r.addProperty("existMac", a.remembered.contains(s.device));
        r.addProperty("lastLogin", a.lastLogin);
        r.add("sameIp", same);
        r.addProperty("pwdOverdue", book.passwordDays > 0 && !empty(a.d.passwordDate)
                && LocalDate.parse(a.d.passwordDate).plusDays(book.passwordDays).isBefore(LocalDate.now(GMT8)));
        r.add("markets", GSON.toJsonTree(a.d.markets));
        r.addProperty("hkexOverMax", hkexOverMax(a, s.device));
        r.addProperty("hkexFee", a.d.hkexFee);
        r.addProperty("hkexMarketOrder", a.d.hkexMarketOrder);
        a.lastLogin = LocalDateTime.now(GMT8).format(DATE) + " " + LocalDateTime.now(GMT8).format(TIME) + " " + s.address;
        log("login " + a.d.user + " from " + s.address);
    }

    /** HKEX quote rights, but the device is beyond the account's terminals and has not paid. */
    private static boolean hkexOverMax(Account a, String device) {
        return a.d.markets.contains("HKEX") && !a.paid.contains(device)
                && a.devices.indexOf(device) >= a.d.hkexTerminals;
    }

    private void sms(Session s, JsonObject r) {
        Account a = s.pending != null ? s.pending : s.account;
        if (a == null) {
            fail(r, ErrorCode.ERR_COMMON_0001, "请先登录");
        } else if (empty(a.d.mobile)) {
            fail(r, ErrorCode.ERR_LOGIN_0003, "未绑定手机号码");
        } else {
            s.smsCode = String.format("%06d", random.nextInt(1000000));
            log("SMS to " + a.d.mobile + " (" + a.d.user + "): verification code " + s.smsCode);
            ok(r);
        }
        s.send(r);
    }

    private void safeVerify(Session s, JsonObject m, JsonObject r) {
        Account a = s.pending;
        boolean question = "1".equals(str(m, "kind"));
        if (a == null) {
            fail(r, ErrorCode.ERR_COMMON_0001, "请先登录");
        } else if (question && (empty(a.d.questionId) || !a.d.questionId.equals(str(m, "questionId"))
                || !a.d.answer.equals(str(m, "answer")))) {
            fail(r, ErrorCode.ERR_LOGIN_0004, "密保问题或答案错误");
        } else if (!question && (s.smsCode == null || !s.smsCode.equals(str(m, "sms")))) {
            fail(r, ErrorCode.ERR_LOGIN_0005, "短信验证码错误");
        } else {
            if ("1".equals(str(m, "remember"))) {
                a.remembered.add(s.device);
            }
            s.smsCode = null;
            ok(r);
            s.send(r);
            JsonObject login = msg("LOGIN");
            completeLogin(s, a, login);
            s.send(login);
            return;
        }
        s.send(r);
    }

    private void setQA(Session s, JsonObject m, JsonObject r) {
        Account a = s.account != null ? s.account : s.pending;
        boolean known = false;
        for (QuestionInfo q : book.questions) {
            known |= q.id.equals(str(m, "questionId"));
        }
        if (a == null) {
            fail(r, ErrorCode.ERR_COMMON_0001, "请先登录");
        } else if (!a.d.password.equals(str(m, "pwd"))) {
            fail(r, ErrorCode.ERR_LOGIN_0002, ErrorCode.ERR_LOGIN_0002_MSG);
        } else if (!known || empty(str(m, "answer"))) {
            fail(r, ErrorCode.ERR_LOGIN_0006, "密保问题或答案无效");
        } else {
            a.d.questionId = str(m, "questionId");
            a.d.answer = str(m, "answer");
            ok(r);
        }
        s.send(r);
    }

    private void password(Session s, JsonObject m, JsonObject r) {
        Account a = s.account;
        if (!a.d.password.equals(str(m, "old"))) {
            fail(r, ErrorCode.ERR_LOGIN_0007, "原密码错误");
        } else if (empty(str(m, "new")) || str(m, "new").equals(str(m, "old"))) {
            fail(r, ErrorCode.ERR_LOGIN_0008, "新密码不能与原密码相同");
        } else {
            a.d.password = str(m, "new");
            a.d.passwordDate = LocalDate.now(GMT8).toString();
            ok(r);
        }
        s.send(r);
    }

    private void hkex(Session s, JsonObject r) {
        Account a = s.account;
        CurrencyData hkd = a.currency("HKD");
        double fee = decimal(a.d.hkexFee);
        boolean accepted = hkexOverMax(a, s.device) && hkd != null && funds(a, hkd).todayCanUse >= fee;
        if (accepted) {
            a.funds.get("HKD").fees += fee;
            a.paid.add(s.device);
            a.fundsChanged = true;
        }
        ok(r);
        r.addProperty("accepted", accepted);
        s.send(r);
        flush(a);
    }

    private void list(Session s, JsonObject m) {
        Account a = s.account;
        String kind = str(m, "kind");
        JsonObject answer;
        if ("POSITIONS".equals(kind)) {
            answer = positionsMessage(a);
        } else if ("ORDERS".equals(kind) || "QUEUE".equals(kind)) {
            answer = ordersMessage(a, kind);
        } else if ("FILLS".equals(kind)) {
            answer = msg("FILLS");
            answer.add("fills", GSON.toJsonTree(a.fills));
        } else if ("FUNDS".equals(kind)) {
            answer = fundsMessage(a);
        } else {
            answer = yingsunMessage(a);
        }
        if (m.has("id")) {
            answer.add("id", m.get("id"));
        }
        s.send(answer);
    }

    /** One request, under the server's lock. */
    private void handle(Session s, JsonObject m) {
        String t = str(m, "t");
        JsonObject r = msg(t);
        if (m.has("id")) {
            r.add("id", m.get("id"));
        }
        if ("LOGIN".equals(t)) {
            login(s, m, r);
        } else if ("SMS".equals(t)) {
            sms(s, r);
        } else if ("SAFEVERIFY".equals(t)) {
            safeVerify(s, m, r);
        } else if ("SETQA".equals(t)) {
            setQA(s, m, r);
        } else if ("QUESTIONS".equals(t)) {
            ok(r);
            r.add("questions", GSON.toJsonTree(book.questions));
            s.send(r);
        } else if (s.account == null) {
            fail(r, ErrorCode.ERR_COMMON_0001, "请先登录");
            s.send(r);
        } else if ("PWD".equals(t)) {
            password(s, m, r);
        } else if ("ORDER".equals(t)) {
            order(s, m, r);
        } else if ("CANCEL".equals(t)) {
            cancel(s, m, r);
        } else if ("MODIFY".equals(t)) {
            modify(s, m, r);
        } else if ("YS_SET".equals(t)) {
            setYingSun(s, m, r);
        } else if ("YS_DEL".equals(t)) {
            delYingSun(s, m, r);
        } else if ("BITCOIN".equals(t)) {
            s.account.bitcoinChecked.add(str(m, "contractNo"));
            ok(r);
            s.send(r);
        } else if ("HKEX".equals(t)) {
            hkex(s, r);
        } else if ("LIST".equals(t)) {
            list(s, m);
        } else if ("LOGOUT".equals(t)) {
            s.account.session = null;
            s.account = null;
            ok(r);
            s.send(r);
            s.close();
        } else {
            fail(r, ErrorCode.ERR_COMMON_0002, "未知请求");
            s.send(r);
        }
    }

    class Session implements Runnable {
        final Socket socket;
        final String address;
        final BufferedWriter out;
        Account account;
        Account pending;
        String device = "";
        String smsCode;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.address = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
            this.out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    JsonObject m = JsonParser.parseString(line).getAsJsonObject();
                    synchronized (TradeServer.this) {
                        handle(this, m);
                    }
                }
            } catch (IOException e) {
                // closed
            }
            synchronized (TradeServer.this) {
                if (account != null && account.session == this) {
                    account.session = null;
                }
                close();
            }
        }

        void send(JsonObject m) {
            try {
                out.write(m.toString());
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /********************************** helpers **********************************/

    static JsonElement read(File f) throws IOException {
        Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(in);
        } finally {
            in.close();
        }
    }

    static JsonObject msg(String t) {
        JsonObject m = new JsonObject();
        m.addProperty("t", t);
        return m;
    }

    static void ok(JsonObject r) {
        r.addProperty("code", ErrorCode.SUCCESS);
    }

    static void fail(JsonObject r, String code, String text) {
        r.addProperty("code", code);
        r.addProperty("msg", text);
    }

    static String str(JsonObject m, String key) {
        return m.has(key) && !m.get(key).isJsonNull() ? m.get(key).getAsString() : "";
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int integer(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static double decimal(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A price or amount as text: at most 8 decimals, no trailing zeros. */
    static String num(double d) {
        return BigDecimal.valueOf(d).setScale(8, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
