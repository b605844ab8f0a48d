/*
 * Opens a CME contract's K-line chart and switches the cycle to five minutes. It checks that the
 * cycle is held in Global.gKlineCycle and saved under kline_cycle, and that the loaded bars are
 * five minutes apart at their closest.
 */
package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateren.beans.MarketConst;
import com.drateren.mtrader.charts.MarketDataForAly;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A contract's K-line chart in the cycle the user picks; the cycle is saved. */
public class KLineJobTest extends QuoteJobTestBase {

    @Test
    public void fiveMinuteBarsChosenAndSaved() {
        String es = listed("ES", 0);
        toMarketLoggedIn();
        toPage("CME");
        awaitText("小标普" + es, 20000);
        hinted("小标普" + es, "@trader_bottom_candlestick");
        awaitText("| Daily |", 5000);
        through("@image_button_time", "@txt_5_minute");
        awaitText("| 5 min |", 3000);
        // Gives the five-minute bars three seconds to load before they are read.
        host.run(3000);
        assertEquals(MarketConst.MIN05, Global.gKlineCycle);
        assertEquals(MarketConst.MIN05, new DBManager(RuntimeEnvironment.getApplication()).getSetValue("kline_cycle"));
        List<MarketDataForAly> bars = Global.gMarketKLine.getkLineDataMap("ES" + es, MarketConst.MIN05, 0);
        long step = Long.MAX_VALUE; // the closest two: sessions and the closed hours between them leave gaps
        for (int i = 1; i < bars.size(); i++) {
            step = Math.min(step, bars.get(i).marketTime.getTimeInMillis() - bars.get(i - 1).marketTime.getTimeInMillis());
        }
        // 300000 ms is 5 × 60 × 1000. With fewer than two bars, step stays Long.MAX_VALUE and this
        // check fails.
        assertEquals("5-minute bars", 300000, step);
    }
}
