/*
 * Robolectric test of how MarketKLine builds 5-minute bars. A ChartsDateFeed subclass records each
 * K-line request before passing it on; the test sends a server reply of two bars, then live
 * quotes, and checks that the last bar's open, high, low, close and volume change in place. A
 * quote past the last bar's end time must trigger a new request that starts at that bar.
 * Daylight-saving and trading-time tables for CME and ES are loaded first.
 */
package com.drateren.mtrader.charts;

import static org.junit.Assert.assertEquals;

import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.MessageInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketKLineTest {

    /**
     * The bars of a cycle as the chart draws them: the server's bars (a bar's time is its end), then the
     * live quotes within the last bar move its high, low, close and volume; a quote past it asks for the
     * bars again from the last one.
     */
    @Test
    public void quotesBuildTheLastBarOfTheCycle() {
        GlobalPicFunction.createAllDstInfo("2026,CME,03-08,11-01,11-01,03-08");
        GlobalPicFunction.createAllTradeTimeInfo("ES,2099/12/31,1,a,1,0600,2900,0500,1;ES,2099/12/31,1,a,2,0700,3000,0600,1");
        final List<String> asked = new ArrayList<String>();
        ChartsDateFeed feed = new ChartsDateFeed() {
            @Override
            protected void sendKlineMarketDataReq(String exChangeNo, String commodityNo, String contactNo, String klineType,
                                                  String startTime, String endTime, int count) {
                // Each request is recorded as type, start time and count, and super still runs so
                // the normal request path is kept.
                asked.add(klineType + " " + startTime + " " + count);
                super.sendKlineMarketDataReq(exChangeNo, commodityNo, contactNo, klineType, startTime, endTime, count);
            }
        };
        MarketKLine kline = new MarketKLine();
        kline.setChartsListener(feed);
        kline.sendKlineMarketDataReq(RuntimeEnvironment.getApplication(), "CME", "ES", "ES2612", MarketConst.MIN05, 0, false);
        MessageInfo reply = new MessageInfo();
        // The reply uses the message id of the feed's request.
        reply.msgID = feed.getMarketMessageID();
        reply.msgDetail = "2026/12/17/10:00:00,5600.00,5601.00,5602.00,5599.00,100,139000,5590.00;"
                + "2026/12/17/10:05:00,5601.00,5600.50,5601.50,5600.00,40,139010,5590.00";
        kline.chartsDataNotify(reply);
        // the chart draws them (TraderPagerCandleStickFragment.setChartsViewData)
        List<MarketDataForAly> bars = kline.getkLineDataMap("ES2612", MarketConst.MIN05, 0);
        Global.hasReceiveKlineBase = true;

        kline.marketDataNotify(quote("10:03:00", "5600.50", "1000"));
        kline.marketDataNotify(quote("10:03:30", "5603.25", "1010"));
        kline.marketDataNotify(quote("10:04:00", "5598.75", "1025"));
        MarketDataForAly last = bars.get(1);
        // Trace: open stays 5601.00 from the server bar; high becomes 5603.25 at 10:03:30; low and
        // close become 5598.75 at 10:04:00; volume is the bar's 40 plus the 25 traded between the
        // first quote's cumulative 1000 and the last one's 1025, giving 65.
        assertEquals(Arrays.asList(5601.00f, 5603.25f, 5598.75f, 5598.75f, 65f), Arrays.asList(last.open, last.high, last.low, last.close, last.tradeVol));
        assertEquals(5602.00f, bars.get(0).high, 0);

        // A bar is stamped with its end, so the last bar covers up to 10:05:00 and a quote at
        // 10:05:01 lies past it.
        kline.marketDataNotify(quote("10:05:01", "5599.00", "1030"));
        // The first request asks for 500 M5 bars with no start time; the second starts at the last
        // bar's time with count 0.
        assertEquals(Arrays.asList("M5 null 500", "M5 2026-12-17 10:05:00 0"), asked);
    }

    /**
     * Only exchange, contract code, time, price and cumulative volume are set; the date matches
     * the reply's bars.
     */
    private static MarketInfo quote(String time, String price, String volume) {
        MarketInfo mi = new MarketContract();
        mi.MyReadString("");
        mi.exchangeCode = "CME";
        mi.code = "ES2612";
        mi.time = "2026-12-17 " + time;
        mi.currPrice = price;
        mi.filledNum = volume;
        return mi;
    }
}
