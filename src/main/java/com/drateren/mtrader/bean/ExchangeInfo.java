/*
 * Plain holder of an exchange's number and display name, one item of the market page's left menu;
 * both fields stay null until their setters are called.
 */
package com.drateren.mtrader.bean;

/**
 * 交易所（行情页、左侧菜单的一项）
 */
public class ExchangeInfo {
    private String exchangeNo;
    private String exchangeName;

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }
}
