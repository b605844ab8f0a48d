package com.drateren.beans;

// Replacement for the maker's separate library (not served): a modify request for one working order.
public class ModifyInfo {

    public String userId;
    public String accountNo;
    public String orderNo;
    public String exchangeCode;
    public String code;
    public String buySale;
    public String orderNumber;
    public String orderPrice;
    public String filledNumber;
    public String triggerPrice;
    public String modifyNumber;
    public String modifyPrice;
    public String modifyTriggerPrice;
    public String tradeType;
    public String priceType;
    public String validDate;
    public String FIsRiskOrder;
}
