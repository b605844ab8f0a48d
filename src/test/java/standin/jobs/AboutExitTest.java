/*
 * Opens About and checks that the dialog part of the screen text carries the version. It then
 * presses back twice and checks that the quote and chart servers' open connections drop to zero.
 */
package standin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AppTestBase;

/** The about dialog shows the version; back twice within 2 s exits: screens closed, feeds stopped. */
public class AboutExitTest extends AppTestBase {

    @Test
    public void aboutThenExit() {
        toMarket();
        through("@actionbar_bt_showRight", "About");
        awaitText("[dialog]", 5000);
        assertTrue(host.screenText(), host.screenText().split("\\[dialog\\]")[1].contains("1.0")); // versionName
        through("OK");
        assertFalse(host.screenText().contains("[dialog]"));

        host.run(3000);
        // The two back presses are 300 ms apart, inside the 2 s exit window; index 0 of
        // connections() is the count open now.
        through("<");
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stands.quotes.connections()[0]);
        through("<");
        host.run(1000);
        assertNull(host.top());
        assertEquals(0, stands.quotes.connections()[0]);
        assertEquals(0, stands.charts.connections()[0]);
    }
}
