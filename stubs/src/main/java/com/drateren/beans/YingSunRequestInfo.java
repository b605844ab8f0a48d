package com.drateren.beans;

// Replacement for the maker's separate library (not served): a stop-loss/take-profit order to set or modify.
public class YingSunRequestInfo {

    public String userId;
    public String accountNo;
    public String localNo;
    public String yingsunNo;
    public String exchangeNo;
    public String contractNo;
    /** "1" buy, "2" sell: the held side */
    public String buySale;
    public String orderQuantity;
    /** "1" limit, "2" market */
    public String orderType;
    public String stopLossPrice;
    public String stopLossDot;
    public String stopLossOrderPrice;
    public String stopProfitPrice;
    public String stopProfitDot;
    public String stopProfitOrderPrice;
    /** "0" day, "1" permanent */
    public String isPermanent;
    public String status;
    public String traceFlag;
    public String tracePriceDiff;
    public String openPrice;
    public String triggerType;
    public String triggerCondition;
    public String closeFlag;
    public String activeDateTime;
}
