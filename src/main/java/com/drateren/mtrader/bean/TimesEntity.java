/*
 * Immutable record of one point of the intraday chart. The constructor takes open, high, low,
 * close, traded volume, time and average price, but only close, traded volume, time and average
 * price are exposed through getters; the Calendar is stored by reference.
 */
package com.drateren.mtrader.bean;

import java.util.Calendar;

/**
 * 分时图的一个点：开、高、低、收、成交量、时间、均价
 */
public class TimesEntity {
    private float open;
    private float high;
    private float low;
    private float close;
    private float tradeVol;
    private Calendar date;
    private float avgPrice;

    public TimesEntity(float open, float high, float low, float close, float tradeVol, Calendar date, float avgPrice) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.tradeVol = tradeVol;
        this.date = date;
        this.avgPrice = avgPrice;
    }

    public float getClose() {
        return close;
    }

    public float getTradeVol() {
        return tradeVol;
    }

    public Calendar getDate() {
        return date;
    }

    public float getAvgPrice() {
        return avgPrice;
    }
}
