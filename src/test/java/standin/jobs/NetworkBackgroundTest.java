package standin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.Utils;
import com.nh.mtrader.start.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.AppTestBase;

/**
 * The network lost and restored banner; back from more than 30 s in the background the quote and chart
 * feeds start again; once 07:00 (GMT+8) has passed since the start, the settlement data is reset.
 */
public class NetworkBackgroundTest extends AppTestBase {

    @Test
    public void bannerRestartAndSettlementReset() {
        toMarket();
        through(">", "@actionbar_bt_showRight");
        assertFalse(banner().isShown());
        through("!net off");
        awaitText("The network is disconnected", 5000);
        assertTrue(banner().isShown());
        assertEquals("The network is disconnected", ShadowToast.getTextOfLatestToast());
        through("!net on");
        host.run(2000);
        assertFalse(banner().isShown()); // the toast may still show

        // 启动在昨天 06:00：现在若已过 07:00，行情到来时重置结算价，启动时间记为现在
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 6);
        Global.gStartupTime = yesterday;
        int[] quotes = stands.quotes.connections(), charts = stands.charts.connections();
        through("!background", "!wait 31", "!foreground");
        host.run(2000);
        assertEquals(quotes[1] + 1, stands.quotes.connections()[1]);
        assertEquals(1, stands.quotes.connections()[0]);
        boolean after7 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 7;
        assertEquals(after7, Utils.isSameDay(Global.gStartupTime, Calendar.getInstance()));
        assertEquals(charts[1] + (after7 ? 2 : 1), stands.charts.connections()[1]);
    }

    /** The right menu's network banner. */
    private View banner() {
        return host.top().findViewById(R.id.tv_right_menu_net_bad_warning);
    }
}
