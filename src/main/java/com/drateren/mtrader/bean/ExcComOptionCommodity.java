/*
 * Holds one option commodity's exchange and commodity identity plus three extra strings, with
 * plain accessors and a toString that joins all seven fields with '@' in declaration order.
 */
package com.drateren.mtrader.bean;

public class ExcComOptionCommodity {

    private String FExchangeNo;
    private String FExchangeName;
    private String FCommodityNo;
    private String FCommodityName;
    /**
     * These three start as empty strings rather than null, so toString prints empty segments for
     * them when unset, while the first four print null. A setter call with null still stores null.
     */
    private String FFutureNo = "";
    private String FLastMonth = "";
    private String FLastRegDate = "";

    public String getFExchangeNo() {
        return FExchangeNo;
    }

    public void setFExchangeNo(String FExchangeNo) {
        this.FExchangeNo = FExchangeNo;
    }

    public String getFExchangeName() {
        return FExchangeName;
    }

    public void setFExchangeName(String FExchangeName) {
        this.FExchangeName = FExchangeName;
    }

    public String getFCommodityNo() {
        return FCommodityNo;
    }

    public void setFCommodityNo(String FCommodityNo) {
        this.FCommodityNo = FCommodityNo;
    }

    public String getFCommodityName() {
        return FCommodityName;
    }

    public void setFCommodityName(String FCommodityName) {
        this.FCommodityName = FCommodityName;
    }

    public String getFFutureNo() {
        return FFutureNo;
    }

    public void setFFutureNo(String FFutureNo) {
        this.FFutureNo = FFutureNo;
    }

    public String getFLastMonth() {
        return FLastMonth;
    }

    public void setFLastMonth(String FLastMonth) {
        this.FLastMonth = FLastMonth;
    }

    public String getFLastRegDate() {
        return FLastRegDate;
    }

    public void setFLastRegDate(String FLastRegDate) {
        this.FLastRegDate = FLastRegDate;
    }

    @Override
    public String toString() {
        // No escaping is done, so an '@' inside any field changes the segment count for a reader
        // that splits on it.
        return FExchangeNo + "@" + FExchangeName + "@" + FCommodityNo + "@" + FCommodityName + "@" +
                FFutureNo + "@" + FLastMonth + "@" + FLastRegDate;
    }
}
