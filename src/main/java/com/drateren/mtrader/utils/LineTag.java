/*
 * A Tag subclass with four integer line-type codes, 100 to 103: a base and an update code for each
 * of the K-line and minute lines, plus a public message string for each. The constructor only
 * forwards the type to Tag.
 */
package com.drateren.mtrader.utils;

public class LineTag extends Tag
{
    public static final int LINE_TYPE_BASE_KLINE = 100;
    
    public static final int LINE_TYPE_UPDATE_KLINE = 101;
    
    public static final int LINE_TYPE_BASE_MINUTE = 102;
    
    public static final int LINE_TYPE_UPDATE_MINUTE = 103;
    
    public String LINE_TYPE_BASE_KLINE_MSG;
    
    public String LINE_TYPE_UPDATE_KLINE_MSG;
    
    public String LINE_TYPE_BASE_MINUTE_MSG;
    
    public String LINE_TYPE_UPDATE_MINUTE_MSG;
    
    public LineTag(int type)
    {
        super(type);
    }
    
}
