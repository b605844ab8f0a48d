/*
 * Shows the intraday minute chart and a quote panel for the contract picked by
 * Global.contract_Show_Num, refreshing both from two observable feeds. Quote snapshots come
 * through MarketDataFeedFactory, observed from onCreateView to onDestroyView, and are filtered by
 * contractCode before setViewData fills the bid/ask, last price and change. Minute-line notices
 * come as LineTag objects through ChartsDataFeedFactory, observed only between onResume and
 * onPause; a base notice configures the TimesView, and later update notices are applied only once
 * Global.hasReceiveTimeBase is set. initData must run before loadTimesData or setTimesViewData,
 * because it fills contractInfo, dbManager, mCommodityNo and the tick scaling they read. The flags
 * timesfmhascreate, notimesview and hasShowGreenHand move the minute-line request from
 * setUserVisibleHint to initData when the view does not exist yet or a guide was just shown.
 */
package com.drateren.mtrader.view;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.bean.TimesEntity;
import com.drateren.mtrader.charts.ChartsDataFeedFactory;
import com.drateren.mtrader.charts.MarketDataForAly;
import com.drateren.mtrader.charts.MarketMinute;
import com.drateren.mtrader.customwidget.TimesView;
import com.drateren.mtrader.listener.SetMenuShow;
import com.drateren.mtrader.listener.TraderContractChangelistener;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.GuideUtil;
import com.drateren.mtrader.utils.LineTag;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.utils.language.AppLanguageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so both feed factories can push data into update, which hands every view
 * change to runOnUiThread and so can be called from any thread.
 */
public class TraderPagerTimesFragment extends Fragment implements Observer {

    private TraderContractChangelistener traderlistener;
    private SetMenuShow setMenuShow;
    private TextView tv_times_topprice; //卖一
    private TextView tv_times_floorprice; //买一
    private TextView tv_times_topnum; //卖一手数
    private TextView tv_times_floornum; //买一手数
    private TextView tv_times_toptext; //卖
    private TextView tv_times_floortext; //买
    private TextView tv_times_turnover_name; //成交
    private TextView tv_times_turnover; //成交
    private TextView tv_times_currentprice; //最新价格
    private TextView tv_times_change; //涨跌

    private View v_divide_line_1;
    private View v_divide_line_2;
    private View v_divide_line_3;
    private View v_divide_line_4;
    private View v_divide_line_5;
    private View v_divide_line_6;
    private View v_divide_line_7;

    private ImageView iv_times_tolandscreen;

    private TimesView mTimesView;
    /**
     * Cleared and refilled in place by setTimesViewData while holding its own lock, and the same
     * list object is passed to mTimesView on every rebuild.
     */
    List<TimesEntity> mTimesList = new ArrayList<TimesEntity>();

    /**
     * contractInfo is the selected contract as listed; contractCode starts as its number but is
     * swapped for the series main code when the number ends with Global.serialContractNoEnd, and
     * update matches incoming quotes against it.
     */
    public ContractInfo contractInfo;
    private String contractCode;
    private DBManager dbManager;

    /**
     * True only between onCreateView and onDestroyView; setUserVisibleHint uses it to choose
     * between loading the chart now and leaving the load to initData.
     */
    private boolean timesfmhascreate = false;
    /**
     * Set when the fragment becomes visible before its view exists, or through setNoTimesView; the
     * next initData sees it, calls loadTimesData and clears it.
     */
    private boolean notimesview = false;
    /**
     * Reference price for the chart, chosen in initData from Global.oldCloseMap, else the
     * snapshot's oldClose, else its open.
     */
    private String mOldClosePrice = "";

    /**
     * Recomputed by updateIsCanShowMarketInfo from the exchange subscription flags; while false,
     * setViewData shows "--" everywhere.
     */
    private boolean isCanShowMarketInfo = false;
    private boolean isLandScape = false;
    private int mDotNum = 0;
    private double mLowerTick = 0.0;
    /**
     * Scaling factor derived in initData from mLowerTick and mDotNum and passed with them to
     * Utils.getChartRealPrice and the TimesView.
     */
    private double mUnit = 1.0;
    private String mCommodityNo;
    /**
     * These three form a fingerprint of the last minute list drawn (size, last close, last volume)
     * so setTimesViewData can skip identical updates; a base notice resets them to force a redraw.
     */
    private int timeListSize = 0;
    private float timeClose = 0.0f;
    private float timeTradeVol = 0.0f;

    private float mCurrentPosY;
    private float mPosY;

    /**
     * Set after the guide overlay is shown so the next initData issues the minute-line request it
     * would otherwise skip.
     */
    private boolean hasShowGreenHand = false;

    public TraderPagerTimesFragment() {

    }

    /**
     * Stores the contract-change listener and the menu callback passed by the host.
     */
    @SuppressLint("ValidFragment")
    public TraderPagerTimesFragment(TraderContractChangelistener listener, SetMenuShow menuShow) {
        this.traderlistener = listener;
        this.setMenuShow = menuShow;
    }

    /**
     * Inflates the layout, binds the quote and divider views, records the orientation and starts
     * observing quotes; contract data is filled later by initData from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.e("TraderPagerTimesFragment > onCreateView");
        View view = inflater.inflate(R.layout.trader_times_view, null);

        v_divide_line_1 = view.findViewById(R.id.v_divide_line_1);
        v_divide_line_2 = view.findViewById(R.id.v_divide_line_2);
        v_divide_line_3 = view.findViewById(R.id.v_divide_line_3);
        v_divide_line_4 = view.findViewById(R.id.v_divide_line_4);
        v_divide_line_5 = view.findViewById(R.id.v_divide_line_5);
        v_divide_line_6 = view.findViewById(R.id.v_divide_line_6);
        v_divide_line_7 = view.findViewById(R.id.v_divide_line_7);

        tv_times_topprice = (TextView) view.findViewById(R.id.times_topprice);
        tv_times_floorprice = (TextView) view.findViewById(R.id.times_floorprice);
        tv_times_topnum = (TextView) view.findViewById(R.id.times_topnum);
        tv_times_floornum = (TextView) view.findViewById(R.id.times_floornum);
        tv_times_toptext = (TextView) view.findViewById(R.id.times_toptext);
        tv_times_floortext = (TextView) view.findViewById(R.id.times_floortext);
        tv_times_turnover_name = (TextView) view.findViewById(R.id.times_turnover_name);
        tv_times_turnover = (TextView) view.findViewById(R.id.times_turnover);
        tv_times_currentprice = (TextView) view.findViewById(R.id.times_currentprice);
        tv_times_change = (TextView) view.findViewById(R.id.times_change);

        // Captured once per view creation; setViewData uses it to pick the change-text layout and
        // to decide whether to shrink long prices.
        isLandScape = Utils.isScreenOrientationLandscape(getActivity());

        mTimesView = (TimesView) view.findViewById(R.id.times_view);
        timesfmhascreate = true;

        // Paired with deleteObserver in onDestroyView, so quotes keep arriving while the view
        // exists, even when the fragment is paused.
        MarketDataFeedFactory.getInstances().addObserver(this);

        // isLandScape holds the result of Utils.isScreenOrientationLandscape. The enlarge button is
        // wired only when that result is false.
        if (!isLandScape) {
            iv_times_tolandscreen = (ImageView) view.findViewById(R.id.iv_blowup);
            iv_times_tolandscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
        }

        return view;
    }

    /**
     * Sell-side (top) views take the fall colour and buy-side (floor) views the rise colour; run
     * on every onResume so current Global colour values are reapplied.
     */
    private void setBuySaleColor() {
        tv_times_topprice.setTextColor(Global.gMarketPriceFall);
        tv_times_floorprice.setTextColor(Global.gMarketPriceRise);
        tv_times_topnum.setTextColor(Global.gMarketPriceFall);
        tv_times_floornum.setTextColor(Global.gMarketPriceRise);
        tv_times_toptext.setTextColor(Global.gMarketPriceFall);
        tv_times_floortext.setTextColor(Global.gMarketPriceRise);
    }

    /**
     * Stops chart notices and clears any touch mode on the chart while the fragment is paused;
     * quote notices are still observed.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("TraderPagerTimesFragment > onPause");

        resetTimesViewTouchMode();
        ChartsDataFeedFactory.getInstances().deleteObserver(this);
    }

    /**
     * Re-registers for chart notices, then reloads the selected contract through initData.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("TraderPagerTimesFragment > onResume");

        ChartsDataFeedFactory.getInstances().addObserver(this);
        setBuySaleColor();
        initData();
    }

    /**
     * Called when the pager shows or hides this page; Global.isInTimeFragment, set here, gates all
     * LineTag handling in update.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtil.e("TraderPagerTimesFragment > setUserVisibleHint isVisibleToUser = " + isVisibleToUser);

        if (isVisibleToUser) {//fragment显示用户可见时回调的方法，客户切换过某个合约时，有可能在该fragment没有显示给客户

            Global.isInTimeFragment = true;

            ContractInfo tempn = null;
            if (Global.exchange_Contract_list != null && Global.exchange_Contract_list.size() > 0) {
                tempn = Global.exchange_Contract_list.get(Global.contract_Show_Num);
            }

            // Before the view exists the load is deferred: notimesview makes the next initData
            // call loadTimesData.
            if (!timesfmhascreate) {
                notimesview = true;
            } else {
                // Returning here with no contract also skips updateIsCanShowMarketInfo and the
                // guide check below.
                if (tempn == null) return;
                if (contractInfo != null) {
                    // The selection changed while this page was hidden, so the chart is reset and
                    // contract state reloaded before requesting new data.
                    if (!contractInfo.getContractNo().equals(tempn.getContractNo())) {//切换过了
                        clearTimesView();
                        initData();
                    }
                }
                // The request is sent on every show, even when the contract did not change.
                loadTimesData();
            }

            updateIsCanShowMarketInfo();

            // The guide with key "4" is shown only when "4" does not appear in the string from
            // getHasShowGreenHand; the drawable follows the system language.
            if (GuideUtil.getInstance().getHasShowGreenHand().indexOf("4") == -1) {
                if (AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getActivity().getApplicationContext())) {
                    GuideUtil.getInstance().showGreenHand(getActivity(), "4", R.drawable.greenhand_4);
                } else {
                    GuideUtil.getInstance().showGreenHand(getActivity(), "4", R.drawable.greenhand_4_eng);
                }
                // Makes the next initData request minute data once the guide is done.
                hasShowGreenHand = true;
            }
        } else {
            Global.isInTimeFragment = false;
        }

    }

    /**
     * Routes two kinds of payload: quote snapshots go to setViewData, LineTag notices drive the
     * chart; any exception, including one from getActivity() being null after detach, is caught
     * and printed.
     */
    @Override
    public void update(Observable o, Object data) {

        try {

            if (data instanceof MarketInfo) {
                final MarketContract mi = (MarketContract) data;

                // An empty contractCode means initData has not run, so there is nothing to match
                // the quote against.
                if (Utils.isEmpty(contractCode)) {
                    return;
                }

                // contractCode may hold the series main code, so quotes for a serial contract are
                // matched by that code.
                if (!contractCode.equals(mi.code)) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setViewData(mi);
                    }
                });
            } else if (data instanceof LineTag) {
                final LineTag tag = (LineTag) data;
                if(tag != null) {
                    // 102: minute line base data received
                    if (tag.mType == LineTag.LINE_TYPE_BASE_MINUTE && Global.isInTimeFragment) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                        // Resetting the fingerprint keeps setTimesViewData from skipping a base
                        // list that happens to match the previous one.
                        timeListSize = 0;
                        timeClose = 0.0f;
                        timeTradeVol = 0.0f;

                        // The session layout (minute count for this contract, rest times, start
                        // and end) must be set on the view before the data is drawn.
                        mTimesView.setMaxCount(Global.gMarketMinute.getTraderMinuteCount(contractInfo.getContractNo()));
                        mTimesView.setRestTime(Global.gMarketMinute.getRestTime());
                        mTimesView.setTimesTodayFrom(Global.gMarketMinute.getStartTime());
                        mTimesView.setTimesTodayTo(Global.gMarketMinute.getEndTime());

                        setTimesViewData();
                        // Marking base data as received both on the view and in
                        // Global.hasReceiveTimeBase lets later update notices redraw.
                        mTimesView.setTimesIsReceiveBaseData(true);
                        Global.hasReceiveTimeBase = true;
                            }
                        });
                    }
                    // 103: minute line data updated
                    if (tag.mType == LineTag.LINE_TYPE_UPDATE_MINUTE && Global.isInTimeFragment) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Update notices that arrive before any base notice are ignored.
                                if (Global.hasReceiveTimeBase)
                                    setTimesViewData();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the selected contract into fields, refreshes the quote panel from the cached snapshot
     * and prepares the chart's scaling; it also publishes the contract to
     * Global.gContractInfoForOrder and to the host, which must be a TraderActivity.
     */
    public void initData() {

        ContractInfo tempm = null;
        if (Global.exchange_Contract_list != null && Global.exchange_Contract_list.size() > 0) {
            tempm = Global.exchange_Contract_list.get(Global.contract_Show_Num);
        }
        if (tempm == null) return;
        contractInfo = tempm;
        contractCode = contractInfo.getContractNo();

        updateIsCanShowMarketInfo();

        Global.gContractInfoForOrder = contractInfo;
        // A new DBManager is created on each call and used for the series code and commodity
        // lookups.
        dbManager = new DBManager(getActivity().getApplicationContext());

        ((TraderActivity) getActivity()).setContractInfo(contractInfo);

        // A serial contract is quoted under its main contract's code; if the lookup returns empty
        // the original number is kept.
        if (contractCode.endsWith(Global.serialContractNoEnd)) {
            String contract = Utils.getSeriesMainCode(contractCode, dbManager);
            if (!Utils.isEmpty(contract)) {
                contractCode = contract;
            }
        }

        MarketContract mi;
        if (Global.contractMarketMap.containsKey(contractCode)) {
            mi = (MarketContract) Global.contractMarketMap.get(contractCode);
        } else {
            // With no cached snapshot an empty MarketContract is passed, which setViewData blanks
            // when it has no exchange code.
            mi = new MarketContract();
        }
        setViewData(mi);

        // Cleared first so a previous contract's value cannot carry over when none of the sources
        // below has one.
        mOldClosePrice = "";
        if (Global.oldCloseMap.containsKey(contractInfo.getContractNo())) {
            mOldClosePrice = Global.oldCloseMap.get(contractInfo.getContractNo());
        }
        if (Utils.isEmpty(mOldClosePrice) && !Utils.isEmpty(mi.oldClose)) {
            mOldClosePrice = mi.oldClose;
        }
        if (Utils.isEmpty(mOldClosePrice) && !Utils.isEmpty(mi.open)) {
            mOldClosePrice = mi.open;
        }

        mLowerTick = contractInfo.getFLowerTick();
        mDotNum = contractInfo.getFDotNum();
        // The tick is divided by 10 to the power of the decimal count; for example tick 5 with 2
        // decimals gives 0.05, while tick 1 with 1 decimal gives exactly 0.1, which is replaced by
        // 1.0.
        mUnit = ArithDecimal.div(mLowerTick, Math.pow(10, mDotNum));
        if (mUnit == 0.1) {
            mUnit = 1.0;
        }

        mTimesView.setFDotNumAndFLowerTick(mDotNum, mLowerTick, mUnit);
        mTimesView.setStatusBarHeight(Utils.getStatusBarHeight(getActivity()));
        // The action bar height is passed as a fixed 40dp converted to pixels.
        mTimesView.setActionBarHeight(Utils.dip2px(getActivity(), 40));
        mTimesView.setScreenHeight(Utils.getScreenHeight(getActivity()));
        mTimesView.setScreenWidth(Utils.getScreenWidth(getActivity()));

        mTimesView.setOldClosePrice(mOldClosePrice);
        // The commodity number from the database is needed by loadTimesData's request.
        mCommodityNo = dbManager.selectCommodityNo(contractInfo.getContractNo());

        // A request is sent here only after a guide or a deferred show; otherwise
        // setUserVisibleHint sends it.
        if(hasShowGreenHand) {
            loadTimesData();
            hasShowGreenHand = false;
        } else {
            if (notimesview) {
                loadTimesData();
                notimesview = false;
            }
        }
    }

    public void clearTimesView() {
        if (mTimesView != null) {
            mTimesView.timesViewReset();
        }
    }

    public void setNoTimesView(boolean t) {
        notimesview = t;
    }

    /**
     * Called from onPause so no chart touch mode stays active while paused.
     */
    public void resetTimesViewTouchMode() {
        if (mTimesView != null) {
            mTimesView.timesViewResetTouchMode();
        }
    }

    /**
     * Asks Global.gMarketMinute, created on first use, for this contract's minute data and routes
     * replies to ChartsDataFeedFactory, which this fragment observes for LineTag notices.
     */
    public void loadTimesData() {
        if(Global.gMarketMinute == null) {
            Global.gMarketMinute = new MarketMinute();
        }
        Global.gMarketMinute.setChartsListener(ChartsDataFeedFactory.getInstances());
        boolean issuccess = Global.gMarketMinute.sendMinuteLineMarketDataReq(getActivity().getApplicationContext(), contractInfo.getExchangeNo(), mCommodityNo, contractInfo.getContractNo(), false);
        // If sending fails the view is told base data arrived so it does not wait; on success a
        // progress animation starts, and the base notice later sets the same flag.
        if(!issuccess) {
            mTimesView.setTimesIsReceiveBaseData(true);
        } else {
            mTimesView.startTimesProgressAnim();
        }
    }

    /**
     * Converts the cached minute bars into TimesEntity rows with a running average price, attaches
     * the open position marker and hands the list to the chart; it returns without drawing when
     * the cache is null or empty.
     */
    public void setTimesViewData() {
        List<MarketDataForAly> chartslist = Global.gMarketMinute.getMinuteLineDataMap(contractInfo.getContractNo());
        if(chartslist != null && chartslist.size() > 0) {

            MarketDataForAly timechartsitem = chartslist.get(chartslist.size() - 1);

            // Skips the rebuild when the count and the last bar's close and volume match the
            // previous draw; a change in an earlier bar alone is not picked up.
            if(chartslist.size() == timeListSize
                    && timechartsitem.close == timeClose
                    && timechartsitem.tradeVol == timeTradeVol) {
                return;
            }

            timeListSize = chartslist.size();
            timeClose = timechartsitem.close;
            timeTradeVol = timechartsitem.tradeVol;

            synchronized (mTimesList) {

                mTimesList.clear();
                float totalprice = 0;
                float totaltradevol = 0;

                for (int i = 0; i < chartslist.size(); i++) {

                    MarketDataForAly chartsitem = chartslist.get(i);

                    float realclose = Utils.getChartRealPrice(chartsitem.close, mLowerTick, mUnit);

                    // The average is volume-weighted and cumulative; for example bars of 10 lots
                    // at 100 and 30 lots at 104 give (1000 + 3120) / 40 = 103 at the second bar.
                    totalprice += (chartsitem.tradeVol * realclose);
                    totaltradevol += chartsitem.tradeVol;

                    float avgprice = 0;

                    // Until any volume has traded the average line follows the bar's own close.
                    if(totaltradevol > 0) {
                        avgprice = totalprice / totaltradevol;
                    } else {
                        avgprice = realclose;
                    }

                    TimesEntity timesitem = new TimesEntity(chartsitem.open, chartsitem.high, chartsitem.low, realclose, chartsitem.tradeVol, chartsitem.marketTime,
                            avgprice);

                    mTimesList.add(timesitem);
                }

                if (mTimesList == null || mTimesList.isEmpty())
                    return;

                // Positions are stored under the main contract's code, so a serial number is
                // mapped the same way as in initData.
                String contractNo = contractInfo.getContractNo();
                if (contractNo.endsWith(Global.serialContractNoEnd)) {
                    String code = Utils.getSeriesMainCode(contractNo, dbManager);
                    if (!Utils.isEmpty(code)) {
                        contractNo = code;
                    }
                }
                OrderStatusInfo chicanginfo = getChiCangInfo(contractNo);
                if (chicanginfo != null) {

                    try {
                        // A buy position is drawn as direction 1 and a sale position as direction
                        // 2, each with its hold count and open price scaled like the bars; a count
                        // or price that fails to parse skips the marker update, leaving what the
                        // view had.
                        if (Constants.TRADE_BUYSALE_BUY.equals(chicanginfo.buySale)
                                && !Utils.isEmpty(chicanginfo.buyHoldNumber)
                                && !Utils.isEmpty(chicanginfo.buyHoldOpenPrice)) {

                            mTimesView.setChiCangInfo(true, 1, Integer.parseInt(chicanginfo.buyHoldNumber),
                                    Utils.getChartRealPrice(Float.parseFloat(chicanginfo.buyHoldOpenPrice), mLowerTick, mUnit));
                        } else if (Constants.TRADE_BUYSALE_SALE.equals(chicanginfo.buySale)
                                && !Utils.isEmpty(chicanginfo.saleHoldNumber)
                                && !Utils.isEmpty(chicanginfo.saleHoldOpenPrice)) {

                            mTimesView.setChiCangInfo(true, 2, Integer.parseInt(chicanginfo.saleHoldNumber),
                                    Utils.getChartRealPrice(Float.parseFloat(chicanginfo.saleHoldOpenPrice), mLowerTick, mUnit));
                        }
                    } catch (Exception e) {

                    }

                } else {
                    // Without a position the marker is turned off with zero values.
                    mTimesView.setChiCangInfo(false, 0, 0, 0);
                }

                // The list and the loaded status are set on every rebuild, whether or not a
                // position was found.
                mTimesView.setTimesList(mTimesList);
                mTimesView.setTimesDataLoadStatus(true);
            }
        }
    }

    /**
     * Fills the quote panel from one snapshot; divider and label colours are refreshed only once
     * the views exist, and a snapshot with no exchange code or an exchange without subscription
     * shows "--".
     */
    public void setViewData(MarketContract mi) {
        if (v_divide_line_1 != null) {
            v_divide_line_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_6.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_7.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            tv_times_turnover_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }
        if (mi.exchangeCode == null) {

            clearViewData();

        } else {

            // The contract's precision is copied into the snapshot before it is formatted below.
            mi.FDotNum = contractInfo.getFDotNum();
            mi.FLowerTick = contractInfo.getFLowerTick();

            if (!isCanShowMarketInfo) {
                clearViewData();
            } else {
                try {
                    int currpricecolor = mi.getColor(mi.currPrice);

                    // A change of exactly zero, or a rise of "0.00%", uses the neutral text colour
                    // instead of the rise or fall colour; a "--" change skips the numeric parse.
                    if ((!mi.fallrise.equals("--") && Double.parseDouble(mi.fallrise) == 0) || mi.getRose().equals("0.00%")) {
                        currpricecolor = ThemeChangeUtil.getColor("base_text_color", true);
                    }

                    // Each empty field shows "--"; prices are formatted to the contract's decimal
                    // count.
                    tv_times_topprice.setText(mi.salePrice.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice, Integer.valueOf(mi.FDotNum)));
                    tv_times_topnum.setText(mi.saleNumber.equals("") ? "--" : (mi.saleNumber));
                    tv_times_floorprice.setText(mi.buyPrice.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice, Integer.valueOf(mi.FDotNum)));
                    tv_times_floornum.setText(mi.buyNumber.equals("") ? "--" : (mi.buyNumber));

                    tv_times_turnover.setText(mi.filledNum.equals("") ? "--" : mi.filledNum);
                    tv_times_turnover.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

                    String curprice = mi.currPrice.equals("") ? "--" : ArithDecimal.formatDouNum(mi.currPrice, mi.FDotNum);

                    // In portrait a price longer than 7 characters is drawn at size 36 so it fits.
                    if (curprice.length() > 7 && !isLandScape) {
                        tv_times_currentprice.setTextSize(36);
                    }
                    tv_times_currentprice.setText(curprice);
                    tv_times_currentprice.setTextColor(mi.currPrice.equals("") ? ThemeChangeUtil.getColor("base_text_color", true) : currpricecolor);

                    // Landscape stacks the change and percentage on two lines; portrait joins them
                    // with "/".
                    if (isLandScape) {
                        tv_times_change.setText(mi.getFallrise() + "\n" + mi.getRose());
                    } else {
                        tv_times_change.setText(mi.getFallrise() + "/" + mi.getRose());
                    }
                    tv_times_change.setTextColor(mi.currPrice.equals("") ? ThemeChangeUtil.getColor("base_text_color", true) : currpricecolor);

                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Puts "--" in every quote field and neutral colour on the fields that otherwise take price
     * colours.
     */
    private void clearViewData() {

        tv_times_topprice.setText("--");
        tv_times_topnum.setText("--");
        tv_times_floorprice.setText("--");
        tv_times_floornum.setText("--");
        tv_times_turnover.setText("--");
        tv_times_turnover.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        tv_times_currentprice.setText("--");
        tv_times_currentprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        tv_times_change.setText("--");
        tv_times_change.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
    }

    /**
     * Stops quote notices and marks the view gone, so a later show defers its load to initData.
     */
    @Override
    public void onDestroyView() {
        LogUtil.e("TraderPagerTimesFragment > onDestroyView");

        MarketDataFeedFactory.getInstances().deleteObserver(TraderPagerTimesFragment.this);
        timesfmhascreate = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.e("TraderPagerTimesFragment > onDestroy");
        super.onDestroy();
    }

    /**
     * The contract's exchange is taken from getExchangeNo2 when that is non-empty, else from
     * getExchangeNo; quotes are hidden when the matching Global subscription flag is false, and
     * shown for any exchange not listed.
     */
    private void updateIsCanShowMarketInfo() {

        if (contractInfo == null) {
            isCanShowMarketInfo = false;
        } else {

            String exchangeno = "";
            if (!contractInfo.getExchangeNo2().equals("")) {
                exchangeno = contractInfo.getExchangeNo2();
            } else {
                exchangeno = contractInfo.getExchangeNo();
            }
            if (!Global.isCMEMarket && exchangeno.equals("CME")) {
                isCanShowMarketInfo = false;
            } else if (!Global.isCMECOMEXMarket && exchangeno.equals("CME_COMEX")) {
                isCanShowMarketInfo = false;
            } else if (!Global.isCMENYMEXMarket && exchangeno.equals("CME_NYMEX")) {
                isCanShowMarketInfo = false;
            } else if (!Global.isCMECBTMarket && exchangeno.equals("CME_CBT")) {
                isCanShowMarketInfo = false;
            } else if (!Global.isICEECMarket && exchangeno.equals("ICE")) {
                isCanShowMarketInfo = false;
            } else if (!Global.isICEEFMarket && exchangeno.equals("Liffe")) {
                isCanShowMarketInfo = false;
            } else if (!Global.isICEUSMarket && (exchangeno.equals("NYBOT") || exchangeno.equals("eCBOT"))) {
                isCanShowMarketInfo = false;
            } else if (!Global.isHKEXMarket && exchangeno.equals("HKEX")) {
                isCanShowMarketInfo = false;
            } else if (!Global.isEurexMarket && exchangeno.equals("XEurex")) {
                isCanShowMarketInfo = false;
            } else {
                isCanShowMarketInfo = true;
            }
        }
    }

    /**
     * Returns the first entry in Global.gChiCangList whose contract number equals the given code,
     * or null when the list is null, empty or has no match.
     */
    private OrderStatusInfo getChiCangInfo(String contractno) {
        if (Global.gChiCangList != null && !Global.gChiCangList.isEmpty()) {
            for (OrderStatusInfo info : Global.gChiCangList) {
                if (info.contractNo.equals(contractno)) {
                    return info;
                }
            }
        }
        return null;
    }
}
