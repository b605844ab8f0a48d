package com.drateren.beans;

// Replacement for the maker's separate library (not served): a position (holding) of one contract.
public class OrderStatusInfo implements Cloneable {

    public String accountNo;
    public String exchangeNo;
    public String contractNo;
    /** filled in by the app from its database */
    public String contractName;
    /** Constants.TRADE_BUYSALE_BUY or TRADE_BUYSALE_SALE */
    public String buySale;
    public String buyHoldNumber;
    public String buyHoldOpenPrice;
    public String buyHoldPrice;
    public double holdMarginBuy;
    public String saleHoldNumber;
    public String saleHoldOpenPrice;
    public String saleHoldPrice;
    public double holdMarginSale;
    public double currPrice;
    // computed by the app (TraderFloatingProfit)
    public double floatProfit;
    public double marketProfit;
    public double royalty;
    public double optionValue;
    public double optionProfit;

    /** All fields are Strings and numbers, so a field copy is an independent copy. */
    public OrderStatusInfo deepCopy() {
        try {
            return (OrderStatusInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
