package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The data service stand-in answers the start's requests in the forms HttpRespParser reads. */
public class DataServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void institutionsAndContractsSinceReqDate() throws Exception {
        DataService service = DataService.start(tmp.getRoot());
        try {
            String host = System.getProperty("mtrader.host", "127.0.0.1");
            // parserJGTList
            JSONObject jgt = new JSONArray(post("http://" + host + ":18080/ZDDataServiceForMobile/getJGTList.action", "")).getJSONObject(0);
            assertEquals(1300, jgt.getInt("id"));
            jgt.getString("jgt_name");
            jgt.getString("trader_port");
            assertEquals(host, jgt.getString("contract_ip"));
            assertEquals(host, jgt.getString("trader_ip"));
            String base = "http://" + jgt.getString("contract_ip") + ":" + jgt.getString("contract_port") + "/ZDMobileDataService/";

            String today = post(base + "getDate.action", "");
            JSONArray all = new JSONArray(post(base + "getSeriesContract.action", "reqDate="));
            String newest = "";
            for (int i = 0; i < all.length(); i++) {
                String reg = readAsParserContract(all.getJSONObject(i));
                newest = reg.compareTo(newest) > 0 ? reg : newest;
                assertTrue(all.getJSONObject(i).getString("FExpiryDate").compareTo(today) >= 0);
            }
            String dayBefore = LocalDate.parse(newest, DateTimeFormatter.BASIC_ISO_DATE).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
            JSONArray since = new JSONArray(post(base + "getSeriesContract.action", "reqDate=" + dayBefore));
            assertTrue(since.length() > 0 && since.length() < all.length());
            for (int i = 0; i < since.length(); i++) {
                assertEquals(newest, readAsParserContract(since.getJSONObject(i)));
            }
            assertEquals(0, new JSONArray(post(base + "getSeriesContract.action", "reqDate=" + newest)).length());

            assertEquals("error#3", post(base + "getSeriesContract.action", "reqDate=yesterday"));
        } finally {
            service.stop();
        }
    }

    /** Reads the fields as HttpRespParser.parserContract does; returns FRegDate. */
    private static String readAsParserContract(JSONObject c) throws Exception {
        for (String key : new String[]{"FExchangeNo", "FExchangeName", "FCommodityNo", "FCommodityName", "FContractCode",
                "FContractNo", "FContractName", "FProductType", "FExpiryDate", "FCurrencyNo", "FCurrencyName",
                "FExchangeNo2", "FContractNameJP"}) {
            c.getString(key);
        }
        c.getDouble("FProductDot");
        c.getDouble("FUpperTick");
        c.getDouble("FTickPrice");
        c.getDouble("FUpperTick2");
        c.getInt("FDotNum");
        c.getInt("FLowerTick");
        return c.getString("FRegDate");
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
