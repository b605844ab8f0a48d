/*
 * Holds the display state of one option commodity: its name, the month strings listed under it,
 * whether its row is expanded, the month currently shown and its listing date.
 */
package com.drateren.mtrader.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * description:用于展示的期权品种信息
 */

public class OptionCommodityInfo {

    private String mOptionCommodityName;
    /**
     * Created empty at declaration, so the getter returns a list rather than null unless the
     * setter was given null. The setter stores the caller's list reference, so later changes by
     * either side are shared.
     */
    private List<String> mOptionCommodityMonthList = new ArrayList<String>();
    /**
     * Kept as a string flag, and the setter stores any other value without a check.
     */
    private String mSeeStatus = "0";//是否展开，0代表没展开，1代表展开了
    private String mOptionCommodityShowMonth;//展示的月份
    private String mOptionCommodityRegDate = "";//上市日

    public void OptionCommodityInfo() {
        this.mOptionCommodityMonthList = new ArrayList<String>();
    }
    public String getmOptionCommodityName() {
        return mOptionCommodityName;
    }

    public void setmOptionCommodityName(String mOptionCommodityName) {
        this.mOptionCommodityName = mOptionCommodityName;
    }

    public String getmSeeStatus() {
        return mSeeStatus;
    }

    public void setmSeeStatus(String mSeeStatus) {
        this.mSeeStatus = mSeeStatus;
    }

    public String getmOptionCommodityShowMonth() {
        return mOptionCommodityShowMonth;
    }

    public void setmOptionCommodityShowMonth(String mOptionCommodityShowMonth) {
        this.mOptionCommodityShowMonth = mOptionCommodityShowMonth;
    }

    public List<String> getmOptionCommodityMonthList() {
        return mOptionCommodityMonthList;
    }

    public void setmOptionCommodityMonthList(List<String> mOptionCommodityMonthList) {
        this.mOptionCommodityMonthList = mOptionCommodityMonthList;
    }

    public String getmOptionCommodityRegDate() {
        return mOptionCommodityRegDate;
    }

    public void setmOptionCommodityRegDate(String mOptionCommodityRegDate) {
        this.mOptionCommodityRegDate = mOptionCommodityRegDate;
    }
}
