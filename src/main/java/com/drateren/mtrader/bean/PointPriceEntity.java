/*
 * One price level of an order book, holding buyer and seller order counts and quantities as
 * strings behind plain accessors.
 */
package com.drateren.mtrader.bean;

/**
 * @description 竞价点价盘口
 */
public class PointPriceEntity {
    /**
     * Every field starts as an empty string except price, which starts as "--", so a level that is
     * never filled shows blank amounts beside a dash instead of null.
     */
    private String buyOrders = "";//买方委托
    private String buyAmount = "";//买方数量
    private String sellOrders = "";//卖方委托
    private String sellAmout = "";//卖方数量
    private String price = "--";//价格

    public String getBuyOrders () {
        return buyOrders;
    }

    public void setBuyOrders (String buyOrders) {
        this.buyOrders = buyOrders;
    }

    public String getBuyAmount () {
        return buyAmount;
    }

    public void setBuyAmount (String buyAmount) {
        this.buyAmount = buyAmount;
    }

    public String getSellOrders () {
        return sellOrders;
    }

    public void setSellOrders (String sellOrders) {
        this.sellOrders = sellOrders;
    }

    public String getSellAmout () {
        return sellAmout;
    }

    public void setSellAmout (String sellAmout) {
        this.sellAmout = sellAmout;
    }

    public String getPrice () {
        return price;
    }

    public void setPrice (String price) {
        this.price = price;
    }
}
