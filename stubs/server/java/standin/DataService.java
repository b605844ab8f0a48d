// Replacement for outside code (the institution's HTTP data service, not served): a stand-in on loopback for tests and the start.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The HTTP data service the app names (Global, MainActivity, LeftListFragment, LogUpLoad, App):
 * <pre>
 * 18082 /ZDMobileDataService/   getDate.action (today, yyyyMMdd, GMT+8), getSeriesContract.action
 *                               [reqDate=yyyyMMdd: only contracts with FRegDate after it], getMainContract.action,
 *                               getOptionCommodity.action, getOptionContract.action?reqDate=NO1@NO2 (option
 *                               commodity numbers), version.xml, LogUploadServlet (multipart), the update's archive
 * 18080, 8080 /ZDDataServiceForMobile/getJGTList.action   the institutions; their addresses are the mtrader.host value
 * 5984 PUT /acra-mtrader/...&lt;report id&gt;                 a crash report (JSON)
 * </pre>
 * A bad request (reqDate not a date, unknown option commodity) gets "error#3", as HttpRespParser checks.
 * Answers are computed from stubs/data (institutions.json, version.json, contracts.json) and today's date.
 * version.xml offers the update (Update: the version after the manifest's) as the archive signed with the key
 * named by the field update, sent at about 200 KB/s as over a phone's network.
 * Written under workDir: logupload/ (uploaded logs), acra/ (crash reports).
 *
 * contracts.json: {"commodities": [commodity...]}. A commodity holds the contract fields that HttpRespParser
 * reads and that are the same for all its contracts (FExchangeNo, FExchangeName, FCommodityNo, FCommodityName,
 * FProductType "F", FProductDot, FUpperTick, FLowerTick, FDotNum, FCurrencyNo, FCurrencyName, FExchangeNo2,
 * FTickPrice, FUpperTick2, FContractNameJP), and:
 *   price      a reference price (for the quote and chart stand-ins; option strikes centre on it)
 *   months     how many monthly contracts are listed: the first months whose expiry is not before today
 *   expiryDay  day of the month a contract expires (FExpiryDate)
 *   main       index among the listed contracts of the main contract (getMainContract, serial contract)
 *   options    optional: {FCommodityNo, name, style, months, strikeStep, strikes, [F... fields that differ]}
 * Contracts (seriesContracts): code FCommodityNo+yyMM, name FCommodityName+yyMM, FRegDate the day after the
 * contract "months" months earlier expired (when it joined the list); plus the serial contract FCommodityNo+"0000"
 * (name +"连续") that follows the main contract and was updated when the newest contract was listed.
 * Options: commodities NO_C / NO_P named name+"看涨"/"看跌"+style (FFutureNo the future's FCommodityNo); their
 * contracts, for the first options.months listed months and strikes round(price/strikeStep)*strikeStep
 * +- k*strikeStep (k up to strikes), are coded NO_C+yyMM+" "+strike and named name+"看涨"+yyMM+" "+strike,
 * FProductType "O". Other stand-ins take the same lists from the public static methods below.
 */
public class DataService {

    public static final File DATA = new File("stubs/data");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyMM");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File workDir;
    /** The key of the archive offered: Update.MAKER (the installed app's) or Update.OTHER. */
    public volatile String update = Update.MAKER;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();

    private DataService(File workDir) {
        this.workDir = workDir;
    }

    /** Starts the service on loopback; stop() ends it. */
    public static DataService start(File workDir) throws IOException {
        DataService s = new DataService(workDir);
        try {
            s.listen(18082, "/ZDMobileDataService/", s::mobile);
            s.listen(18080, "/ZDDataServiceForMobile/", s::jgt);
            s.listen(8080, "/ZDDataServiceForMobile/", s::jgt);
            s.listen(5984, "/acra-mtrader/", s::crashReport);
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    /** Where the service writes (logupload/, acra/). */
    public File workDir() {
        return workDir;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** args: [workDir], target/standin by default */
    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "target/standin"));
        System.out.println("DataService on " + host() + ": 18082, 18080, 8080, 5984");
    }

    private void listen(int port, String context, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host()), port), 0);
        server.createContext(context, handler);
        server.start();
        servers.add(server);
    }

    /** The address the institutions name: this machine, as the app's setting names it. */
    public static String host() {
        return System.getProperty("mtrader.host", "127.0.0.1");
    }

    public static String today() {
        return LocalDate.now(ZoneOffset.ofHours(8)).format(DAY);
    }

    private void mobile(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/ZDMobileDataService/".length());
        JsonObject version = read("version.json").getAsJsonObject();
        String key = update;
        if (action.equals("LogUploadServlet")) {
            logUpload(ex);
            return;
        }
        if (action.equals(Update.name(key))) {
            sendArchive(ex, key);
            return;
        }
        String reqDate = params(ex).get("reqDate");
        String today = today();
        if (action.equals("getDate.action")) {
            text(ex, today);
        } else if (action.equals("getSeriesContract.action")) {
            if (reqDate == null || reqDate.isEmpty()) {
                json(ex, seriesContracts(today));
            } else if (!reqDate.matches("\\d{8}")) {
                text(ex, "error#3");
            } else {
                JsonArray updated = new JsonArray();
                for (JsonElement c : seriesContracts(today)) {
                    if (c.getAsJsonObject().get("FRegDate").getAsString().compareTo(reqDate) > 0) {
                        updated.add(c);
                    }
                }
                json(ex, updated);
            }
        } else if (action.equals("getMainContract.action")) {
            json(ex, mainContracts(today));
        } else if (action.equals("getOptionCommodity.action")) {
            json(ex, optionCommodities(today));
        } else if (action.equals("getOptionContract.action")) {
            List<String> known = new ArrayList<String>();
            for (JsonElement c : optionCommodities(today)) {
                known.add(c.getAsJsonObject().get("FCommodityNo").getAsString());
            }
            if (reqDate == null || !known.containsAll(Arrays.asList(reqDate.split("@")))) {
                text(ex, "error#3");
            } else {
                json(ex, optionContracts(today, Arrays.asList(reqDate.split("@"))));
            }
        } else if (action.equals("version.xml")) {
            String url = "http://" + host() + ":18082/ZDMobileDataService/" + Update.name(key);
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                    + "<version>" + Update.version() + "</version>\n"
                    + "<name>" + xml(Update.name(key)) + "</name>\n"
                    + "<url>" + xml(url) + "</url>\n"
                    + "<message>" + xml(version.get("message").getAsString()) + "</message>\n"
                    + "<forceupdate>" + version.get("forceupdate").getAsString() + "</forceupdate>\n"
                    + "</update>\n";
            send(ex, 200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The archive signed with key, in 16 KB parts 80 ms apart. */
    private static void sendArchive(HttpExchange ex, String key) throws IOException {
        byte[] apk = Files.readAllBytes(Update.archive(key).toPath());
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, apk.length);
        OutputStream out = ex.getResponseBody();
        for (int i = 0; i < apk.length; i += 16384) {
            out.write(apk, i, Math.min(16384, apk.length - i));
            out.flush();
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                break;
            }
        }
        out.close();
    }

    private void jgt(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/ZDDataServiceForMobile/getJGTList.action")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : read("institutions.json").getAsJsonObject().getAsJsonArray("institutions")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", in.get("id"));
            out.add("jgt_name", in.get("jgt_name"));
            out.addProperty("contract_ip", host());
            out.add("contract_port", in.get("contract_port"));
            out.addProperty("trader_ip", host());
            out.add("trader_port", in.get("trader_port"));
            if (in.has("moni_trader_port")) {
                out.addProperty("moni_trader_ip", host());
                out.add("moni_trader_port", in.get("moni_trader_port"));
            }
            list.add(out);
        }
        json(ex, list);
    }

    /** multipart/form-data from LogUpLoad: each file part is stored under workDir/logupload. */
    private void logUpload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        int saved = 0;
        if (type != null && type.contains("boundary=")) {
            // 各部分以 "--"+boundary 分隔：头部、空行、内容、CRLF
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("filename=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String filename = part.substring(name + 10, part.indexOf('"', name + 10));
                File dir = new File(workDir, "logupload");
                dir.mkdirs();
                FileOutputStream out = new FileOutputStream(new File(dir, new File(filename).getName()));
                out.write(part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                out.close();
                saved++;
            }
        }
        send(ex, saved > 0 ? 200 : 400, "text/plain", (saved > 0 ? "success" : "error#3").getBytes(StandardCharsets.UTF_8));
    }

    /** ACRA's PUT to formUri/<report id>: the JSON body is stored as workDir/acra/<report id>.json */
    private void crashReport(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!ex.getRequestMethod().equals("PUT")) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        File dir = new File(workDir, "acra");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, path.substring(path.lastIndexOf('/') + 1) + ".json"));
        out.write(readAll(ex.getRequestBody()));
        out.close();
        send(ex, 201, "application/json", "{\"ok\":true}".getBytes(StandardCharsets.UTF_8));
    }

    /************************************ 合约表 ************************************/

    /** Futures of every commodity and their serial contracts, as getSeriesContract.action lists them. */
    public static JsonArray seriesContracts(String today) {
        JsonArray list = new JsonArray();
        for (JsonElement e : commodities()) {
            JsonObject c = e.getAsJsonObject();
            List<YearMonth> months = listed(c, today);
            for (YearMonth m : months) {
                list.add(future(c, m));
            }
            JsonObject serial = future(c, months.get(c.get("main").getAsInt()));
            String no = c.get("FCommodityNo").getAsString();
            serial.addProperty("FContractCode", no + "0000");
            serial.addProperty("FContractNo", "0000");
            serial.addProperty("FContractName", c.get("FCommodityName").getAsString() + "连续");
            serial.addProperty("FContractNameJP", c.get("FContractNameJP").getAsString() + "連続");
            serial.add("FRegDate", future(c, months.get(months.size() - 1)).get("FRegDate"));
            list.add(serial);
        }
        return list;
    }

    /** The main contract of every commodity (getMainContract.action). */
    public static JsonArray mainContracts(String today) {
        JsonArray list = new JsonArray();
        for (JsonElement e : commodities()) {
            JsonObject c = e.getAsJsonObject();
            list.add(future(c, listed(c, today).get(c.get("main").getAsInt())));
        }
        return list;
    }

    /** getOptionCommodity.action: a call and a put commodity for each commodity with options. */
    public static JsonArray optionCommodities(String today) {
        JsonArray list = new JsonArray();
        for (JsonElement e : commodities()) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("options")) {
                continue;
            }
            for (String side : new String[]{"C", "P"}) {
                JsonArray contracts = options(c, side, today);
                JsonObject last = contracts.get(contracts.size() - 1).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("FExchangeNo", c.get("FExchangeNo"));
                o.add("FExchangeName", c.get("FExchangeName"));
                o.add("FCommodityNo", last.get("FCommodityNo"));
                o.add("FCommodityName", last.get("FCommodityName"));
                o.add("FFutureNo", c.get("FCommodityNo"));
                o.addProperty("FLastMonth", last.get("FContractNo").getAsString().split(" ")[0]);
                o.add("FLastRegDate", last.get("FRegDate"));
                list.add(o);
            }
        }
        return list;
    }

    /** getOptionContract.action: the option contracts of the given option commodity numbers. */
    public static JsonArray optionContracts(String today, List<String> commodityNos) {
        JsonArray list = new JsonArray();
        for (JsonElement e : commodities()) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("options")) {
                continue;
            }
            for (String side : new String[]{"C", "P"}) {
                JsonArray contracts = options(c, side, today);
                if (commodityNos.contains(contracts.get(0).getAsJsonObject().get("FCommodityNo").getAsString())) {
                    list.addAll(contracts);
                }
            }
        }
        return list;
    }

    public static JsonArray commodities() {
        return read("contracts.json").getAsJsonObject().getAsJsonArray("commodities");
    }

    /** The first "months" months whose contract has not expired before today. */
    static List<YearMonth> listed(JsonObject c, String today) {
        LocalDate day = LocalDate.parse(today, DAY);
        YearMonth m = YearMonth.from(day);
        if (expiry(c, m).isBefore(day)) {
            m = m.plusMonths(1);
        }
        List<YearMonth> list = new ArrayList<YearMonth>();
        for (int i = 0; i < c.get("months").getAsInt(); i++) {
            list.add(m.plusMonths(i));
        }
        return list;
    }

    static LocalDate expiry(JsonObject c, YearMonth m) {
        return m.atDay(Math.min(c.get("expiryDay").getAsInt(), m.lengthOfMonth()));
    }

    static JsonObject future(JsonObject c, YearMonth m) {
        JsonObject f = new JsonObject();
        for (Map.Entry<String, JsonElement> field : c.entrySet()) {
            if (field.getKey().startsWith("F")) {
                f.add(field.getKey(), field.getValue());
            }
        }
        String month = m.format(MONTH);
        f.addProperty("FContractCode", c.get("FCommodityNo").getAsString() + month);
        f.addProperty("FContractNo", month);
        f.addProperty("FContractName", c.get("FCommodityName").getAsString() + month);
        f.addProperty("FContractNameJP", c.get("FContractNameJP").getAsString() + month);
        f.addProperty("FExpiryDate", expiry(c, m).format(DAY));
        f.addProperty("FRegDate", expiry(c, m.minusMonths(c.get("months").getAsInt())).plusDays(1).format(DAY));
        return f;
    }

    /** The option contracts of one side ("C" call, "P" put) of a commodity's options, by month then strike. */
    static JsonArray options(JsonObject c, String side, String today) {
        JsonObject opt = c.getAsJsonObject("options");
        String no = opt.get("FCommodityNo").getAsString() + "_" + side;
        String name = opt.get("name").getAsString() + ("C".equals(side) ? "看涨" : "看跌");
        double step = opt.get("strikeStep").getAsDouble();
        double centre = Math.round(c.get("price").getAsDouble() / step) * step;
        int n = opt.get("strikes").getAsInt();
        JsonArray list = new JsonArray();
        List<YearMonth> months = listed(c, today).subList(0, opt.get("months").getAsInt());
        for (YearMonth m : months) {
            for (int k = -n; k <= n; k++) {
                JsonObject o = future(c, m);
                for (Map.Entry<String, JsonElement> field : opt.entrySet()) {
                    if (field.getKey().startsWith("F")) {
                        o.add(field.getKey(), field.getValue());
                    }
                }
                String month = m.format(MONTH);
                String strike = BigDecimal.valueOf(centre + k * step).stripTrailingZeros().toPlainString();
                o.addProperty("FCommodityNo", no);
                o.addProperty("FCommodityName", name + opt.get("style").getAsString());
                o.addProperty("FContractCode", no + month + " " + strike);
                o.addProperty("FContractNo", month + " " + strike);
                o.addProperty("FContractName", name + month + " " + strike);
                o.addProperty("FContractNameJP", name + month + " " + strike);
                o.addProperty("FProductType", "O");
                list.add(o);
            }
        }
        return list;
    }

    /************************************ HTTP ************************************/

    static JsonElement read(String name) {
        return read(new File(DATA, name));
    }

    static JsonElement read(File file) {
        try {
            Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
            try {
                return JsonParser.parseReader(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parameters of the query and of a form body. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String s : new String[]{query, form}) {
            if (s == null || s.isEmpty()) {
                continue;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void text(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static void json(HttpExchange ex, JsonArray a) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(a).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
