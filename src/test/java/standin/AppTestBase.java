package standin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A job test: the stand-ins run, the app starts from its launcher activity through AppHost, and the test
 * acts as the user. Each test class runs in a JVM of its own (the app keeps its state in static fields).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // TLS from the JDK on both ends (the stand-in mail host)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

    protected Stands stands;
    protected AppHost host;

    @Before
    public void startApp() throws Exception {
        // not across the trading day's change at 07:00 GMT+8 (23:00 UTC), when day orders end, nor across the date's at
        // 00:00 GMT+8 (16:00 UTC), when the data stand-in's listing (listed) may change: wait until it has passed
        long now = System.currentTimeMillis();
        long toChange = Math.min(Math.floorMod(23 * 3600000L - now, 86400000L), Math.floorMod(16 * 3600000L - now, 86400000L));
        Thread.sleep(toChange < 300000 ? toChange + 2000 : 0);
        stands = Stands.start(Files.createTempDirectory("stands").toFile());
        host = new AppHost();
        beforeLaunch();
        host.launch();
    }

    /** Runs after the stand-ins start and before the app is launched (e.g. to stop one, or to set the device). */
    protected void beforeLaunch() throws Exception {
    }

    @After
    public void stopStands() {
        stands.stop();
    }

    /**
     * What follows the commodity number in the code of the n-th contract that the data stand-in lists today for
     * the commodity (n &lt; 0: from the end): a future's month, e.g. "2612" for "ES" (0 the front month, 1 the next;
     * its serial contract's "0000" comes last), an option's month and strike, e.g. "2612 2300" for "OG_C" (by month,
     * then strike).
     */
    public static String listed(String commodityNo, int n) {
        String today = DataService.today();
        JsonArray contracts = DataService.seriesContracts(today);
        contracts.addAll(DataService.optionContracts(today, Arrays.asList(commodityNo)));
        List<String> nos = new ArrayList<String>();
        for (JsonElement c : contracts) {
            if (commodityNo.equals(c.getAsJsonObject().get("FCommodityNo").getAsString())) {
                nos.add(c.getAsJsonObject().get("FContractNo").getAsString());
            }
        }
        return nos.get(n < 0 ? nos.size() + n : n);
    }

    /** Takes each input as soon as the screen offers it (AppHost.input), failing after 15 s. */
    protected void through(String... input) {
        for (String what : input) {
            long end = System.currentTimeMillis() + 15000;
            boolean done;
            while (!(done = host.input(what)) && System.currentTimeMillis() < end) {
                host.run(100);
            }
            assertTrue("not offered: " + what + " on " + host.screenText(), done);
            host.run(300);
        }
    }

    /** From the start (the first institution offered) through the first-use guide to the quote screen; the update put off. */
    protected Activity toMarket() {
        through("@button_login", ">", ">", ">", ">", "Start", "@ll_greenhand", "Later");
        return host.top();
    }

    /** Swipes the quote screen's pager until the page titled title shows. */
    protected void toPage(String title) {
        for (int i = 0; i < 12 && !host.screenText().contains("] | " + title); i++) {
            through(">");
        }
        awaitText("] | " + title, 3000);
    }

    /** Runs until the screen shows the text, failing after timeoutMs. */
    protected void awaitText(String text, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!host.screenText().contains(text) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertTrue("not shown: " + text + " on " + host.screenText(), host.screenText().contains(text));
    }
}
