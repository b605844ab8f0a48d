package com.drateren.beans;

// Replacement for the maker's separate library (not served): a new order as the app sends it.
public class OrderInfo {

    public String userId;
    public String tradePwd;
    public String userType;
    public String accountNo;
    public String exchangeCode;
    public String code;
    /** "1" buy, "2" sell */
    public String buySale;
    public String orderNumber;
    public String orderPrice;
    public String triggerPrice;
    /** 1 limit, 2 market, 3 stop limit, 4 stop market */
    public String priceType;
    /** "1" day, "2" good till cancelled */
    public String validDate;
    public String tradeType;
    public String htsType;
    public String flID;
    public String strategyId;
    public String addReduce;
    public String FIsRiskOrder;
}
