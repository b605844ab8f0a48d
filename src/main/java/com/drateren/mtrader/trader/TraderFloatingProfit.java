/*
 * Keeps floating profit and loss for held contracts and for fund accounts up to date, and tells
 * its own observers whenever those figures change. It observes both the trader data feed and the
 * market data feed. A TraderTag of HOLDSTATUS rebuilds chicangList from the trader feed's map, and
 * a TraderTag of ACCOUNTLAST rebuilds zijinList and jibiInfo. A MarketInfo tick for a held
 * contract recomputes that contract's entries first, then every account's totals, then the
 * jibiInfo summary. Ticks are ignored until both Global.gChiCangInitIsOK and Global.gZiJinInitIsOK
 * are true, and the first moment both are true after a rebuild triggers a market subscription
 * request.
 */
package com.drateren.mtrader.trader;

import android.content.Context;

import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.market.MarketDataFeed;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observer of the two feeds and an Observable for screens that show the results. It holds its
 * lists across calls and changes their entries in place, so a reference obtained from a getter
 * sees later rebuilds and ticks.
 */
public class TraderFloatingProfit extends Observable implements Observer {

    private TraderDataFeed traderDataFeed;

    private MarketDataFeed marketDataFeed;

    private DBManager dbManager;

    /**
     * Entries keyed by contract, each holding one side only; a contract holding both sides sits as
     * two adjacent entries, buy first and sale second.
     */
    private ArrayList<OrderStatusInfo> chicangList;

    private ArrayList<AccountResponseInfo> zijinList;

    private AccountResponseInfo jibiInfo;

    /**
     * Set to the current time in update once Global.profitTimeInterval has passed since the last
     * reset.
     */
    private long lastTime = 0;

    /**
     * Contract numbers whose product type from dbManager is "O". Membership routes
     * chiCangProfitCalc to the option formulas, and entries are only ever added.
     */
    private ArrayList<String> optionContractList;// 是否为期权合约

    /**
     * Per-contract cache of the values derived from dbManager's dot list. It is filled on the
     * first successful lookup in chiCangProfitCalc, so a failed lookup is retried on the next
     * call.
     */
    private HashMap<String/*contractNo*/, ProductDot> productDots;

    /**
     * With a null context nothing is assigned: the lists stay null and the object is not
     * registered with either feed, so it never receives updates.
     */
    public TraderFloatingProfit(Context context, TraderDataFeed traderDataFeed) {
        if (context != null) {
            this.dbManager = new DBManager(context);
            this.chicangList = new ArrayList<OrderStatusInfo>();
            this.zijinList = new ArrayList<AccountResponseInfo>();
            optionContractList = new ArrayList<String>();
            productDots = new HashMap<>();
            this.marketDataFeed = MarketDataFeedFactory.getInstances();
            this.traderDataFeed = traderDataFeed;
            this.marketDataFeed.addObserver(this);
            this.traderDataFeed.addObserver(this);
        }
    }

    /**
     * Rebuilds chicangList and the two Global lists from the trader feed's map. Any exception
     * aborts the rebuild, leaving chicangList partly filled and Global.gChiCangList and
     * Global.reqholdContractList empty, because those two are refilled only at the very end.
     */
    private void initChicangDate() {
        LogUtil.e("sky----------initChicangDate");
        try {
            HashMap<String, OrderStatusInfo> chicangInfoMap = traderDataFeed.getChicangInfoMap();
            chicangList.clear();
            if (Global.gChiCangList != null && !Global.gChiCangList.isEmpty()) {
                Global.gChiCangList.clear();
            }

            if (Global.reqholdContractList != null && !Global.reqholdContractList.isEmpty()) {
                Global.reqholdContractList.clear();
            }


            if (chicangInfoMap != null && chicangInfoMap.size() != 0) {

                // The map's monitor is held for the whole loop, so other code that locks the same
                // map cannot change it mid-iteration.
                synchronized (chicangInfoMap) {
                    for (OrderStatusInfo info : chicangInfoMap.values()) {

                        if (dbManager != null) {

                            // 判断是否为期权
                            if (optionContractList.indexOf(info.contractNo) == -1) {
                                // Only a positive "O" result is remembered, so a non-option
                                // contract is looked up in the database again on every rebuild.
                                String FProductType = dbManager
                                        .selectFProductType(info.contractNo);

                                if (FProductType != null
                                        && "O".equals(FProductType)) {
                                    optionContractList.add(info.contractNo);
                                }
                            }

                            // A name found in the database is cached in the global map; a null
                            // name is not cached, so it is looked up again next time.
                            if (!Global.contractCHSNameMap.containsKey(info.contractNo)) {
                                info.contractName = dbManager
                                        .selectContractCHSName(info.contractNo);

                                if (info.contractName != null) {
                                    Global.contractCHSNameMap.put(info.contractNo, info.contractName);
                                }
                            } else {
                                info.contractName = Global.contractCHSNameMap.get(info.contractNo);
                            }

                            if (Global.tickLengthhashMap.containsKey(info.contractNo) == false) {
                                try {
                                    // The tick length is the fourth element of the dot list. Any
                                    // failure, such as a short list or a non-numeric value, is
                                    // swallowed, and the contract stays out of the map so it is
                                    // retried on the next rebuild.
                                    List<String> dotlist = dbManager.selectDotListByContract(info.contractNo, true);
                                    int tickLength = Integer.parseInt(dotlist.get(3));
                                    Global.tickLengthhashMap.put(info.contractNo, tickLength);
                                } catch (Exception e) {
                                }
                            }
                        }

                        // An empty hold count counts as 0. A non-numeric count throws, and the
                        // outer catch ends the whole rebuild.
                        int buyNumber = Utils.isEmpty(info.buyHoldNumber) ? 0 : Integer
                                .parseInt(info.buyHoldNumber);
                        int saleNumber = Utils.isEmpty(info.saleHoldNumber) ? 0 : Integer
                                .parseInt(info.saleHoldNumber);

                        // A one-sided entry is kept as it is. An entry with both counts at 0 is
                        // dropped.
                        if (buyNumber == 0 && saleNumber > 0 || buyNumber > 0
                                && saleNumber == 0)
                            chicangList.add(info);

                        // When both sides are held, the entry is split into two fresh entries that
                        // copy only the side-specific fields. For example, buy "2" and sale "3"
                        // give a buy entry with buyHoldNumber "2" followed by a sale entry with
                        // saleHoldNumber "3". update relies on the sale entry coming directly
                        // after the buy entry.
                        if (buyNumber > 0 && saleNumber > 0) {

                            if (buyNumber > 0) {
                                OrderStatusInfo chicangTotal = new OrderStatusInfo();
                                chicangTotal.contractNo = info.contractNo;
                                chicangTotal.exchangeNo = info.exchangeNo;
                                chicangTotal.accountNo = info.accountNo;
                                chicangTotal.contractName = info.contractName;
                                chicangTotal.buySale = Constants.TRADE_BUYSALE_BUY;
                                chicangTotal.buyHoldOpenPrice = info.buyHoldOpenPrice;
                                chicangTotal.holdMarginBuy = info.holdMarginBuy;
                                chicangTotal.buyHoldPrice = info.buyHoldPrice;
                                chicangTotal.buyHoldNumber = info.buyHoldNumber;
                                chicangList.add(chicangTotal);
                            }
                            if (saleNumber > 0) {
                                OrderStatusInfo chicangTotal = new OrderStatusInfo();
                                chicangTotal.contractNo = info.contractNo;
                                chicangTotal.exchangeNo = info.exchangeNo;
                                chicangTotal.accountNo = info.accountNo;
                                chicangTotal.contractName = info.contractName;
                                chicangTotal.buySale = Constants.TRADE_BUYSALE_SALE;
                                chicangTotal.saleHoldOpenPrice = info.saleHoldOpenPrice;
                                chicangTotal.holdMarginSale = info.holdMarginSale;
                                chicangTotal.saleHoldPrice = info.saleHoldPrice;
                                chicangTotal.saleHoldNumber = info.saleHoldNumber;
                                chicangList.add(chicangTotal);
                            }
                        }

                    }
                }

                // Collects "exchangeNo,contractNo" strings for the market request list. A contract
                // split into two entries appears twice.
                ArrayList<String> chicangContractList = new ArrayList<String>();

                for (int i = 0; i < chicangList.size(); i++) {
                    OrderStatusInfo info = chicangList.get(i);
                    chicangContractList.add(info.exchangeNo + ","
                            + info.contractNo);

                    LogUtil.e("sky----------initChicangDate info.currPrice = " + info.currPrice);

                    // The price used for profit is chosen in this order. First, a nonzero current
                    // price in Global.contractMarketMap, which is also written into the entry.
                    // Second, the entry's own nonzero currPrice. Third, the settlement price from
                    // Global.oldCloseMap. If none of these applies, the profit fields are left as
                    // they were.
                    if (Global.contractMarketMap.containsKey(info.contractNo)) {

                        MarketInfo marketInfo = Global.contractMarketMap.get(info.contractNo);

                        if (!Utils.isEmpty(marketInfo.currPrice)
                                && !Utils.isEmpty(marketInfo.currPrice)
                                && Double.parseDouble(marketInfo.currPrice) != 0) {

                            // 根据行情MAP有没有合约的行情信息，如果有使用他来计算浮盈

                            double currPrice = Double.parseDouble(marketInfo.currPrice);
                            info.currPrice = currPrice;

                            chiCangProfitCalc(info, currPrice);

                            LogUtil.e("使用行情MAP计算浮盈");
                            LogUtil.e(info.contractNo + "的现价是 " + currPrice + " ,浮盈是 " + info.floatProfit);
                        } else if (info.currPrice != 0) {

                            // 根据行情MAP没有合约的行情信息，如果有使用他来计算浮盈
                            // info.currPrice 持仓返回的现价

                            chiCangProfitCalc(info, info.currPrice);

                            LogUtil.e("使用持仓合计返回的当前价计算浮盈-----1-----contractNo = " + info.contractNo);
                            LogUtil.e(info.contractNo + "的当前价是 " + info.currPrice + " ,浮盈是 " + info.floatProfit);
                        } else if (Global.oldCloseMap.containsKey(info.contractNo)) {

                            // 使用结算值来计算浮盈

                            String oldclose = Global.oldCloseMap.get(info.contractNo);

                            if (!Utils.isEmpty(oldclose)) {
                                chiCangProfitCalc(info, Double.parseDouble(oldclose));
                            }
                            LogUtil.e("使用结算MAP计算浮盈-----1-----contractNo = " + info.contractNo);
                            LogUtil.e(info.contractNo + "的结算价是 " + oldclose + " ,浮盈是 " + info.floatProfit);
                        }

                    } else if (info.currPrice != 0) {

                        // 根据行情MAP没有合约的行情信息，如果有使用他来计算浮盈
                        // info.currPrice 持仓返回的现价

                        chiCangProfitCalc(info, info.currPrice);

                        LogUtil.e("使用持仓合计返回的当前价计算浮盈-----2-----contractNo = " + info.contractNo);
                        LogUtil.e(info.contractNo + "的当前价是 " + info.currPrice + " ,浮盈是 " + info.floatProfit);
                    } else if (Global.oldCloseMap.containsKey(info.contractNo)) {

                        // 使用结算值来计算浮盈

                        String oldclose = Global.oldCloseMap.get(info.contractNo);

                        if (!Utils.isEmpty(oldclose)) {
                            chiCangProfitCalc(info, Double.parseDouble(oldclose));
                        }
                        LogUtil.e("使用结算MAP计算浮盈-----2-----contractNo = " + info.contractNo);
                        LogUtil.e(info.contractNo + "的结算价是 " + oldclose + " ,浮盈是 " + info.floatProfit);
                    }
                }

                // The global lists are published only after every entry has its profit, so readers
                // never see a half-computed list.
                Global.reqholdContractList.addAll(chicangContractList);

                Global.gChiCangList.addAll(chicangList);
            }
        } catch (Exception iex) {
            iex.printStackTrace();
        }
    }

    /**
     * Rebuilds zijinList and fetches jibiInfo from the trader feed, then reruns both account
     * calculations. Nothing is recalculated when the map is empty, and exceptions are only
     * printed.
     */
    private void initZijinDate() {
        try {
            HashMap<String, AccountResponseInfo> zijinInfoMap = traderDataFeed
                    .getZijinInfoMap();
            jibiInfo = traderDataFeed.getJibiInfo();

            zijinList.clear();
            if (zijinInfoMap != null && zijinInfoMap.size() != 0) {

                synchronized (zijinInfoMap) {
                    for (AccountResponseInfo info : zijinInfoMap.values()) {

                        // Unlike contract names, a currency name is cached even when the lookup
                        // returns null, so that null is reused afterwards.
                        if (!Global.currencyCHSNameMap.containsKey(info.currencyNo)) {
                            if (dbManager != null) {
                                info.currencyName = dbManager.selectCurrenyCHSName(info.currencyNo);
                                Global.currencyCHSNameMap.put(info.currencyNo, info.currencyName);
                            }
                        } else {
                            info.currencyName = Global.currencyCHSNameMap.get(info.currencyNo);
                        }

                        zijinList.add(info);
                    }
                }

                AccountProfitCalc();
                BaseAccountProfitCalc();
            }

        } catch (Exception iex) {
            iex.printStackTrace();
        }

    }

    /**
     * While the rebuild runs, the holdings flag is false, which makes update skip market ticks.
     * Account totals are recalculated only if funds are already loaded, since AccountProfitCalc
     * needs zijinList entries.
     */
    public void notifyChiCangInfoMapChanges() {
        if (traderDataFeed != null) {
            Global.gChiCangInitIsOK = false;// 初始化持仓未完成
            initChicangDate();

            if (zijinList != null && zijinList.size() > 0) {
                AccountProfitCalc();
                BaseAccountProfitCalc();
            }

            // java.util.Observable notifies only after setChanged and then clears the changed
            // state, so each notifyObservers call here needs its own setChanged.
            setChanged();
            notifyObservers(new TraderTag(TraderTag.TRADER_TYPE_HOLD));
        }

        // The flag is set to true even when traderDataFeed is null and nothing was rebuilt.
        Global.gChiCangInitIsOK = true;// 初始化持仓已完成

        // Whichever of the two rebuilds finishes second triggers the delayed market request, once
        // both flags are true.
        if (Global.gChiCangInitIsOK && Global.gZiJinInitIsOK) {
            // 开始延时进行行情订阅
            marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }

    /**
     * Mirrors notifyChiCangInfoMapChanges for funds. It sends an ACCOUNT tag instead of HOLD and
     * does not touch the holdings.
     */
    public void notifyZiJinInfoMapChanges() {
        if (traderDataFeed != null) {
            Global.gZiJinInitIsOK = false;// 初始化资金未完成
            initZijinDate();
            setChanged();
            notifyObservers(new TraderTag(TraderTag.TRADER_TYPE_ACCOUNT));
        }

        Global.gZiJinInitIsOK = true;// 初始化资金已完成

        if (Global.gChiCangInitIsOK && Global.gZiJinInitIsOK) {
            // 开始延时进行行情订阅
            marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }

    /**
     * Handles two kinds of input: a MarketInfo tick refreshes one contract's profit and then the
     * account totals, and a TraderTag starts a full rebuild. Exceptions are printed and swallowed,
     * so a bad tick does not stop later ticks.
     */
    @Override
    public void update(Observable observable, Object data) {
        try {

            if (data instanceof MarketInfo) {

                if ((System.currentTimeMillis() - lastTime) >= Global.profitTimeInterval) {
                    lastTime = System.currentTimeMillis();
                }

                MarketInfo marketInfo = (MarketInfo) data;
                // Work is skipped when nobody listens or while either rebuild is unfinished.
                if (countObservers() > 0
                        && Global.gChiCangInitIsOK
                        && Global.gZiJinInitIsOK) {
                    // The market code is matched against contractNo, and the first match is taken.
                    // For example, with [A buy, A sale, B], a tick for A gives index 0, and info2
                    // is the A sale entry at index 1.
                    int index = containsKey(chicangList, marketInfo.code);

                    if (index != -1) {

                        OrderStatusInfo info = chicangList.get(index);
                        OrderStatusInfo info2 = null;

                        if (index + 1 < chicangList.size()) {
                            if (chicangList.get(index + 1).contractNo.equals(info.contractNo)) {
                                info2 = chicangList.get(index + 1);
                            }
                        }

                        double currPrice = Utils.isEmpty(marketInfo.currPrice) ? 0
                                : Double.parseDouble(marketInfo.currPrice);

                        // Recalculation happens only when the price has changed and is nonzero.
                        // currPrice is stored on the first entry only; info2 gets its profit
                        // recomputed, but its currPrice field is not changed.
                        if (info.currPrice != currPrice && currPrice != 0) {
                            info.currPrice = currPrice;
                            chiCangProfitCalc(info, currPrice);

                            if (info2 != null) {
                                chiCangProfitCalc(info2, currPrice);
                            }

                            LogUtil.e(info.contractNo + "的现价是 "
                                    + currPrice + " ,浮盈是 "
                                    + info.floatProfit + ",监听器个数 "
                                    + countObservers());

                            setChanged();
                            notifyObservers(new TraderTag(TraderTag.TRADER_TYPE_HOLD));

                            // Account totals are derived from every entry's current profit, so
                            // they must be recomputed after the contract entries above.
                            // BaseAccountProfitCalc then reads the per-account results.
                            AccountProfitCalc();
                            BaseAccountProfitCalc();

                            setChanged();
                            notifyObservers(new TraderTag(TraderTag.TRADER_TYPE_ACCOUNT));

                        }
                    }
                }
            } else if (data instanceof TraderTag) {
                TraderTag trtag = (TraderTag) data;

                // The two tag checks are independent; a tag that matches neither is ignored.
                if (trtag.mType == TraderTag.TRADER_TYPE_HOLDSTATUS) {
                    notifyChiCangInfoMapChanges();
                }

                if (trtag.mType == TraderTag.TRADER_TYPE_ACCOUNTLAST) {
                    notifyZiJinInfoMapChanges();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search returning the index of the first entry whose contractNo equals the argument,
     * or -1 when the list is null, empty or has no match.
     */
    private int containsKey(ArrayList<OrderStatusInfo> chicangList, String contractNo) {
        if (chicangList != null && chicangList.size() != 0) {

            for (int p = 0; p < chicangList.size(); p++) {
                OrderStatusInfo info = chicangList.get(p);

                if (info.contractNo.equals(contractNo)) {
                    return p;
                }
            }

            return -1;
        }

        return -1;
    }

    /**
     * 计算持仓中的浮动盈亏值
     */
    public OrderStatusInfo chiCangProfitCalc(OrderStatusInfo info, double currPrice) {
        // With no dbManager, which happens only when the context was null, the entry is returned
        // unchanged.
        if (dbManager != null) {

            double dotvalue = 0.0, ticksize = 0.0, unit = 0.0;
            if (productDots.containsKey(info.contractNo)) {
                ProductDot productDot = productDots.get(info.contractNo);
                dotvalue = productDot.dotValue;
                ticksize = productDot.lowerTick;
                int dotsize = productDot.dotNum;
                unit = productDot.unit;
            } else {

                List<String> dotlist = dbManager.selectDotListByContract(
                        info.contractNo, false);

                // The dot list is read as: minimum move, size per point, tick size and tick
                // length. From these, dotvalue = dotSize / minMove and unit = ticksize /
                // 10^tickLength. For example, tick size 5 and tick length 2 give unit 0.05.
                if (dotlist != null && dotlist.size() != 0) {
                    double minMove = Double.parseDouble(dotlist.get(0));// 最小变动单位
                    double dotSize = Double.parseDouble(dotlist.get(1));// 每点大小
                    ticksize = Double.parseDouble(dotlist.get(2));
                    int tickLength = Integer.parseInt(dotlist.get(3));

                    dotvalue = ArithDecimal.div(dotSize, minMove);
                    unit = ArithDecimal.div(ticksize, Math.pow(10, tickLength));

                    ProductDot productDot = new ProductDot();
                    productDot.lowerTick = ticksize;
                    productDot.dotNum = tickLength;
                    productDot.dotValue = dotvalue;
                    productDot.unit = unit;
                    productDots.put(info.contractNo, productDot);
                }
            }

            // A unit of 0 means no dot data was found. In that case no field is computed, and the
            // guard also prevents a division by zero in parseToDecimal.
            if (unit != 0) {
                currPrice = parseToDecimal(currPrice, unit);
                // 判断是否期权交易 期权分开算
                if (optionContractList
                        .contains(info.contractNo)) {// 期权交易
                    // For a sold option, the premium is +dotvalue × lots × open price and the
                    // value is −dotvalue × lots × current price. A bought option uses the opposite
                    // signs. optionProfit is their sum. This branch leaves floatProfit and
                    // marketProfit untouched.
                    if (Constants.TRADE_BUYSALE_SALE.equals(info.buySale)) {
                        double holdPrice = Double
                                .parseDouble(info.saleHoldOpenPrice);
                        double nowPrice = Double
                                .parseDouble(info.saleHoldPrice);
                        double saleHoldNumber = Double
                                .parseDouble(info.saleHoldNumber);

                        holdPrice = parseToDecimal(holdPrice, unit);
                        nowPrice = parseToDecimal(nowPrice, unit);

                        info.royalty = ArithDecimal.round(ArithDecimal.mul(
                                dotvalue, ArithDecimal.mul(saleHoldNumber,
                                        holdPrice)), 5);// 权利金
                        info.optionValue = ArithDecimal.negate(ArithDecimal
                                .round(ArithDecimal.mul(
                                        dotvalue,
                                        ArithDecimal.mul(saleHoldNumber,
                                                currPrice)), 5));// 期权价值

                        info.optionProfit = info.royalty + info.optionValue;

                    } else {// 买持
                        double holdPrice = Double
                                .parseDouble(info.buyHoldOpenPrice);
                        double nowPrice = Double.parseDouble(info.buyHoldPrice);
                        double buyHoldNumber = Double
                                .parseDouble(info.buyHoldNumber);

                        holdPrice = parseToDecimal(holdPrice, unit);
                        nowPrice = parseToDecimal(nowPrice, unit);

                        info.royalty = ArithDecimal
                                .negate(ArithDecimal
                                        .round(ArithDecimal
                                                .mul(dotvalue,
                                                        ArithDecimal
                                                                .mul(buyHoldNumber,
                                                                        holdPrice)),
                                                5));// 权利金
                        info.optionValue = ArithDecimal.round(
                                ArithDecimal.mul(
                                        dotvalue,
                                        ArithDecimal.mul(buyHoldNumber,
                                                currPrice)), 5);// 期权价值

                        info.optionProfit = info.royalty + info.optionValue;

                    }
                    LogUtil.e("info.contractNo = " + info.contractNo
                            + " info.royalty = " + info.royalty +
                            " info.optionValue " + info.optionValue +
                            " info.optionProfit " + info.optionProfit);

                } else {// 非期权交易
                    // Prices are turned into tick counts, the difference is taken, and the result
                    // is scaled back by unit. Example: bought 2 lots, dotvalue 10, unit 0.05, open
                    // 100.15 → 103, current 100.25 → 105. Then −10 × 2 × (103 − 105) = 40, and 40
                    // × 0.05 = 2.
                    if (Constants.TRADE_BUYSALE_SALE.equals(info.buySale)) {
                        double holdPrice = Double
                                .parseDouble(info.saleHoldOpenPrice);
                        double nowPrice = Double
                                .parseDouble(info.saleHoldPrice);
                        double saleHoldNumber = Double
                                .parseDouble(info.saleHoldNumber);

                        holdPrice = parseToDecimal(holdPrice, unit);
                        nowPrice = parseToDecimal(nowPrice, unit);

                        info.floatProfit = ArithDecimal
                                .round(ArithDecimal.mul(dotvalue, ArithDecimal
                                                .mul(saleHoldNumber, ArithDecimal
                                                                .sub(holdPrice,
                                                                        currPrice))), 5);
                        info.floatProfit = parseToOriginal(info.floatProfit, unit);

                        // marketProfit applies the same formula against the side's hold price
                        // field instead of the open price.
                        info.marketProfit = ArithDecimal.round(ArithDecimal.mul(dotvalue,
                                ArithDecimal.mul(saleHoldNumber, ArithDecimal.sub(nowPrice,
                                        currPrice))), 5);
                        info.marketProfit = parseToOriginal(info.marketProfit, unit);
                    } else {
                        double holdPrice = Double.parseDouble(info.buyHoldOpenPrice);
                        double nowPrice = Double.parseDouble(info.buyHoldPrice);
                        double buyHoldNumber = Double.parseDouble(info.buyHoldNumber);

                        holdPrice = parseToDecimal(holdPrice, unit);
                        nowPrice = parseToDecimal(nowPrice, unit);

                        // Negating (open − current) gives a buy position a profit when the price
                        // rises. The sale branch above gains when the price falls.
                        info.floatProfit = ArithDecimal.round(-ArithDecimal.mul(dotvalue,
                                ArithDecimal.mul(buyHoldNumber,
                                        ArithDecimal.sub(holdPrice, currPrice))), 5);
                        info.floatProfit = parseToOriginal(info.floatProfit, unit);

                        info.marketProfit = ArithDecimal.round(-ArithDecimal.mul(dotvalue,
                                ArithDecimal.mul(buyHoldNumber, ArithDecimal.sub(nowPrice,
                                        currPrice))), 5);
                        info.marketProfit = parseToOriginal(info.marketProfit, unit);
                    }
                }
            }
        }

        return info;
    }

    /**
     * Keeps the integer part and divides only the fraction by unit. With unit 0.05, 100.15 gives
     * fraction 0.15, which divides to 3, so the result is 103. A unit of exactly 1 returns the
     * price unchanged.
     */
    private double parseToDecimal(double holdPrice, double unit) {
        if (unit != 1) {// unit != 1则计算最小变动单位小数位数
            int priceInt = (int) holdPrice;
            double numUnit = ArithDecimal.sub(holdPrice, priceInt);

            numUnit = ArithDecimal.div(numUnit, unit);
            holdPrice = ArithDecimal.add(numUnit, priceInt);
        }

        return holdPrice;
    }

    /**
     * Multiplies back by unit, the inverse scale of parseToDecimal, unless unit is 1.
     */
    private double parseToOriginal(double floatProfit, double unit) {
        if (unit != 1) {
            floatProfit = ArithDecimal.mul(floatProfit, unit);
        }
        return floatProfit;
    }

    /**
     * 计算资金账户中的浮动盈亏值
     */
    private void AccountProfitCalc() {
        // Each account's totals are reset and then summed over the entries with the same
        // accountNo. Only a negative optionValue, as on a sold option, is added to Profit.
        // Example: todayAmount 1000, Profit 50, the other addends 0, margin 200 and freezenMoney
        // 30 give todayBalance 1050 and todayCanUse 820.
        for (int i = 0; i < this.zijinList.size(); i++) {
            AccountResponseInfo accountInfo = this.zijinList.get(i);
            accountInfo.Profit = 0.0;
            accountInfo.marketProfit = 0.0;
            accountInfo.optionvalue = 0.0;

            for (int j = 0; j < this.chicangList.size(); j++) {
                OrderStatusInfo info = this.chicangList.get(j);
                if (accountInfo.accountNo.equals(info.accountNo)) {
                    accountInfo.Profit += info.floatProfit;

                    if (info.optionValue < 0) {
                        accountInfo.Profit += info.optionValue;
                    }
                    accountInfo.marketProfit += info.marketProfit;
                    accountInfo.optionvalue += info.optionValue;
                }
            }

            accountInfo.todayBalance = accountInfo.todayAmount
                    + accountInfo.Profit + accountInfo.unaccountProfit
                    + accountInfo.unexpiredProfit + accountInfo.credit;
            accountInfo.todayCanUse = accountInfo.todayBalance
                    - accountInfo.margin - accountInfo.freezenMoney;
            accountInfo.balance = accountInfo.todayBalance
                    - accountInfo.FAddCapital;
        }
    }

    /**
     * 计算资金账户中的浮动盈亏值
     */
    private void BaseAccountProfitCalc() {
        // Must run after AccountProfitCalc, because it converts that method's per-account results
        // with each account's currencyRate. An empty rate counts as 0, so that account adds
        // nothing; a rate of 7 turns Profit 10 into 70. Fields such as todayAmount and margin are
        // not reset and come from the feed as they are.
        if (this.zijinList.size() != 0 && jibiInfo != null) {

            jibiInfo.Profit = 0.0;
            jibiInfo.marketProfit = 0.0;
            jibiInfo.FAddCapital = 0.0;
            jibiInfo.optionvalue = 0.0;
            double Rate = 0;

            for (int i = 0; i < this.zijinList.size(); i++) {
                AccountResponseInfo accountInfoTemp = this.zijinList.get(i);
                Rate = 0;

                if (!Utils.isEmpty(accountInfoTemp.currencyRate)) {
                    Rate = Double.parseDouble(accountInfoTemp.currencyRate);
                }

                jibiInfo.Profit += ArithDecimal.mul(accountInfoTemp.Profit, Rate);
                jibiInfo.marketProfit += ArithDecimal.mul(accountInfoTemp.marketProfit, Rate);
                jibiInfo.FAddCapital += ArithDecimal.mul(accountInfoTemp.FAddCapital, Rate);
                jibiInfo.optionvalue += ArithDecimal.mul(accountInfoTemp.optionvalue, Rate);
            }

            jibiInfo.todayBalance = jibiInfo.todayAmount
                    + jibiInfo.Profit + jibiInfo.unaccountProfit
                    + jibiInfo.unexpiredProfit + jibiInfo.credit;
            jibiInfo.todayCanUse = jibiInfo.todayBalance
                    - jibiInfo.margin - jibiInfo.freezenMoney;
            jibiInfo.balance = jibiInfo.todayBalance - jibiInfo.FAddCapital;
        }

    }

    /**
     * Returns the live list, which later rebuilds clear and refill and ticks change in place.
     */
    public ArrayList<OrderStatusInfo> getChicangList() {
        return chicangList;
    }

    /**
     * The list given here is what the next rebuild clears and fills.
     */
    public void setChicangList(ArrayList<OrderStatusInfo> chicangList) {
        this.chicangList = chicangList;
    }

    public ArrayList<AccountResponseInfo> getZijinList() {
        return zijinList;
    }

    public void setZijinList(ArrayList<AccountResponseInfo> zijinList) {
        this.zijinList = zijinList;
    }

    public AccountResponseInfo getJibiInfo() {
        return jibiInfo;
    }

    public void setJibiInfo(AccountResponseInfo jibiInfo) {
        this.jibiInfo = jibiInfo;
    }

    /**
     * Cached per-contract values; the profit formulas read dotValue and unit.
     */
    class ProductDot {
        double dotValue = 0;
        double lowerTick = 0;
        int dotNum = 0;
        double unit = 0;
    }

}
