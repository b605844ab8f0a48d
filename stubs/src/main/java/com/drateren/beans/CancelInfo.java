package com.drateren.beans;

// Replacement for the maker's separate library (not served): a cancel request for one working order.
public class CancelInfo {

    public String userId;
    public String accountNo;
    public String systemNo;
    public String orderNo;
    public String exchangeCode;
    public String code;
    public String buySale;
    public String orderNumber;
    public String orderPrice;
    public String filledNumber;
    public String tradeType;
    public String priceType;
    public String htsType;
    public String FIsRiskOrder;
}
