package com.drateren.mtrader.charts;

import com.drateren.beans.MarketInfo;
import com.drateren.beans.MessageInfo;

/**
 * Callbacks from ChartsDateFeed: chart replies in, ticks in (true triggers observer notification),
 * and a re-request after reconnect.
 */
public interface HandleChartsListener {

	public void chartsDataNotify(MessageInfo val);
	
	public boolean marketDataNotify(MarketInfo val);
	
    public void requestOnceChart();
}
