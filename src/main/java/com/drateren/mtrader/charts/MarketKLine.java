/*
 * Keeps candlestick (K-line) series in memory for each contract, fetches their history through a
 * ChartsDateFeed, merges the replies and updates the newest bar from live quotes.
 * setChartsListener must run first, because sendKlineMarketDataReq sends through the feed and
 * records the feed's message ID with the request's contract and period. chartsDataNotify matches a
 * reply by that ID, converts it and merges it into kLineDataMap. marketDataNotify works on the
 * `list` field, which is whichever series the last getkLineDataMap lookup returned. It either
 * edits that series' last bar or triggers a throttled re-request. The fields lastTime,
 * lastMarketlInfo and prevMarketlInfo carry state between quote callbacks.
 */
package com.drateren.mtrader.charts;

import android.content.Context;

import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.MessageInfo;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.InternalStorageUtil;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MarketKLine implements HandleChartsListener {
    private ChartsDateFeed chartsDateFeed;
    private Context mContext;
    private MarketDataAnalysis marketDataAnalysis = new MarketDataAnalysis();
    //<合约代码,<K线类型+周期,K线列表>>
    private HashMap<String, HashMap<String, List<MarketDataForAly>>> kLineDataMap = new HashMap<>();
    //<msgID,k线类型> 与行情msgID对应
    private HashMap<String, KLineInfo> kLineTypeMap = new HashMap<>();
    /**
     * Created lazily in marketDataNotify, and only when a contract code ends with the
     * serial-contract suffix.
     */
    private DBManager dbManager;
    /**
     * Time of the last quote-triggered re-request, used for the 10-second and 10-minute throttles;
     * starting at 0 lets the first check pass.
     */
    private long lastTime = 0;
    /**
     * Set as a side effect of both list-returning getkLineDataMap overloads, including the lookup
     * inside sendKlineMarketDataReq; marketDataNotify does nothing while it is null or empty.
     */
    private List<MarketDataForAly> list;

    /**
     * Previous accepted quote, the baseline for the volume difference; null means the next quote
     * only seeds it.
     */
    private MarketInfo lastMarketlInfo = null;
    /**
     * Starts empty so the first quote is not taken as a duplicate of anything.
     */
    private MarketInfo prevMarketlInfo = new MarketInfo();

    /**
     * Resetting the baseline means the first quote after a feed change only seeds lastMarketlInfo
     * and edits no bar.
     */
    public void setChartsListener(ChartsDateFeed chartsDateFeed) {
        this.lastMarketlInfo = null;
        this.chartsDateFeed = chartsDateFeed;
        chartsDateFeed.setChartsListener(this);
    }


    /**
     * Returns false when the daylight-saving or trading-time tables cannot be loaded, or when any
     * step throws; otherwise it returns true once the request has been handed to the feed.
     */
    public boolean sendKlineMarketDataReq(Context context, String exChangeNo,
                                          String commodityNo, String contactNo, String inetervalType,
                                          int inetervalTime, boolean ismarketupdate) {

        try {
            this.mContext = context;
            // An empty table is reloaded from internal storage if the file exists; if it is still
            // empty, no request is sent.
            if (Global.lstDstInfo == null
                    || Global.lstDstInfo.size() == 0) {
                if (InternalStorageUtil.isFileExists("DstInfo"))
                    GlobalPicFunction.createAllDstInfo(InternalStorageUtil.read(null, "DstInfo"));
            }

            if (Global.lstDstInfo == null || Global.lstDstInfo.size() == 0) {
                return false;
            }

            if (Global.lstTradeTimeInfo == null
                    || Global.lstTradeTimeInfo.size() == 0) {
                if (InternalStorageUtil.isFileExists("TradeTimeInfo"))
                    GlobalPicFunction.createAllTradeTimeInfo(InternalStorageUtil.read(null, "TradeTimeInfo"));
            }

            if (Global.lstTradeTimeInfo == null
                    || Global.lstTradeTimeInfo.size() == 0) {
                return false;
            }

            String startTime = null;
            String endTime = null;

            int ReqMin01Count = 0;
            // This lookup also overwrites the `list` field, so later quotes update this series.
            List<MarketDataForAly> list = getkLineDataMap(contactNo, inetervalType + inetervalTime);
            //如果此合约本地已经包含此周期的历史数据 则从本地数据中的某根K线开始请求，否则按条数请求500根
            if (list != null && list.size() > 1) {
                // Picks how many bars back the request starts. The index list.size() - reqcount
                // must be valid, or the exception path returns false. Example: with 300 bars and
                // reqcount 1, the start is bar 299, so the newest bar is fetched again and
                // replaced during the merge.
                int reqcount = marketDataAnalysis.getReqCountByKType(inetervalType, list.size());
                if (ismarketupdate)
                    reqcount = 1;//行情触发的更新只从最后一根K线开始请求
                Calendar startTimeCalendar = list.get(list.size() - reqcount)
                        .marketTime;
                startTime = Utils.parseCalendarToString(startTimeCalendar);
            } else {
                // With no series or a single bar, startTime stays null and a count of 500 bars is
                // requested instead.
                ReqMin01Count = 500;
            }

            String klineType = marketDataAnalysis.getKType(inetervalType,
                    inetervalTime);
            marketDataAnalysis.createInterVals();
            // Turns off live bar updating in marketDataNotify until this flag is set again.
            Global.hasReceiveKlineBase = false;
            chartsDateFeed.sendKlineMarketDataReq(exChangeNo, commodityNo,
                    contactNo, klineType, startTime, endTime, ReqMin01Count);
            KLineInfo lineInfo = new KLineInfo();
            lineInfo.exChangeNo = exChangeNo;
            lineInfo.commodityNo = commodityNo;
            lineInfo.contactNo = contactNo;
            lineInfo.klineType = inetervalType;
            lineInfo.klineIneterval = inetervalTime + "";
            // The key is read after sending, so the reply's msgID must equal it for
            // chartsDataNotify to accept the data. The raw interval type and the interval as text
            // are stored so requestOnceChart can rebuild the call.
            kLineTypeMap.put(chartsDateFeed.getMarketMessageID(), lineInfo);

        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }

        return true;

    }

    @Override
    public void requestOnceChart() {
        if (this.kLineTypeMap != null) {
            KLineInfo lineInfo = kLineTypeMap.get(chartsDateFeed
                    .getMarketMessageID());
            if (lineInfo != null) {
                sendKlineMarketDataReq(mContext, lineInfo.exChangeNo,
                        lineInfo.commodityNo, lineInfo.contactNo,
                        lineInfo.klineType,
                        Integer.parseInt(lineInfo.klineIneterval), false);
            }
        }

    }


    @Override
    public void chartsDataNotify(MessageInfo msgInfo) {
        try {
            List<MarketDataForAly> list;
            // A reply whose msgID was never recorded is logged and dropped.
            KLineInfo info = kLineTypeMap.get(msgInfo.msgID);
            if (info == null) {
                LogUtil.e("MarketKLine 返回的msgID本地没有");
                return;
            }
            list = marketDataAnalysis.convertMarketDataFromMessage(msgInfo.msgDetail, info.klineType);
            HashMap<String, List<MarketDataForAly>> map = getkLineDataMap(info.contactNo);
            if (map == null)
                map = new HashMap<>();
            if (list != null && list.size() > 0) {
                String key = info.klineType + info.klineIneterval;
                // Narrows the analysis object's daylight-saving and trading-time tables to this
                // exchange and commodity.
                this.marketDataAnalysis.setSingeDstInfo(info.exChangeNo, info.commodityNo, Global.lstDstInfo);
                this.marketDataAnalysis.setSingeTradeTime(info.commodityNo, Global.lstTradeTimeInfo);//筛选单个合约的夏令时与交易时间
                if (map.get(key) != null) {
                    synchronized (map.get(key)) {
                        if (list.size() == 0)
                            return;
                        //比较第一根数据的时间,从后往前去除本地数据中不早于该时间的线数据
                        Calendar firstTime = list.get(0).marketTime;
                        List<MarketDataForAly> oldList = map.get(key);
                        for (int i = oldList.size() - 1; i >= 0; i--) {
                            Calendar oldTime = oldList.get(i).marketTime;
                            if (firstTime.compareTo(oldTime) > 0)
                                break;
                            else
                                oldList.remove(i);
                        }
                        oldList.addAll(list);
                    }
                } else {
                    // The first reply for this type and interval is stored as the series itself.
                    map.put(key, list);
                }
                // Storing the map back registers a newly created map for this contract.
                kLineDataMap.put(info.contactNo, map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean marketDataNotify(MarketInfo marketlInfo) {
        try {
            if (list == null || list.size() == 0){
                return false;
            }
            KLineInfo klInfo = kLineTypeMap.get(chartsDateFeed.getMarketMessageID());
            if (klInfo == null) {
                return false;
            }

            String contractNo = klInfo.contactNo;

            // A serial contract code is replaced by its main contract code through the database,
            // so it can match the quote's code.
            if (contractNo.endsWith(Global.serialContractNoEnd)) {
                if (dbManager == null) {
                    dbManager = new DBManager(mContext);
                }
                contractNo = Utils.getSeriesMainCode(contractNo, dbManager);
            }

            if (Utils.isEmpty(contractNo)
                    || (marketlInfo != null && !contractNo.equals(marketlInfo.code)))
                return false;

            // With no quote passed in, the cached quote for this contract is used.
            if (marketlInfo == null)
                marketlInfo = Global.contractMarketMap.get(contractNo);

            if (marketlInfo == null || Utils.isEmpty(marketlInfo.currPrice)
                    || Double.parseDouble(marketlInfo.currPrice) == 0)// 成交价为0的行情
                return false;
            //重复的成交数据不做重复处理
            if (marketlInfo.code.equals(prevMarketlInfo.code)
                    && marketlInfo.currPrice.equals(prevMarketlInfo.currPrice)
                    && marketlInfo.filledNum.equals(prevMarketlInfo.filledNum))
                return false;

            prevMarketlInfo = marketlInfo;

            // A volume difference needs a previous quote, so the first one only seeds the
            // baseline.
            if (lastMarketlInfo == null) {
                lastMarketlInfo = marketlInfo;
                return false;
            }

            // A change of contract restarts the baseline instead of mixing volumes from two
            // contracts.
            if (!marketlInfo.code.equals(lastMarketlInfo.code)) {
                lastMarketlInfo = marketlInfo;
                return false;
            }

            if (!MarketConst.ANY_DAYS.equals(klInfo.klineType)) {// 如果不是任意周期 处理数据
                if (lastMarketlInfo == null)//避免对空对象加锁
                    return false;
                synchronized (lastMarketlInfo) {
                    // Example: a previous filledNum of 1200 and a current one of 1250 give
                    // currNumber 50.
                    int lastNumber = 0;// 上一次成交量
                    if (!Utils.isEmpty(lastMarketlInfo.filledNum))
                        lastNumber = Integer.parseInt(lastMarketlInfo.filledNum);
                    int currNumber = 0;
                    if (!Utils.isEmpty(marketlInfo.filledNum))
                        currNumber = Integer.parseInt(marketlInfo.filledNum)
                                - lastNumber;// 本次新增成交量

                    MarketDataForAly lastAly = list.get(list.size() - 1);
                    // In this branch the bar is not edited: a refresh starting at the newest bar
                    // is sent at most once per 10 seconds.
                    if (Utils.parseStringToCalendar(marketlInfo.time).compareTo(lastAly.marketTime) > 0 && !MarketConst.DAY.equals(klInfo.klineType)) {//行情时间晚于本地最后一根K线且不是日线，需要重新请求K线
                        if (System.currentTimeMillis() - lastTime > 10 * 1000) {//若已经请求在10秒以内则不再请求
                            sendKlineMarketDataReq(mContext, klInfo.exChangeNo, klInfo.commodityNo, klInfo.contactNo, klInfo.klineType, Integer.parseInt(klInfo.klineIneterval), true);
                            lastTime = System.currentTimeMillis();
                        }

                    } else if (MarketConst.DAY.equals(klInfo.klineType) && System.currentTimeMillis() - lastTime > 10 * 60 * 1000) {//日线10分钟更新一次
                        sendKlineMarketDataReq(mContext, klInfo.exChangeNo, klInfo.commodityNo, klInfo.contactNo, klInfo.klineType, Integer.parseInt(klInfo.klineIneterval), true);
                        lastTime = System.currentTimeMillis();
                        return false;
                    } else if (Global.hasReceiveKlineBase) {//收到K线基础数据后才用行情更新最后一根K线
                        if (Utils.getFloat(marketlInfo.currPrice) > lastAly
                                .high)
                            lastAly.high = Utils
                                    .getFloat(marketlInfo.currPrice);
                        if (Utils.getFloat(marketlInfo.currPrice) < lastAly
                                .low)
                            lastAly.low = Utils
                                    .getFloat(marketlInfo.currPrice);
                        lastAly.close = Utils
                                .getFloat(marketlInfo.currPrice);

                        // Daily bars take the cumulative filled number directly, while shorter
                        // periods add the increase.
                        if (MarketConst.DAY.equals(klInfo.klineType)) {
                            lastAly.tradeVol = Utils
                                    .getFloat(marketlInfo.filledNum);
                        } else {
                            lastAly.tradeVol += (float) currNumber;
                        }
                    }

                    // The baseline advances in every branch that reaches this point, including the
                    // throttled branch that sends no request.
                    lastMarketlInfo = marketlInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null when the store is empty or the contract is unknown; unlike the other overloads,
     * it leaves the `list` field untouched.
     */
    private HashMap<String, List<MarketDataForAly>> getkLineDataMap(
            String contractNo) {
        if (this.kLineDataMap != null && this.kLineDataMap.size() != 0) {
            return this.kLineDataMap.get(contractNo);
        } else
            return null;
    }


    //通过k线类型和合约代码获取k线数据集合
    private List<MarketDataForAly> getkLineDataMap(String contractNo, String key) {
        // Clearing first means a miss leaves `list` null, which stops marketDataNotify from
        // editing a stale series.
        this.list = null;
        if (this.kLineDataMap != null && this.kLineDataMap.size() != 0) {
            if (this.kLineDataMap.get(contractNo) != null) {
                this.list = this.kLineDataMap.get(contractNo).get(key);
                return this.list;
            }
        }
        return this.list;
    }


    //通过k线类型和合约代码和周期获取k线数据集合
    public List<MarketDataForAly> getkLineDataMap(String contractNo, String inetervalType, int inetervalTime) {
        // The key joins the interval type and interval number, which is the same form
        // chartsDataNotify stores. A call from outside therefore also changes which series
        // marketDataNotify updates.
        this.list = null;
        if (this.kLineDataMap != null && this.kLineDataMap.size() != 0) {
            if (this.kLineDataMap.get(contractNo) != null) {
                this.list = this.kLineDataMap.get(contractNo).get(inetervalType + inetervalTime);
                return this.list;
            }
        }
        return this.list;
    }


}
