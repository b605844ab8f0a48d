/*
 * Turns quote messages into chart bars, maps chart period types to request codes, and works out a
 * commodity's trading sessions and breaks at a given quote time. Callers first load the
 * commodity's daylight-saving rows with setSingeDstInfo and its trade-time rows with
 * setSingeTradeTime. getSingleTradeTimeInfoBySW then reads both filtered lists to pick the session
 * set in force and choose summer or winter hours, and it shifts sessions that cross midnight past
 * hour 24. createRestTime takes that session list and a base date and returns break start and end
 * times. getKType writes the custom period lengths in anyMinutes and anyDays, and createInterVal
 * reads them together with anySeconds.
 */
package com.drateren.mtrader.charts;

import com.drateren.beans.MarketConst;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MarketDataAnalysis {
    private class TradeTime {
        public Calendar from;
        public Calendar to;
    }

    /**
     * Trade-time rows for the current commodity only, refilled by setSingeTradeTime; the
     * constructor creates it, so it is never null.
     */
    private List<CommodityTradeTimeInfo> singleTradeTimeinfo;
    /**
     * Daylight-saving rows either for the commodity code or, when it has none, for its exchange
     * code.
     */
    private List<DstInfo> singleDstinfo = null;
    /**
     * Period table built by createInterVals; it keeps the any* values as they were when it was
     * built.
     */
    private List<String[]> interVals;

    /**
     * Custom second count read by createInterVal; no method here assigns it.
     */
    public int anySeconds;
    /**
     * Set by getKType when the type is ANY_MINUTES, then read by createInterVal.
     */
    public int anyMinutes;
    public int anyDays;

    public MarketDataAnalysis() {
        singleDstinfo = new ArrayList<DstInfo>();
        singleTradeTimeinfo = new ArrayList<CommodityTradeTimeInfo>();
    }

    /**
     * 设置当前品种使用的夏令时信息
     */
    public void setSingeDstInfo(String exChangeNo, String commodityNo, List<DstInfo> dstinfo) {
        // Clearing first means null or empty input leaves no rows, so getSingleTradeTimeInfoBySW
        // finds no year row and stays on DST_NONE.
        singleDstinfo.clear();
        if (dstinfo == null || dstinfo.size() <= 0) {
            return;
        }
        // 先看是否有按代码维护的夏令时，否则按交易所
        DstInfo d = null;
        // The first loop only checks whether any row carries the commodity code; if one does, only
        // commodity rows are kept and exchange rows are ignored, so the two are never mixed.
        for (DstInfo di : dstinfo) {
            if (di.exchangeCode.equals(commodityNo)) {
                d = di;
                break;
            }
        }
        if (d != null) {
            for (DstInfo di : dstinfo) {
                if (di.exchangeCode.equals(commodityNo)) {
                    singleDstinfo.add(di);
                }
            }
        } else {
            // Fallback: no row matched the commodity, so rows whose exchangeCode equals the
            // exchange number are kept instead.
            for (DstInfo di : dstinfo) {
                if (di.exchangeCode.equals(exChangeNo)) {
                    singleDstinfo.add(di);
                }
            }
        }
    }

    public void setSingeTradeTime(String commodityNo, List<CommodityTradeTimeInfo> tardeTimeinfo) {
        // Clearing first means a null or empty list leaves the commodity with no sessions, and
        // getSingleTradeTimeInfoBySW then returns null.
        singleTradeTimeinfo.clear();
        if (tardeTimeinfo == null || tardeTimeinfo.size() <= 0) {
            return;
        }
        for (CommodityTradeTimeInfo ctti : tardeTimeinfo) {
            if (ctti.commodityNo.equals(commodityNo)) {
                singleTradeTimeinfo.add(ctti);
            }
        }
    }

    public String getKType(String type, int inetervalTime) {
        // An unmatched type returns null. MIN60 maps to "H1", not "M60". The ANY_MINUTES and
        // ANY_DAYS checks run after the chain; they also store the length so createInterVal can
        // use it, for example ANY_MINUTES with 7 gives "M7" and sets anyMinutes to 7.
        String dataType = null;

        if (MarketConst.TIME.equals(type)) {
            dataType = "X1";
        } else if (MarketConst.MIN01.equals(type)) {
            dataType = "M1";
        } else if (MarketConst.MIN03.equals(type)) {
            dataType = "M3";
        } else if (MarketConst.MIN05.equals(type)) {
            dataType = "M5";
        } else if (MarketConst.MIN10.equals(type)) {
            dataType = "M10";
        } else if (MarketConst.MIN15.equals(type)) {
            dataType = "M15";
        } else if (MarketConst.MIN30.equals(type)) {
            dataType = "M30";
        } else if (MarketConst.MIN60.equals(type)) {
            dataType = "H1";
        } else if (MarketConst.MIN120.equals(type)) {
            dataType = "M120";
        } else if (MarketConst.MIN180.equals(type)) {
            dataType = "M180";
        } else if (MarketConst.MIN240.equals(type)) {
            dataType = "M240";
        } else if (MarketConst.DAY.equals(type)) {
            dataType = "D1";
        } else if (MarketConst.WEEK.equals(type)) {
            dataType = "D-WEEK";
        } else if (MarketConst.MONTH.equals(type)) {
            dataType = "D-MONTH";
        } else if (MarketConst.YEAR.equals(type)) {
            dataType = "D-YEAR";
        }
        if (MarketConst.ANY_MINUTES.equals(type)) {
            anyMinutes = inetervalTime;
            dataType = "M" + inetervalTime;
        }
        if (MarketConst.ANY_DAYS.equals(type)) {
            anyDays = inetervalTime;
            dataType = "D" + inetervalTime;
        }
        return dataType;
    }

    /**
     * 数据格式说明：行情时间,开盘价,收盘价,最高价,最低价,成交量,持仓量,昨结算,;
     * 此方法返回一组行情数据，";"为分隔符
     */
    public List<MarketDataForAly> convertMarketDataFromMessage(String strMarket, String ktype) {
        // Records are separated by ";" and fields by ",". A null or empty message gives an empty
        // list. The trailing ";" in the sample adds no extra record, because String.split drops
        // trailing empty strings.
        List<MarketDataForAly> data = new ArrayList<MarketDataForAly>();
        // 2014/10/09/20:37:45,85788,85721,85411,83623,227880,300240,91081,;
        if (!Utils.isEmpty(strMarket)) {
            String[] dataTemp = strMarket.split(";");
            // Only the first record is checked for blankness; a blank first record logs a message
            // and returns the empty list.
            if (!dataTemp[0].trim().equals("")) {
                for (String s : dataTemp) {
                    String[] marketData = s.split(",");
                    MarketDataForAly marketDataForAly = new MarketDataForAly();
                    marketDataForAly.location = MarketConst.FILE_LOC_MESSAGE;
                    // Bar types use the eight-field layout of time, open, close, high, low,
                    // volume, open interest and previous settlement. Tick, 30-second and
                    // any-second records carry only time, price and volume.
                    if (!MarketConst.TICK.equals(ktype) && !MarketConst.SEC30.equals(ktype)
                            && !MarketConst.ANY_SECONDS.equals(ktype)) {
                        String markettimestr = marketData[0];

                        if (MarketConst.DAY.equals(ktype) || MarketConst.WEEK.equals(ktype)
                                || MarketConst.MONTH.equals(ktype)) {
                            // Day, week and month bars keep the first ten characters, the date,
                            // and put the time at midnight, so "2014/10/09/20:37:45" becomes
                            // "2014/10/09 00:00"; YEAR is not in this list.
                            markettimestr = markettimestr.trim().substring(0, 10) + " 00:00";
                        }
                        marketDataForAly.marketTime = Utils.parseStringToCalendarForChart(markettimestr);
                        marketDataForAly.open = Utils.getFloat(marketData[1]);// 开盘价
                        marketDataForAly.close = Utils.getFloat(marketData[2]);// 收盘价
                        marketDataForAly.high = Utils.getFloat(marketData[3]);// 最高价
                        marketDataForAly.low = Utils.getFloat(marketData[4]);// 最低价
                        marketDataForAly.tradeVol = Utils.getFloat(marketData[5]);// 成交量
                        // Open interest and previous settlement are optional; when the record is
                        // shorter, they keep the float default of 0.
                        if (marketData.length >= 7)
                            marketDataForAly.holdVol = Utils.getFloat(marketData[6]);// 持仓量
                        if (marketData.length >= 8)
                            marketDataForAly.yClose = Utils.getFloat(marketData[7]);// 昨结算
                        marketDataForAly.type = ktype;
                    } else {
                        // A tick holds a single trade price, so open, high, low and close all take
                        // field 1 and the bar is flat; yClose keeps its default.
                        marketDataForAly.marketTime = Utils.parseStringToCalendarForChart(marketData[0]);
                        marketDataForAly.close = Utils.getFloat(marketData[1]);// 成交价
                        marketDataForAly.tradeVol = Utils.getFloat(marketData[2]);// 成交量
                        marketDataForAly.open = Utils.getFloat(marketData[1]);// 成交价
                        marketDataForAly.high = Utils.getFloat(marketData[1]);// 成交价
                        marketDataForAly.low = Utils.getFloat(marketData[1]);// 成交价
                        marketDataForAly.holdVol = 0;// 持仓量
                        marketDataForAly.type = ktype;
                    }
                    data.add(marketDataForAly);
                }
            } else {
                LogUtil.e("MarketDataAnalysis 没有数据");
            }
        }
        return data;
    }

    /**
     * 时间段相关说明
     *
     * @return
     */
    private List<String[]> createInterVal() {
        // Each entry is {period constant, unit constant, length as text}. The three any* entries
        // copy the fields as they are now, so getKType must run before createInterVals or the
        // length reads "0".
        List<String[]> lstInterVal = new ArrayList<>();
        String[] temp;
        temp = new String[]{MarketConst.SEC30, MarketConst.INETERVAL_SECOND, "30"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MIN01, MarketConst.INETERVAL_MINUTE, "1"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MIN03, MarketConst.INETERVAL_MINUTE, "3"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MIN05, MarketConst.INETERVAL_MINUTE, "5"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MIN10, MarketConst.INETERVAL_MINUTE, "10"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MIN15, MarketConst.INETERVAL_MINUTE, "15"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MIN30, MarketConst.INETERVAL_MINUTE, "30"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MIN60, MarketConst.INETERVAL_MINUTE, "60"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MIN120, MarketConst.INETERVAL_MINUTE, "120"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MIN180, MarketConst.INETERVAL_MINUTE, "180"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MIN240, MarketConst.INETERVAL_MINUTE, "240"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.DAY, MarketConst.INETERVAL_DAY, "1"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.WEEK, MarketConst.INETERVAL_WEEK, "1"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.MONTH, MarketConst.INETERVAL_MONTH, "1"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.YEAR, MarketConst.INETERVAL_YEAR, "1"};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.ANY_SECONDS, MarketConst.INETERVAL_SECOND, anySeconds + ""};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.ANY_MINUTES, MarketConst.INETERVAL_MINUTE, anyMinutes + ""};
        lstInterVal.add(temp);
        temp = new String[]{MarketConst.ANY_DAYS, MarketConst.INETERVAL_DAY, anyDays + ""};
        lstInterVal.add(temp);
        return lstInterVal;
    }

    public void createInterVals() {
        // Rebuild the table after changing any custom length, because the stored list does not
        // follow later field changes.
        interVals = createInterVal();
    }

    /**
     * 计算当前交易时段
     *
     * @return
     * @throws Exception
     */
    public List<CommodityTradeTimeInfo> getSingleTradeTimeInfoBySW(Calendar marketTime)
            throws Exception {
        // Stays null when no trade-time rows are loaded or no row has an expiry on or after
        // marketTime.
        List<CommodityTradeTimeInfo> lstTradeTimeInfo = null;
        // 查询夏令时
        DstInfo dstinfo = null;
        String summerType = MarketConst.DST_NONE;
        // Takes the first daylight-saving row whose year text equals the quote's year, for example
        // "2014" for any time in 2014.
        if (singleDstinfo != null && singleDstinfo.size() > 0) {
            for (DstInfo dts : singleDstinfo) {
                if (dts.year.equals(marketTime.get(Calendar.YEAR) + "")) {
                    dstinfo = dts;
                    break;
                }
            }
        }

        // 交易时间动态调整
        if (singleTradeTimeinfo != null && singleTradeTimeinfo.size() > 0) {
            CommodityTradeTimeInfo time = null;
            // The loop does not break, so the last row in list order whose expiry is not before
            // marketTime wins. With rows expiring in 2015 and then 2099 and a 2014 quote, the 2099
            // row is chosen.
            for (CommodityTradeTimeInfo ctti : singleTradeTimeinfo) {
                if (ctti.expireDate.compareTo(marketTime) >= 0) {
                    time = ctti;
                }
            }
            if (time != null) {
                List<CommodityTradeTimeInfo> lstTradeTimeInfoFrom = new ArrayList<CommodityTradeTimeInfo>();
                // Every row sharing the chosen expiry is collected, one row per session of that
                // schedule.
                for (CommodityTradeTimeInfo ctti : singleTradeTimeinfo) {
                    if (ctti.expireDate.compareTo(time.expireDate) == 0) {
                        lstTradeTimeInfoFrom.add(ctti);
                    }
                }

                if (lstTradeTimeInfoFrom != null && lstTradeTimeInfoFrom.size() > 0) {
                    lstTradeTimeInfo = new ArrayList<CommodityTradeTimeInfo>();
                    // The deepCopy results are edited instead of the stored rows, because
                    // calcTradeSessionForCrossDay rewrites open and close.
                    for (CommodityTradeTimeInfo commodityTradeTimeInfo : lstTradeTimeInfoFrom) {
                        lstTradeTimeInfo.add((CommodityTradeTimeInfo) commodityTradeTimeInfo
                                .deepCopy());
                    }

                    lstTradeTimeInfoFrom.clear();
                    // 处理夏令时
                    if (lstTradeTimeInfo != null && lstTradeTimeInfo.size() > 0) {
                        // The first row's summerType decides the mode for the whole set. In summer
                        // or winter mode with no daylight-saving row for that year, summerType
                        // stays DST_NONE, and the filter below keeps only rows tagged none.
                        if (lstTradeTimeInfo.get(0).summerType == Integer
                                .parseInt(MarketConst.DST_NONE)) {
                            summerType = MarketConst.DST_NONE;
                        } else if ((lstTradeTimeInfo.get(0).summerType == Integer
                                .parseInt(MarketConst.DST_SUMMER) || lstTradeTimeInfo.get(0).summerType == Integer
                                .parseInt(MarketConst.DST_WINTER)) && dstinfo != null) {
                            // The boundary text joins the year, summerFrom and the first session's
                            // "HHMM" open, so an open of "0900" ends the string with " 09:00".
                            // winterStart is built the same way from winterFrom.
                            Calendar summerStart = Utils.parseStringToCalendar(dstinfo.year + "-"
                                    + dstinfo.summerFrom + " "
                                    + lstTradeTimeInfo.get(0).open.substring(0, 2).trim() + ":"
                                    + lstTradeTimeInfo.get(0).open.substring(2, 4).trim());
                            Calendar winterStart = Utils.parseStringToCalendar(dstinfo.year + "-"
                                    + dstinfo.winterFrom + " "
                                    + lstTradeTimeInfo.get(0).open.substring(0, 2).trim() + ":"
                                    + lstTradeTimeInfo.get(0).open.substring(2, 4).trim());
                            // Moving the winter boundary one hour later means a quote in the first
                            // hour after it is classed as summer in both branches below.
                            winterStart.add(Calendar.HOUR_OF_DAY, 1);
                            // 夏令时开始日期较大：介于冬令时开始与夏令时开始之间为冬令时，否则为夏令时
                            if (summerStart.compareTo(winterStart) > 0) {
                                if (marketTime.compareTo(winterStart) >= 0
                                        && marketTime.compareTo(summerStart) < 0) {// 冬令时
                                    summerType = MarketConst.DST_WINTER;
                                } else {// 夏令时
                                    summerType = MarketConst.DST_SUMMER;
                                }
                            } else {// 夏令时开始日期较小：介于夏令时开始与冬令时开始之间为夏令时
                                if (marketTime.compareTo(summerStart) >= 0
                                        && marketTime.compareTo(winterStart) < 0) {// 夏
                                    summerType = MarketConst.DST_SUMMER;
                                } else {// 冬
                                    summerType = MarketConst.DST_WINTER;
                                }
                            }
                        }
                        List<CommodityTradeTimeInfo> lstTradeTimeInfoTemp = new ArrayList<CommodityTradeTimeInfo>();
                        for (CommodityTradeTimeInfo ctti : lstTradeTimeInfo) {
                            // Only sessions tagged with the chosen mode are kept for the caller.
                            if (ctti.summerType == Integer.parseInt(summerType)) {
                                lstTradeTimeInfoTemp.add(ctti);
                            }
                        }
                        lstTradeTimeInfo = lstTradeTimeInfoTemp;

                        calcTradeSessionForCrossDay(lstTradeTimeInfo);
                    }
                }
            }
        }
        return lstTradeTimeInfo;
    }

    /**
     * 跨天时段计算，根据crossday（跨天字段）及前一时段的收盘时间调整开收盘时间
     *
     * @param lstTradeTimeInfo
     */
    private void calcTradeSessionForCrossDay(
            List<CommodityTradeTimeInfo> lstTradeTimeInfo) {
        // Times are "HHMM" strings. A session with crossday above 0 gets its close rebuilt from
        // closeUncalc plus 24 hours per day, so "0230" with crossday 1 becomes "2630". Any other
        // session except stage "a" is shifted by 24 hours, open and close, when the previous
        // session, already adjusted in this loop, closes at hour "24" or later or at or after this
        // open. Example: previous close "2630", open "0900", closeUncalc "1130" gives "3300" and
        // "3530". Comparisons are on text, so they rely on the fixed four-digit form.
        for (int i = 0; i < lstTradeTimeInfo.size(); i++) {
            CommodityTradeTimeInfo commodityTradeTimeInfo = lstTradeTimeInfo.get(i);
            if (commodityTradeTimeInfo.crossday > 0) {
                String hh = commodityTradeTimeInfo.closeUncalc.substring(0, 2).trim();
                String mm = commodityTradeTimeInfo.closeUncalc.substring(2, 4).trim();
                hh = (commodityTradeTimeInfo.crossday * 24 + Integer.parseInt(hh)) + "";
                StringUtils.leftPad(hh, 2, '0');
                commodityTradeTimeInfo.close = hh + mm;
            } else if (!commodityTradeTimeInfo.stage.equals("a")) {
                if (i > 0
                        && (lstTradeTimeInfo.get(i - 1).close.substring(0, 2).trim()
                        .compareTo("24") >= 0 || lstTradeTimeInfo.get(i - 1).close
                        .compareTo(lstTradeTimeInfo.get(i).open) >= 0)) {
                    String hhClose = commodityTradeTimeInfo.closeUncalc.substring(0, 2).trim();
                    String mmClose = commodityTradeTimeInfo.closeUncalc.substring(2, 4).trim();
                    hhClose = (Integer.parseInt(hhClose) + 24) + "";
                    StringUtils.leftPad(hhClose, 2, '0');
                    commodityTradeTimeInfo.close = hhClose + mmClose;

                    String hhOpen = commodityTradeTimeInfo.open.substring(0, 2).trim();
                    String mmOpen = commodityTradeTimeInfo.open.substring(2, 4).trim();
                    hhOpen = (Integer.parseInt(hhOpen) + 24) + "";
                    StringUtils.leftPad(hhOpen, 2, '0');
                    commodityTradeTimeInfo.open = hhOpen + mmOpen;
                }
            }
        }
    }

    public HashMap<Integer, ArrayList<Calendar>> createRestTime(
            List<CommodityTradeTimeInfo> lstTradeTimeInfo, Calendar from) {
        // Returns null for an empty list. Key 1 holds break starts, one per session close except
        // the last. Key 2 holds break ends, one per session open except the first.
        HashMap<Integer, ArrayList<Calendar>> map = null;
        if (lstTradeTimeInfo.size() > 0) {
            map = new HashMap<Integer, ArrayList<Calendar>>();
            ArrayList<Calendar> restStartList = new ArrayList<Calendar>();
            ArrayList<Calendar> restEndList = new ArrayList<Calendar>();
            map.put(1, restStartList);
            map.put(2, restEndList);

            // preOpen and preClose track the latest break start and break end. They begin at 1
            // January 1970, so the first comparison never moves a date forward.
            Calendar minTime = Calendar.getInstance();
            minTime.clear();
            minTime.set(1970, 0, 1);
            Calendar temp;
            CommodityTradeTimeInfo tradeTimeInfo;
            Calendar preOpen = Calendar.getInstance();
            preOpen.clear();
            preOpen.set(1970, 0, 1);
            Calendar preClose = Calendar.getInstance();
            preClose.clear();
            preClose.set(1970, 0, 1);
            for (int k = 0; k < lstTradeTimeInfo.size(); k++) {
                tradeTimeInfo = lstTradeTimeInfo.get(k);
                if (k != 0) {
                    // Each time starts from the base date at midnight and adds the string's hours
                    // and minutes; hours of 24 or more roll into later days, so "3300" on
                    // 2014-10-09 gives 2014-10-10 09:00.
                    temp = Calendar.getInstance();
                    temp.clear();
                    temp.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH),
                            from.get(Calendar.DATE), 0, 0, 0);
                    temp.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfo.open.substring(0,
                            2).trim()));
                    temp.add(Calendar.MINUTE, Integer
                            .parseInt(tradeTimeInfo.open.substring(2, 4).trim()));
                    // When the first row's isNextDay is "1", a break end is moved forward a day at
                    // a time while it falls on Saturday (7) or Sunday (1), or before the latest
                    // break start. For example, a Saturday 09:00 open lands on Monday.
                    if ("1".equals(lstTradeTimeInfo.get(0).isNextDay)) {// 跨天
                        // 周六周日或早于上一休息开始时间则顺延一天
                        while (temp.get(Calendar.DAY_OF_WEEK) == 7 || temp.get(Calendar.DAY_OF_WEEK) == 1
                                || (preOpen != minTime && preOpen.compareTo(temp) > 0)) {
                            temp.add(Calendar.DATE, 1);// 加一天
                        }
                    }
                    preClose = temp;
                    restEndList.add(preClose);
                }
                if (k != lstTradeTimeInfo.size() - 1) {
                    temp = Calendar.getInstance();
                    temp.clear();
                    temp.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH),
                            from.get(Calendar.DATE), 0, 0, 0);
                    temp.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfo.close.substring(
                            0, 2).trim()));
                    temp.add(Calendar.MINUTE, Integer.parseInt(tradeTimeInfo.close.substring(2, 4)
                            .trim()));
                    // Here the first session's close is exempt from the weekend rule and is only
                    // compared with the latest break end, so a Friday night session closing at
                    // Saturday 02:30 keeps that time.
                    if ("1".equals(lstTradeTimeInfo.get(0).isNextDay)) {// 跨天
                        // 非第一个时段遇周六周日，或早于上一休息结束时间则顺延一天
                        while ((k != 0 && (temp.get(Calendar.DAY_OF_WEEK) == 7 || temp
                                .get(Calendar.DAY_OF_WEEK) == 1))
                                || (preClose != minTime && preClose.compareTo(temp) > 0)) {
                            temp.add(Calendar.DATE, 1);// 加一天
                        }
                    }
                    preOpen = temp;
                    restStartList.add(preOpen);
                }
            }
        }
        return map;
    }

    /**
     * 根据K线类型和数据数量计算向服务器请求的数量
     *
     * @param ktype
     * @param size
     * @return
     */
    public int getReqCountByKType(String ktype, int size) {
        // DAY, WEEK, MONTH and unknown types keep the default of 2. Other types cap the count at
        // one less than a per-type limit: 60 for TIME and MIN01, 30 for MIN03 and MIN05, 20 for
        // MIN10 to MIN30, and 10 for MIN60 to MIN240. At or below the limit the count is size
        // minus one, so MIN05 with size 12 gives 11, with size 45 gives 29, and with size 0 gives
        // -1.
        int count = 2;
        if (MarketConst.TIME.equals(ktype)) {
            if (size > 60) {
                count = 59;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.MIN01.equals(ktype)) {
            if (size > 60) {
                count = 59;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.MIN03.equals(ktype)) {
            if (size > 30) {
                count = 29;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.MIN05.equals(ktype)) {
            if (size > 30) {
                count = 29;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.MIN10.equals(ktype)) {
            if (size > 20) {
                count = 19;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.MIN15.equals(ktype)) {
            if (size > 20) {
                count = 19;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.MIN30.equals(ktype)) {
            if (size > 20) {
                count = 19;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.MIN60.equals(ktype)) {
            if (size > 10) {
                count = 9;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.MIN120.equals(ktype)) {
            if (size > 10) {
                count = 9;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.MIN180.equals(ktype)) {
            if (size > 10) {
                count = 9;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.MIN240.equals(ktype)) {
            if (size > 10) {
                count = 9;
            } else {
                count = size - 1;
            }
        } else if (MarketConst.DAY.equals(ktype)) {

        } else if (MarketConst.WEEK.equals(ktype)) {

        } else if (MarketConst.MONTH.equals(ktype)) {

        }

        return count;
    }
}
