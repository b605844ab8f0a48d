package com.drateren.mtrader.view;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AppTestBase;

/** Job tests of the quote screen: rows read from the screen text. */
public abstract class MarketJobTestBase extends AppTestBase {

    /** The shown row "name | last | change | volume" once it has a price; groups 1..3 are its columns. */
    protected Matcher awaitRow(String name) {
        Pattern row = Pattern.compile(Pattern.quote(name) + " \\| ([-0-9.]+) \\| ([^|]+) \\| ([^|]+?)(?: \\||$)");
        long end = System.currentTimeMillis() + 15000;
        Matcher m = row.matcher(host.screenText());
        while (!m.find() && System.currentTimeMillis() < end) {
            host.run(100);
            m = row.matcher(host.screenText());
        }
        assertTrue("row of " + name + " on " + host.screenText(), m.find(0));
        return m;
    }
}
