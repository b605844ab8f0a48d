/*
 * Immutable record of one candlestick: open, high, low and close as doubles, volume as a float,
 * and the bar's time as a Calendar. Nothing checks that high is the largest value or low the
 * smallest, and the Calendar is kept by reference, so later changes the caller makes to it show
 * through getDate.
 */
package com.drateren.mtrader.bean;

import java.util.Calendar;

/**
 * K线的一根：开、高、低、收（换算后的价格）、成交量、时间
 */
public class OHLCEntity {
    private double open;
    private double high;
    private double low;
    private double close;
    private float vol;
    private Calendar date;

    public OHLCEntity(double open, double high, double low, double close, float vol, Calendar date) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.vol = vol;
        this.date = date;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public float getVol() {
        return vol;
    }

    public Calendar getDate() {
        return date;
    }
}
