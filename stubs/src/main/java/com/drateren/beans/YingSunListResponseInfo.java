package com.drateren.beans;

// Replacement for the maker's separate library (not served): a stop-loss/take-profit order as the trade server lists it.
public class YingSunListResponseInfo {

    public String yingsunNo;
    public String localNo;
    public String exchangeNo;
    public String contractNo;
    /** filled in by the app from its database */
    public String contractName;
    /** "1" buy, "2" sell: the held side */
    public String buySale;
    public String orderQuantity;
    /** "1" limit, "2" market */
    public String orderType;
    public String stopLossPrice;
    public String stopLossDot;
    public String stopProfitPrice;
    public String stopProfitDot;
    /** "0" day, "1" permanent */
    public String isPermanent;
    /** "1" not triggered yet; others as YingSunHasTriggerAdapter shows them */
    public String status;
    public String traceFlag;
}
