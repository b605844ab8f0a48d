package com.drateren.beans;

// Replacement for the maker's separate library (not served): trade codes shared by the app and the trade server.
public class Constants {

    /** Marks a request to the message (chart) server. */
    public static final String MESSAGEREQ = "MESSAGEREQ";

    /** Directions, as orders, fills and positions carry them. */
    public static final String TRADE_BUYSALE_BUY = "1";
    public static final String TRADE_BUYSALE_SALE = "2";

    /** Order (price) type codes: 1 limit, 2 market, 3 stop limit, 4 stop market. */
    public static final String TRADE_ORDERTYPE_MARKET = "2";

    /** Order states (OrderResponseInfo.orderState). */
    public static final String TRADE_STATUS_YIQINGQIU = "1";     // 已请求
    public static final String TRADE_STATUS_YIPAIDUI = "2";      // 已排队
    public static final String TRADE_STATUS_BUFEN = "3";         // 部分成交
    public static final String TRADE_STATUS_WANQUAN = "4";       // 完全成交
    public static final String TRADE_STATUS_YICHEYUDAN = "5";    // 已撤余单
    public static final String TRADE_STATUS_YICHEDAN = "6";      // 已撤单
    public static final String TRADE_STATUS_ZHILING_FAIL = "7";  // 指令失败

    /** The direction code that stop-loss/take-profit orders carry; directions are kept as these codes already. */
    public static String getBuySaleByName(String buySale) {
        return buySale;
    }

    /** The order type of a type code; order types are kept as their codes. */
    public static String getOrderTypeByCode(String code) {
        return code;
    }
}
