package com.drateren.beans;

import java.util.Objects;

// Replacement for the maker's separate library (not served): an order as the trade server reports it.
public class OrderResponseInfo implements Cloneable {

    public String accountNo;
    public String localNo;
    public String systemNo;
    public String orderNo;
    public String exchangeCode;
    public String code;
    /** filled in by the app from its database */
    public String contractName;
    /** "1" buy, "2" sell */
    public String buySale;
    public String orderNumber;
    public String orderPrice;
    public String triggerPrice;
    public String filledNumber;
    public String filledPrice;
    /** 1 limit, 2 market, 3 stop limit, 4 stop market */
    public String priceType;
    public String validDate;
    public String tradeType;
    public String htsType;
    public String FIsRiskOrder;
    /** one of Constants.TRADE_STATUS_* */
    public String orderState;
    public String orderDate;
    public String orderTime;

    /** All fields are Strings, so a field copy is an independent copy. */
    public OrderResponseInfo deepCopy() {
        try {
            return (OrderResponseInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Same contract, side and price: the point-price ladder merges such orders into one row. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrderResponseInfo)) {
            return false;
        }
        OrderResponseInfo other = (OrderResponseInfo) o;
        return Objects.equals(code, other.code) && Objects.equals(buySale, other.buySale)
                && Objects.equals(orderPrice, other.orderPrice);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, buySale, orderPrice);
    }
}
