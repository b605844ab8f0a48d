package com.drateren.beans;

// Replacement for the maker's separate library (not served): chart constants.

/**
 * Chart types are stored as the K-line cycle setting, so their values must stay as they are.
 * The message ids are not numbers, so they never clash with the chart request ids "1", "2", ...
 */
public class MarketConst {
	// 图表类型
	public static final String TICK = "TICK";
	public static final String SEC30 = "SEC30";
	public static final String TIME = "TIME"; // 分时
	public static final String MIN01 = "MIN01";
	public static final String MIN03 = "MIN03";
	public static final String MIN05 = "MIN05";
	public static final String MIN10 = "MIN10";
	public static final String MIN15 = "MIN15";
	public static final String MIN30 = "MIN30";
	public static final String MIN60 = "MIN60";
	public static final String MIN120 = "MIN120";
	public static final String MIN180 = "MIN180";
	public static final String MIN240 = "MIN240";
	public static final String DAY = "DAY";
	public static final String WEEK = "WEEK";
	public static final String MONTH = "MONTH";
	public static final String YEAR = "YEAR";
	public static final String ANY_SECONDS = "ANY_SECONDS";
	public static final String ANY_MINUTES = "ANY_MINUTES";
	public static final String ANY_DAYS = "ANY_DAYS";

	// 周期单位
	public static final String INETERVAL_SECOND = "S";
	public static final String INETERVAL_MINUTE = "MI";
	public static final String INETERVAL_DAY = "D";
	public static final String INETERVAL_WEEK = "W";
	public static final String INETERVAL_MONTH = "MO";
	public static final String INETERVAL_YEAR = "Y";

	// 冬夏令，即交易时间里的 summerType 数值
	public static final String DST_NONE = "0";
	public static final String DST_SUMMER = "1";
	public static final String DST_WINTER = "2";

	// 数据位置
	public static final String FILE_LOC_MESSAGE = "MESSAGE";

	// 消息号（图表服务器回应时原样带回）
	public static final String DST_INFO = "DSTINFO";
	public static final String TRADE_TIME_INFO = "TRADETIMEINFO";
	public static final String TRADE_DAY = "TRADEDAY";

	/** insertTime 的前缀，后接 "开始时间,结束时间"；只有前缀时按条数请求 */
	public static final String SEND_MESSAGE_TT = "TT";
}
