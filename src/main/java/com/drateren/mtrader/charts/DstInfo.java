/*
 * Holds one daylight-saving row parsed by GlobalPicFunction.createAllDstInfo from six
 * comma-separated fields.
 */
package com.drateren.mtrader.charts;

public class DstInfo {
	 public String year;
	 public String exchangeCode;	
	 public String summerFrom;
	 public String summerTo;
	 public String winterFrom;
	 public String winterTo;
}
