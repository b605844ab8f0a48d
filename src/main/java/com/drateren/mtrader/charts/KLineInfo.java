package com.drateren.mtrader.charts;

import java.util.Calendar;

/**
 * Plain holder for a kline query's exchange, commodity and contract numbers, type, interval and
 * Calendar time range.
 */
public class KLineInfo {
	public String exChangeNo;
	public String commodityNo;
	public String contactNo;
	public String klineType;
	public String klineIneterval;
	public Calendar timeFrom;
	public Calendar timeTo;
}
