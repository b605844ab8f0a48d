/*
 * Holds one chart bar or tick: its time, open, high, low and close prices, volume, open interest
 * and previous settlement. It is Serializable so that deepCopy can clone it through Java object
 * serialization.
 */
package com.drateren.mtrader.charts;

import com.drateren.mtrader.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

/**
 * 图像专用行情数据
 */
public class MarketDataForAly implements Serializable {
    private static final long serialVersionUID = -6386847355055512205L;
    public String location; // 数据位置：内存，文件，消息
    public Calendar marketTime; // 行情时间
    public float open; // 开
    public float close; // 收
    public float high; // 最高
    public float low; // 最低
    public float tradeVol; // 对应行情的交易量
    public float holdVol; // 对应行情的持仓量
    public float yClose; // 昨结算价
    public String type; // K线类型
    public boolean isCal;

    /**
     * Builds a labelled one-line summary of every field except location, type and isCal, ending
     * with ";".
     */
    public String MyToString() {
        String temp = "行情时间  " + Utils.parseCalendarToString(marketTime) + ",开盘价  " + open
                + ",最高价 " + high + ",最低价 " + low + ",收盘价 " + close + ",成交量 " + tradeVol
                + ",持仓量 " + holdVol + ",昨结算 " + yClose + ";";
        return temp;
    }

    /**
     * Writes this object to an in-memory byte stream and reads it back as a new instance, so the
     * copy's Calendar is a separate object too. Any serialization failure is thrown to the caller.
     */
    public Object deepCopy() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);

        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return (ois.readObject());
    }
}
