/*
 * One trading session of a commodity, held in public mutable fields that callers set directly.
 * deepCopy builds a new instance with every field copied: the strings are shared, which is
 * harmless since strings cannot change, while expireDate is cloned so the copy can have its date
 * moved without touching the source. It returns Object, so callers must cast the result.
 */
package com.drateren.mtrader.charts;

import java.util.Calendar;

/**
 * 品种的一个交易时段，由createAllTradeTimeInfo按记录的字段顺序填入
 */
public class CommodityTradeTimeInfo {
    public String commodityNo;
    /** 此交易时间表的有效截止日期 */
    public Calendar expireDate;
    /** 0 只有早盘，1 有早晚盘，2 早盘、电子盘、晚盘 */
    public int crossday;
    public String stage;
    /** 夏令时类型（MarketConst.DST_*） */
    public int summerType;
    /** 开盘时间 "HHmm" */
    public String open;
    /** 收盘时间 "HHmm"，跨天时小时加24 */
    public String close;
    /** 未经跨天计算的收盘时间 "HHmm" */
    public String closeUncalc;
    /** 0：交易日；1：非交易日（跨天） */
    public String isNextDay = "0";

    public Object deepCopy() {
        CommodityTradeTimeInfo info = new CommodityTradeTimeInfo();
        info.commodityNo = commodityNo;
        // Cloning keeps the two instances from sharing one mutable Calendar; a null expiry date
        // stays null in the copy.
        info.expireDate = expireDate == null ? null : (Calendar) expireDate.clone();
        info.crossday = crossday;
        info.stage = stage;
        info.summerType = summerType;
        info.open = open;
        info.close = close;
        info.closeUncalc = closeUncalc;
        info.isNextDay = isNextDay;
        return info;
    }
}
