package com.drateren.mtrader.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.drateren.beans.OrderResponseInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import standin.AppTestBase;
import standin.DataService;
import standin.Stands;

/** Job tests of trading: log in and reach a contract's order page through the app; the trade server's side. */
public abstract class TraderJobTestBase extends AppTestBase {

    /** From the quote screen: the right menu's login screen, the account and password typed in, log in. */
    protected void login(String user, String password) {
        through("@actionbar_bt_showRight", "Log in", "@et_login_username=" + user, "@et_login_passwrd=" + password,
                "@bt_login_login");
    }

    /** From the quote screen (menu closed) to the trade tab of a CME contract (its row on the CME page). */
    protected void toTradeTab(String contractName) {
        toPage("CME");
        through(contractName, "@ll_greenhand", "@trader_bottom_order");
    }

    /** As toTradeTab, logged in: the order page. */
    protected void toOrderPage(String contractName) {
        toTradeTab(contractName);
        through("@ll_greenhand");
    }

    /** On the order page: limit orders of one lot, side "Buy" or "Sell", at each price, each confirmed. */
    protected void limitOrders(String side, String... prices) {
        through("@tv_trader_order_myorder_tradition_pricetype", "Limit", "@et_trader_order_myorder_tradition_num=1");
        for (String price : prices) {
            through("@et_trader_order_myorder_tradition_price=" + price, side, "Order");
        }
    }

    /** Runs until a toast with the text has been shown, failing after 10 s. */
    protected void awaitToast(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (!ShadowToast.showedToast(text) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertTrue("no toast " + text + ", last " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }

    /** How many toasts with the text have been shown. */
    protected static int toastCount(String text) {
        int n = 0;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            n += text.equals(ReflectionHelpers.getField(shadowOf(toast), "text").toString()) ? 1 : 0;
        }
        return n;
    }

    /** Runs until the screen text has a match of the regular expression, failing after 10 s. */
    protected void awaitMatch(String regex) {
        Pattern p = Pattern.compile(regex);
        long end = System.currentTimeMillis() + 10000;
        while (!p.matcher(host.screenText()).find() && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertTrue("no " + regex + " on " + host.screenText(), p.matcher(host.screenText()).find());
    }

    /** Runs until the trade server holds an order of the account that the test accepts, failing after 10 s. */
    protected OrderResponseInfo awaitOrder(String user, Predicate<OrderResponseInfo> test) {
        long end = System.currentTimeMillis() + 10000;
        do {
            for (OrderResponseInfo o : stands.trade.orders(user)) {
                if (test.test(o)) {
                    return o;
                }
            }
            host.run(100);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no such order of " + user + " in " + stands.trade.orders(user).size());
    }

    /** Another device on the trade server: sends each request in turn and returns each one's answer. */
    protected static List<JsonObject> otherDevice(JsonObject... requests) throws Exception {
        List<JsonObject> answers = new ArrayList<JsonObject>();
        Socket socket = new Socket(DataService.host(), Stands.TRADE_PORT);
        try {
            socket.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            for (JsonObject r : requests) {
                out.write(r + "\n");
                out.flush();
                JsonObject a;
                do {
                    a = JsonParser.parseString(in.readLine()).getAsJsonObject();
                } while (!a.has("code")); // pushes carry no code
                answers.add(a);
            }
        } finally {
            socket.close();
        }
        return answers;
    }

    /** A request of the trade server's protocol: type, then name and value pairs. */
    protected static JsonObject msg(String type, String... nameValues) {
        JsonObject m = new JsonObject();
        m.addProperty("t", type);
        for (int i = 0; i < nameValues.length; i += 2) {
            m.addProperty(nameValues[i], nameValues[i + 1]);
        }
        return m;
    }
}
