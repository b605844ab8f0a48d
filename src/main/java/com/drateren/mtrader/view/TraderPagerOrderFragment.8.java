package com.drateren.mtrader.view;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.Constants;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.adapter.TraderOrderMyorderPointPriceAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.PointPriceEntity;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.customwidget.CustomIndicator;
import com.drateren.mtrader.customwidget.KeyContentPopupWindow;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.utils.DataCastUtil;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.SortByOrderDateTime;
import com.drateren.mtrader.utils.SortByOrderNoHold;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.TranslateUtil;
import com.drateren.mtrader.utils.Utils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Observer;

/**
 * Hosts the order area's two tabs, 0 the traditional layout and 1 the point-price list, and fills
 * that list's pending-order columns and position footer.
 */
public class TraderPagerOrderFragment extends Fragment implements Observer,
        ViewPager.OnPageChangeListener, View.OnClickListener,
        AbstractSpinerAdapter.IOnItemSelectListener,
        CustomChildViewPager.OnSingleTouchListener, View.OnTouchListener,
        TraderPagerOrderHoldFragment.TraderClosePosition,
        TraderPagerOrderEntrustFragment.TraderAutoFillOrder,
        TraderPagerOrderDealFragment.TraderAutoFillOrder,
        TraderPagerOrderGuaDanFragment.TraderAutoFillOrder {

    private CustomIndicator ci_trader_order_title_indicator; // 步骤指示条
    private TextView tv_trader_order_title_indicator_tab_raditiont;
    private TextView tv_trader_order_title_indicator_tab_point_price;
    private LinearLayout llayout_trader_order_raditiont;
    private LinearLayout llayout_trader_order_point_price;

    private TextView tv_point_price_foot_none;
    private LinearLayout llayout_point_price_foot_info1;
    private LinearLayout llayout_point_price_foot_info2;
    private TextView tv_point_price_foot_info1_buysell_direction;
    private TextView tv_point_price_foot_info1_buysell_number;
    private TextView tv_point_price_foot_info1_buysell_price;
    private TextView tv_point_price_foot_info1_buysell_profit_loss;
    private TextView tv_point_price_foot_info2_buysell_direction;
    private TextView tv_point_price_foot_info2_buysell_number;
    private TextView tv_point_price_foot_info2_buysell_price;
    private TextView tv_point_price_foot_info2_buysell_profit_loss;

    private ListView lv_point_price;
    private TraderOrderMyorderPointPriceAdapter pointPriceAdapter;
    private ArrayList<PointPriceEntity> pointPriceDataList = new ArrayList<PointPriceEntity>();
    private LinearLayout traderTextViewNumLayout;
    private LinearLayout traderTextViewPriceLayout;
    private LinearLayout traderTextViewTriggerPriceLayout;
    private LinearLayout llayout_point_price_title2_sell_value;
    private LinearLayout llayout_point_price_title2_buy_value;
    private TextView tv_point_price_title3_total_buy_order;
    private TextView tv_point_price_title3_total_sell_order;
    private KeyContentPopupWindow keyContentPopupWindow;

    private LoginResponseInfo responseInfo;
    private ContractInfo contractInfo;
    private String contractCode = "";
    private TraderDataFeed traderDataFeed;
    private ArrayList<OrderResponseInfo> mGuadanList;
    private ArrayList<OrderStatusInfo> mHoldList;

    /**
     * 重置指示条
     *
     * @param which
     */
    private void setTitleIndicatorSelect(int which) {
        ci_trader_order_title_indicator.scroll(which, 0);
        switch (which) {
            case 0:
                llayout_trader_order_raditiont.setVisibility(View.VISIBLE);
                llayout_trader_order_point_price.setVisibility(View.GONE);
                break;
            case 1:
                llayout_trader_order_raditiont.setVisibility(View.GONE);
                llayout_trader_order_point_price.setVisibility(View.VISIBLE);
                //在切换到"报价"时，进行测量listview 的高度
                ViewTreeObserver vto = lv_point_price.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The listener removes itself first, so it runs on the first layout after
                        // switching to tab 1 and not on every later layout pass.
                        lv_point_price.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // The height is read only while the global is still 0. Before layout
                        // getHeight() returns 0, which is why this waits for the layout callback.
                        // Once stored in preferences, later switches reuse it and the adapter is
                        // not set again here.
                        if (Global.gPointPriceListViewHeight == 0) {
                            Global.gPointPriceListViewHeight = lv_point_price.getHeight();
                            SharedPrefsUtil.putValue("point_price_list_view_height_tag",
                                    Global.gPointPriceListViewHeight);
                            setPointPriceListViewAdapter();
                        }
                    }
                });
                break;
        }
        // Every tab switch clears the selected state of the input layouts and closes the key
        // popup. The null checks allow calls before those views are bound.
        if (traderTextViewNumLayout != null) {
            traderTextViewNumLayout.setSelected(false);
        }
        if (traderTextViewPriceLayout != null) {
            traderTextViewPriceLayout.setSelected(false);
        }
        if (traderTextViewTriggerPriceLayout != null) {
            traderTextViewTriggerPriceLayout.setSelected(false);
        }
        if (llayout_point_price_title2_sell_value != null) {
            llayout_point_price_title2_sell_value.setSelected(false);
        }
        if (llayout_point_price_title2_buy_value != null) {
            llayout_point_price_title2_buy_value.setSelected(false);
        }
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }
    }

    /**
     * 设置当前指示条上的文本颜色
     *
     * @param which
     */
    private void setTitleIndicatorSelectColor(int which) {
        //先全部置为默认色，然后再根据位置直操作选中的文本颜色
        tv_trader_order_title_indicator_tab_raditiont.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
        // Both tabs are reset to the theme colour first, so any value other than 0 or 1 leaves
        // neither tab highlighted.
        tv_trader_order_title_indicator_tab_point_price.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
        switch (which) {
            case 0:
                tv_trader_order_title_indicator_tab_raditiont.setTextColor(getResources().getColor(R.color.indicator));
                break;
            case 1:
                tv_trader_order_title_indicator_tab_point_price.setTextColor(getResources().getColor(R.color.indicator));
                break;
        }
    }

    /**
     * 更新"挂单"
     */
    private void updateOrderGua(ArrayList<OrderResponseInfo> mguadanLists) {

        if (tv_point_price_title3_total_buy_order == null ||
                tv_point_price_title3_total_sell_order == null) {
            return;
        }
        //如果是传统功能，不更新,容错
        if (Global.gInTraditionOrPointPrice == 0) {
            return;
        }
        //容错
        if (mguadanLists == null) {
            return;
        }
        //筛选商品
        ArrayList<OrderResponseInfo> guaDanLists = filterOrderByName(mguadanLists);
        // If no pending order belongs to the current contract, every row and both totals are
        // blanked before the adapter refreshes.
        if (guaDanLists.isEmpty()) {
            //重置报价协议中buyOrders 和 sellOrders
            for (int i = 0; i < pointPriceDataList.size(); i++) {
                PointPriceEntity pointPriceEntity = pointPriceDataList.get(i);
                pointPriceEntity.setBuyOrders("");
                pointPriceEntity.setSellOrders("");
            }
            tv_point_price_title3_total_buy_order.setText("");
            tv_point_price_title3_total_sell_order.setText("");
            if (pointPriceAdapter != null) {
                pointPriceAdapter.notifyDataSetChanged();
            }
            return;
        }

        //如果是LME，报价内没有挂单
        if (contractInfo.getExchangeNo().equals("LME")) {
            // This branch expects contractInfo to be set. Only the totals are cleared, and the row
            // columns keep whatever they held before.
            tv_point_price_title3_total_buy_order.setText(null);
            tv_point_price_title3_total_sell_order.setText(null);
            return;
        }

        //计算总的买单和总的卖单
        int[] orderBuySell = buySellGuaDanTotal(guaDanLists);
        if (orderBuySell[0] == 0) {
            // A zero total is shown blank instead of "0".
            tv_point_price_title3_total_buy_order.setText("");
        } else {
            tv_point_price_title3_total_buy_order.setText(orderBuySell[0] + "");
        }
        if (orderBuySell[1] == 0) {
            tv_point_price_title3_total_sell_order.setText("");
        } else {
            tv_point_price_title3_total_sell_order.setText(orderBuySell[1] + "");
        }
        //合并相同的单子
        ArrayList<OrderResponseInfo> orderResponseInfos = mergeNumberByPrice(guaDanLists);
        //接着更新协议里的
        for (int i = 0; i < pointPriceDataList.size(); i++) {
            PointPriceEntity pointPriceEntity = pointPriceDataList.get(i);
            String pointPrice = pointPriceEntity.getPrice();
            // Each row is cleared before matching, so rows with no matching order end up blank.
            pointPriceEntity.setBuyOrders("");
            pointPriceEntity.setSellOrders("");
            //容错
            if (Utils.isEmpty(pointPrice)) {
                continue;
            }
            for (int j = 0; j < orderResponseInfos.size(); j++) {
                OrderResponseInfo orderResponseInfo = orderResponseInfos.get(j);
                // Prices are compared as text, containing either way, so an order at "9.2" matches
                // a row priced "9.20".
                String orderPrice = orderResponseInfo.orderPrice;
                //容错
                if (Utils.isEmpty(orderPrice)) {
                    continue;
                }
                //注意包含关系，例如orderPrice = 9.2, pointprice = 9.20
                if (pointPrice.contains(orderPrice) || orderPrice.contains(pointPrice)) {
                    // Only "1" counts as buy, and anything else goes to the sell column. A row
                    // shows the open quantity, for example 5 ordered minus 2 filled gives 3. If
                    // several merged entries match one row, the last match wins because the value
                    // is set, not added.
                    if ("1".equals(orderResponseInfo.buySale)) {
                        pointPriceEntity.setBuyOrders((DataCastUtil.stringToInt(orderResponseInfo.orderNumber) -
                                DataCastUtil.stringToInt(orderResponseInfo.filledNumber)) + "");
                    } else {
                        pointPriceEntity.setSellOrders((DataCastUtil.stringToInt(orderResponseInfo.orderNumber) -
                                DataCastUtil.stringToInt(orderResponseInfo.filledNumber)) + "");
                    }
                }
            }
        }
        //更新
        if (pointPriceAdapter != null) {
            pointPriceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据报价进行合并
     *
     * @return
     */
    private ArrayList<OrderResponseInfo> mergeNumberByPrice(ArrayList<OrderResponseInfo> filerGuaDanLists) {
        // Returns null on an empty list. The only caller here has already returned on an empty
        // list.
        if (filerGuaDanLists.isEmpty()) {
            return null;
        }
        ArrayList<OrderResponseInfo> mergeResonseInfos = new ArrayList<OrderResponseInfo>();

        for (int i = 0; i < filerGuaDanLists.size(); i++) {
            OrderResponseInfo orderResponseInfo = filerGuaDanLists.get(i);
            //是否包含元素
            if (mergeResonseInfos.contains(orderResponseInfo)) {
                // Both contains() and this loop rely on OrderResponseInfo.equals to decide which
                // entries merge. Since a match is never added twice, at most one entry is summed
                // into.
                for (int j = 0; j < mergeResonseInfos.size(); j++) {
                    OrderResponseInfo mergeInfo = mergeResonseInfos.get(j);
                    if (mergeInfo.equals(orderResponseInfo)) {
                        //合并orderNumber, filledNumber
                        mergeInfo.orderNumber = DataCastUtil.stringToInt(mergeInfo.orderNumber) + DataCastUtil.stringToInt(orderResponseInfo.orderNumber) + "";
                        // Counts are summed as ints and stored back as strings, for example "3"
                        // and "2" become "5".
                        mergeInfo.filledNumber = DataCastUtil.stringToInt(mergeInfo.filledNumber) + DataCastUtil.stringToInt(orderResponseInfo.filledNumber) + "";
                    }
                }
            } else {
                try {
                    // A deep copy is added so that summing does not change the entries held in the
                    // caller's list. If copying throws, that order is left out of the merge.
                    mergeResonseInfos.add((OrderResponseInfo) orderResponseInfo.deepCopy());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mergeResonseInfos;
    }

    /**
     * Returns null when there is no feed. Otherwise the feed's list is sorted in place by date
     * time and mirrored into mGuadanList, which must already exist.
     */
    private ArrayList<OrderResponseInfo> loadGuadanList() {
        if (traderDataFeed == null) {
            return null;
        }
        ArrayList<OrderResponseInfo> guadanInfoList = traderDataFeed.getGuadanInfoList();
        Collections.sort(guadanInfoList, new SortByOrderDateTime());
        mGuadanList.clear();
        mGuadanList.addAll(guadanInfoList);
        return guadanInfoList;
    }

    /**
     * 计算买单与卖单总和
     *
     * @param mguadanList
     * @return int[2]表示总买单（index = 0） ，总卖单（index = 1）
     */
    private int[] buySellGuaDanTotal(ArrayList<OrderResponseInfo> mguadanList) {
        // Index 0 holds the open buy quantity and index 1 the open sell quantity.
        int[] sumTotal = new int[2];
        sumTotal[0] = 0;
        sumTotal[1] = 0;

        for (int i = 0; i < mguadanList.size(); i++) {
            OrderResponseInfo responseInfo = mguadanList.get(i);
            // Assumes buySale is non-null. Any value other than "1" is counted as a sell.
            if (responseInfo.buySale.equals("1")) {
                //买单
                sumTotal[0] += (DataCastUtil.stringToInt(responseInfo.orderNumber) - DataCastUtil.stringToInt(responseInfo.filledNumber));
            } else {
                //卖单
                sumTotal[1] += (DataCastUtil.stringToInt(responseInfo.orderNumber) - DataCastUtil.stringToInt(responseInfo.filledNumber));
            }
        }

        return sumTotal;
    }

    /**
     * 筛选挂单信息
     *
     * @param mguadanList
     * @return
     */
    private ArrayList<OrderResponseInfo> filterOrderByName(ArrayList<OrderResponseInfo> mguadanList) {
        // Keeps only orders whose code equals the global order contract's number. If that contract
        // is null the result is empty. An exception ends filtering and returns what was collected
        // up to that point.
        ArrayList<OrderResponseInfo> filterGuaDanList = new ArrayList<OrderResponseInfo>();
        try {
            for (int i = 0; i < mguadanList.size(); i++) {
                OrderResponseInfo guadanInfo = mguadanList.get(i);
                // guadanInfo.code == ContractNo
                if (Global.gContractInfoForOrder == null
                        || guadanInfo == null) {
                    continue;
                }
                if (guadanInfo.code.equals(Global.gContractInfoForOrder.getContractNo())) {
                    filterGuaDanList.add(guadanInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterGuaDanList;
    }

    /**
     * Returns null when there is no feed, no floating-profit data, or on any exception. On success
     * the feed's list is sorted in place and copied into mHoldList.
     */
    private ArrayList<OrderStatusInfo> loadChicangList() {
        try {
            if (traderDataFeed == null) {
                return null;
            }
            if (traderDataFeed.getFloatingProfit() == null) {
                return null;
            }
            ArrayList<OrderStatusInfo> chicangList = traderDataFeed.getFloatingProfit().getChicangList();
            Collections.sort(chicangList, new SortByOrderNoHold());
            mHoldList.clear();
            mHoldList.addAll(chicangList);
            return chicangList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 更新持仓,在报价中进行更新持仓
     *
     * @param mergelistInfos
     */
    private void updateChiCang(OrderStatusInfo[] mergelistInfos) {

        // 容错
        if (tv_point_price_foot_none == null) {
            return;
        }

        // 默认显示为无持仓
        tv_point_price_foot_none.setVisibility(View.VISIBLE);
        // All fields are cleared and both rows hidden before the null check, so a null array
        // leaves the footer showing "no position".
        tv_point_price_foot_info1_buysell_direction.setText("");
        tv_point_price_foot_info1_buysell_number.setText("");
        tv_point_price_foot_info1_buysell_price.setText("");
        tv_point_price_foot_info1_buysell_profit_loss.setText("");
        tv_point_price_foot_info2_buysell_direction.setText("");
        tv_point_price_foot_info2_buysell_number.setText("");
        tv_point_price_foot_info2_buysell_price.setText("");
        tv_point_price_foot_info2_buysell_profit_loss.setText("");
        llayout_point_price_foot_info1.setVisibility(View.GONE);
        llayout_point_price_foot_info2.setVisibility(View.GONE);

        // 容错
        if (mergelistInfos == null) {
            return;
        }

        // A non-null array must have at least two slots. Slot 0 must be filled, and slot 1 may be
        // null.
        tv_point_price_foot_none.setVisibility(View.GONE);
        llayout_point_price_foot_info1.setVisibility(View.VISIBLE);

        // When the contract has no tick length entry, -1 is passed to the pattern builder together
        // with 2.
        int tickLength = Global.tickLengthhashMap.get(mergelistInfos[0].contractNo) == null ? -1
                : Global.tickLengthhashMap.get(mergelistInfos[0].contractNo);
        String format = Utils.dataFormatPattern(tickLength, 2);
        // 买卖
        if (Constants.TRADE_BUYSALE_BUY.equals(mergelistInfos[0].buySale)) {
            tv_point_price_foot_info1_buysell_direction
                    .setTextColor(Global.gMarketPriceRise);
        } else {
            tv_point_price_foot_info1_buysell_direction
                    .setTextColor(Global.gMarketPriceFall);
        }
        tv_point_price_foot_info1_buysell_direction
                .setText(TranslateUtil
                        .getBuySell(mergelistInfos[0].buySale));

        // 手数/价格
        if (Constants.TRADE_BUYSALE_BUY
                .equals(mergelistInfos[0].buySale)) {
            tv_point_price_foot_info1_buysell_number
                    .setText(mergelistInfos[0].buyHoldNumber);
            tv_point_price_foot_info1_buysell_price
                    .setText(Utils.dataFormat(format,
                            mergelistInfos[0].buyHoldOpenPrice));
        } else {
            tv_point_price_foot_info1_buysell_number
                    .setText(mergelistInfos[0].saleHoldNumber);
            tv_point_price_foot_info1_buysell_price
                    .setText(Utils.dataFormat(format,
                            mergelistInfos[0].saleHoldOpenPrice));
        }
        // 浮动盈亏
        // 默认为系统色
        tv_point_price_foot_info1_buysell_profit_loss
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        // The profit colour is the rise colour when positive and the fall colour when negative.
        // Exactly zero keeps the theme's base text colour.
        if (mergelistInfos[0].floatProfit > 0) {
            // 盈利
            tv_point_price_foot_info1_buysell_profit_loss
                    .setTextColor(Global.gMarketPriceRise);
        } else if (mergelistInfos[0].floatProfit < 0) {
            // 亏损
            tv_point_price_foot_info1_buysell_profit_loss
                    .setTextColor(Global.gMarketPriceFall);
        }
        // Profit is always shown with four decimals, whatever the contract's tick length.
        tv_point_price_foot_info1_buysell_profit_loss
                .setText(Utils.dataFormat("0.0000", mergelistInfos[0].floatProfit + ""));
        // 第二条持仓
        if (mergelistInfos[1] != null) {
            // The second row is shown only when slot 1 holds a position.
            llayout_point_price_foot_info2.setVisibility(View.VISIBLE);
            // 买卖
            if (Constants.TRADE_BUYSALE_BUY.equals(mergelistInfos[1].buySale)) {
                tv_point_price_foot_info2_buysell_direction
                        .setTextColor(Global.gMarketPriceRise);
            } else {
                tv_point_price_foot_info2_buysell_direction
                        .setTextColor(Global.gMarketPriceFall);
            }
            tv_point_price_foot_info2_buysell_direction
                    .setText(TranslateUtil
                            .getBuySell(mergelistInfos[1].buySale));
            // 手数/价格
            if (Constants.TRADE_BUYSALE_BUY
                    .equals(mergelistInfos[1].buySale)) {
                tv_point_price_foot_info2_buysell_number
                        .setText(mergelistInfos[1].buyHoldNumber);
                tv_point_price_foot_info2_buysell_price
                        .setText(Utils.dataFormat(format,
                                mergelistInfos[1].buyHoldOpenPrice));
            } else {
                tv_point_price_foot_info2_buysell_number
                        .setText(mergelistInfos[1].saleHoldNumber);
                tv_point_price_foot_info2_buysell_price
                        .setText(Utils.dataFormat(format,
                                mergelistInfos[1].saleHoldOpenPrice));
            }
            // 浮动盈亏
            // 默认为系统色
            tv_point_price_foot_info2_buysell_profit_loss
                    .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            if (mergelistInfos[1].floatProfit > 0) {
                // 盈利
                tv_point_price_foot_info2_buysell_profit_loss
                        .setTextColor(Global.gMarketPriceRise);
            } else if (mergelistInfos[1].floatProfit < 0) {
                // 亏损
                tv_point_price_foot_info2_buysell_profit_loss
                        .setTextColor(Global.gMarketPriceFall);
            }
            tv_point_price_foot_info2_buysell_profit_loss
                    .setText(Utils.dataFormat("0.0000", mergelistInfos[1].floatProfit + ""));
        }

    }

    /**
     * 在chicang list中寻找需要显示的合约，并返回
     *
     * @param mergelistInfos
     * @param command
     * @return
     */
    private OrderStatusInfo[] findNeedShowOrderStatus(ArrayList<OrderStatusInfo[]> mergelistInfos, int command) {
        // Commands: 0 returns the entry for contractCode, 1 the previous entry, and 2 the next
        // one. Any other value returns null, as does a null or empty list.
        if (mergelistInfos == null || mergelistInfos.isEmpty()) {
            return null;
        }
        if (command == 0) {
            // Matching uses contractCode, but a null contractInfo still makes command 0 return
            // null.
            if (contractInfo != null) {
                OrderStatusInfo[] needInfo = null;
                for (OrderStatusInfo[] infos : mergelistInfos) {
                    // Assumes slot 0 of every entry and its contractNo are non-null.
                    if (infos[0].contractNo.equals(contractCode)) {
                        needInfo = infos;
                        return needInfo;
                    }
                }
                return null;
            }
            return null;
        } else if (command == 1) {
            int listSize = mergelistInfos.size();
            OrderStatusInfo[] seekOrderStatusInfo = null;
            for (int i = 0; i < listSize; i++) {
                OrderStatusInfo[] orderStatusInfoss = mergelistInfos.get(i);
                if (orderStatusInfoss[0].contractNo.equals(contractCode)) {
                    //第一位，应该继续往上走
                    if (i == 0) {
                        seekOrderStatusInfo = mergelistInfos.get(listSize - 1);
                    } else {
                        seekOrderStatusInfo = mergelistInfos.get(i - 1);
                    }
                    return seekOrderStatusInfo;
                }
            }
            // If contractCode is not in the list, moving back starts from the last entry.
            return mergelistInfos.get(listSize - 1);
        } else if (command == 2) {
            int listSize = mergelistInfos.size();
            OrderStatusInfo[] seekOrderStatusInfo = null;
            for (int i = 0; i < listSize; i++) {
                OrderStatusInfo[] orderStatusInfoss = mergelistInfos.get(i);
                if (orderStatusInfoss[0].contractNo.equals(contractCode)) {
                    //如果是最后一位，需要继续往下走
                    if (i == (listSize - 1)) {
                        seekOrderStatusInfo = mergelistInfos.get(0);
                    } else {
                        seekOrderStatusInfo = mergelistInfos.get(i + 1);
                    }
                    return seekOrderStatusInfo;
                }
            }
            // If contractCode is not in the list, moving forward starts from the first entry.
            return mergelistInfos.get(0);
        }
        return null;
    }
}
