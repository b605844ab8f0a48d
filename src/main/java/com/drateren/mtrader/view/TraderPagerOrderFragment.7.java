package com.drateren.mtrader.view;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.mtrader.adapter.TraderOrderMyorderPointPriceAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.bean.PointPriceEntity;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.trader.TraderOrder;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;
import java.util.ArrayList;
import java.util.Observer;

/**
 * This fragment shows the current price, five-level buy and sell depth and a point-price list for
 * the selected contract. It also receives close-position and auto-fill callbacks from the hold,
 * entrust, deal and working-order fragments.
 */
public class TraderPagerOrderFragment extends Fragment implements Observer, ViewPager.OnPageChangeListener,
        View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener,CustomChildViewPager.OnSingleTouchListener,
        View.OnTouchListener, TraderPagerOrderHoldFragment.TraderClosePosition,
        TraderPagerOrderEntrustFragment.TraderAutoFillOrder, TraderPagerOrderDealFragment.TraderAutoFillOrder,
        TraderPagerOrderGuaDanFragment.TraderAutoFillOrder {

    private ContractInfo contractInfo;
    private TextView tv_trader_currprice;
    private TextView tv_trader_buyNum1,tv_trader_buyprice1,tv_trader_buyNum2,tv_trader_buyprice2,tv_trader_buyNum3,
            tv_trader_buyprice3,tv_trader_buyNum4,tv_trader_buyprice4,tv_trader_buyNum5,tv_trader_buyprice5;
    private TextView tv_trader_saleNum1,tv_trader_saleprice1,tv_trader_saleNum2,tv_trader_saleprice2,tv_trader_saleNum3,
            tv_trader_saleprice3,tv_trader_saleNum4,tv_trader_saleprice4,tv_trader_saleNum5,tv_trader_saleprice5;
    /**
     * The size is replaced by Global.gPointPriceBuyValue on each press, and the value taken at
     * touch-down is the one used on release.
     */
    private int buyValue = 1;
    private int sellValue = 1;;
    private ListView lv_point_price;
    private ArrayList<PointPriceEntity> pointPriceDataList = new ArrayList<PointPriceEntity>();
    private TraderOrderMyorderPointPriceAdapter pointPriceAdapter;
    private ArrayList<OrderResponseInfo> mGuadanList;
    private TraderOrder mTraderOrder;
    private boolean hasinorderfm = false;
    private MarketContract mMarketInfo;//市场行情信息
    /**
     * This defaults to true. When false, setViewData still shows the current price but clears the
     * depth levels.
     */
    private boolean isCanShowMarketInfo = true;//是否可以展示五档行情

    /**
     * This copies contract precision onto mi and writes the quote into whichever views exist. A
     * null mi clears everything to "--".
     */
    public void setViewData(MarketContract mi) {
        if (mi == null) {
            // With no quote, the current price and all five depth levels show "--".
            if(tv_trader_currprice != null){
                tv_trader_currprice.setText("--");
            }
            clearViewData();
            return;
        } else {
            try {
                //处理价格格式
                mi.FDotNum = contractInfo.getFDotNum();
                mi.FLowerTick = contractInfo.getFLowerTick();

                if(tv_trader_currprice != null){
                    // An empty price string shows "--" instead of being formatted.
                    tv_trader_currprice.setText(mi.currPrice.equals("")?"--": ArithDecimal.formatDouNum(mi.currPrice, Integer.valueOf(mi.FDotNum)));
                }
                //判断是否有权限看五档行情
                if(!isCanShowMarketInfo){
                    // The current price was already written above. When depth is not permitted,
                    // only the five levels are cleared and the last price stays visible.
                    clearViewData();
                    return;
                } else{
                    //五档行情买
                    if(tv_trader_buyNum1 != null){
                        tv_trader_buyNum1.setText(mi.buyNumber.equals("")?"--":mi.buyNumber);
                    }
                    if(tv_trader_buyprice1 != null) {
                        tv_trader_buyprice1.setText(mi.buyPrice.equals("")?"--": ArithDecimal.formatDouNum(mi.buyPrice, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_buyNum2 != null){
                        tv_trader_buyNum2.setText(mi.buyNumber2.equals("")?"--":mi.buyNumber2);
                    }
                    if(tv_trader_buyprice2 != null) {
                        tv_trader_buyprice2.setText(mi.buyPrice2.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice2, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_buyNum3 != null){
                        tv_trader_buyNum3.setText(mi.buyNumber3.equals("")?"--":mi.buyNumber3);
                    }
                    if(tv_trader_buyprice3 != null) {
                        tv_trader_buyprice3.setText(mi.buyPrice3.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice3, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_buyNum4 != null){
                        tv_trader_buyNum4.setText(mi.buyNumber4.equals("")?"--":mi.buyNumber4);
                    }
                    if(tv_trader_buyprice4 != null) {
                        tv_trader_buyprice4.setText(mi.buyPrice4.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice4, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_buyNum5 != null){
                        tv_trader_buyNum5.setText(mi.buyNumber5.equals("")?"--":mi.buyNumber5);
                    }
                    if(tv_trader_buyprice5 != null) {
                        tv_trader_buyprice5.setText(mi.buyPrice5.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice5, Integer.valueOf(mi.FDotNum)));
                    }
                    //五档行情卖
                    if(tv_trader_saleNum1 != null){
                        tv_trader_saleNum1.setText(mi.saleNumber.equals("")?"--":mi.saleNumber);
                    }
                    if(tv_trader_saleprice1 != null) {
                        tv_trader_saleprice1.setText(mi.salePrice.equals("")?"--": ArithDecimal.formatDouNum(mi.salePrice, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_saleNum2 != null){
                        tv_trader_saleNum2.setText(mi.saleNumber2.equals("")?"--":mi.saleNumber2);
                    }
                    if(tv_trader_saleprice2 != null) {
                        tv_trader_saleprice2.setText(mi.salePrice2.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice2, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_saleNum3 != null){
                        tv_trader_saleNum3.setText(mi.saleNumber3.equals("")?"--":mi.saleNumber3);
                    }
                    if(tv_trader_saleprice3 != null) {
                        tv_trader_saleprice3.setText(mi.salePrice3.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice3, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_saleNum4 != null){
                        tv_trader_saleNum4.setText(mi.saleNumber4.equals("")?"--":mi.saleNumber4);
                    }
                    if(tv_trader_saleprice4 != null) {
                        tv_trader_saleprice4.setText(mi.salePrice4.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice4, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_saleNum5 != null){
                        tv_trader_saleNum5.setText(mi.saleNumber5.equals("")?"--":mi.saleNumber5);
                    }
                    if(tv_trader_saleprice5 != null) {
                        tv_trader_saleprice5.setText(mi.salePrice5.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice5, Integer.valueOf(mi.FDotNum)));
                    }
                }
            } catch (Exception e) {
                // Any exception ends the update silently. This includes a null contractInfo, a
                // non-numeric FDotNum or a null price field. Views already written keep the new
                // values and the rest keep the old ones, so one update can show mixed data.
                return;
            }
        }
    }

    /**
     * 清空行情数据
     */
    private void clearViewData(){
        // The views may not be bound yet, so each one is checked before writing. The current price
        // is not touched here, so callers set it themselves.
        if (tv_trader_buyprice1 != null) {
            tv_trader_buyprice1.setText("--");
        }
        if (tv_trader_buyNum1 != null) {
            tv_trader_buyNum1.setText("--");
        }
        if (tv_trader_buyprice2 != null) {
            tv_trader_buyprice2.setText("--");
        }
        if (tv_trader_buyNum2 != null) {
            tv_trader_buyNum2.setText("--");
        }
        if (tv_trader_buyprice3 != null) {
            tv_trader_buyprice3.setText("--");
        }
        if (tv_trader_buyNum3 != null) {
            tv_trader_buyNum3.setText("--");
        }
        if (tv_trader_buyprice4 != null) {
            tv_trader_buyprice4.setText("--");
        }
        if (tv_trader_buyNum4 != null) {
            tv_trader_buyNum4.setText("--");
        }
        if (tv_trader_buyprice5 != null) {
            tv_trader_buyprice5.setText("--");
        }
        if (tv_trader_buyNum5 != null) {
            tv_trader_buyNum5.setText("--");
        }
        if (tv_trader_saleprice1 != null) {
            tv_trader_saleprice1.setText("--");
        }
        if (tv_trader_saleNum1 != null) {
            tv_trader_saleNum1.setText("--");
        }
        if (tv_trader_saleprice2 != null) {
            tv_trader_saleprice2.setText("--");
        }
        if (tv_trader_saleNum2 != null) {
            tv_trader_saleNum2.setText("--");
        }
        if (tv_trader_saleprice3 != null) {
            tv_trader_saleprice3.setText("--");
        }
        if (tv_trader_saleNum3 != null) {
            tv_trader_saleNum3.setText("--");
        }
        if (tv_trader_saleprice4 != null) {
            tv_trader_saleprice4.setText("--");
        }
        if (tv_trader_saleNum4 != null) {
            tv_trader_saleNum4.setText("--");
        }
        if (tv_trader_saleprice5 != null) {
            tv_trader_saleprice5.setText("--");
        }
        if (tv_trader_saleNum5 != null) {
            tv_trader_saleNum5.setText("--");
        }
    }

    /**
     * This only stores the flag.
     */
    public void setHasInOrderfm(boolean value) {
        hasinorderfm = value;
    }

    /**
     * @描述 设置点价列表fm
     */
    private void setPointPriceListViewAdapter() {
        // The adapter is built only once the list height is known. While
        // Global.gPointPriceListViewHeight is 0, nothing is attached, and the height passed to the
        // adapter is 10 less than the stored value.
        if (Global.gPointPriceListViewHeight != 0) {
            pointPriceAdapter = new TraderOrderMyorderPointPriceAdapter<PointPriceEntity>(getActivity(), pointPriceDataList, Global.gPointPriceListViewHeight -10) {
                @Override
                public void bindItemView(final PointPriceEntity data,final ViewHodler viewHodler) {
                    // List rows are recycled, so each bind first clears the texts, colour and all
                    // four touch listeners. Without this, a reused row would keep the previous
                    // row's values and listeners, and an LME row would still place or cancel
                    // orders.
                    viewHodler.tv_point_price_list_item_buy_order.setOnTouchListener(null);
                    viewHodler.tv_point_price_list_item_buy_quantity.setOnTouchListener(null);
                    viewHodler.tv_point_price_list_item_sell_order.setOnTouchListener(null);
                    viewHodler.tv_point_price_list_item_sell_quantity.setOnTouchListener(null);
                    viewHodler.tv_point_price_list_item_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
                    viewHodler.tv_point_price_list_item_buy_order.setText("");
                    viewHodler.tv_point_price_list_item_buy_quantity.setText("");
                    viewHodler.tv_point_price_list_item_price.setText("--");
                    viewHodler.tv_point_price_list_item_sell_order.setText("");
                    viewHodler.tv_point_price_list_item_sell_quantity.setText("");
                    //LME交易所不显示点价
                    if (!contractInfo.getExchangeNo().equals("LME")) {
                        viewHodler.tv_point_price_list_item_buy_order.setText(data.getBuyOrders());
                        viewHodler.tv_point_price_list_item_buy_quantity.setText(data.getBuyAmount());
                        viewHodler.tv_point_price_list_item_price.setText(data.getPrice());
                        viewHodler.tv_point_price_list_item_sell_order.setText(data.getSellOrders());
                        viewHodler.tv_point_price_list_item_sell_quantity.setText(data.getSellAmout());
                        // This is an exact string comparison. The current price and the row price
                        // must use the same text format for the highlight to appear, because
                        // "3500.0" and "3500" do not match.
                        if (mMarketInfo != null && mMarketInfo.currPrice.equals(data.getPrice())) {
                            viewHodler.tv_point_price_list_item_price.setTextColor(0xFFEA3D5B);
                        }
                        viewHodler.tv_point_price_list_item_buy_quantity.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    // The order size is read from Global on every press, so a
                                    // changed setting applies from the next touch. A size of 0
                                    // shows a toast and leaves the cell text as it was.
                                    buyValue = Global.gPointPriceBuyValue;
                                    if (buyValue == 0) {
                                        ToastUtil.showShort(StringUtils.getString(R.string.set_bid_size));
                                        return false;
                                    } else {
                                        // While the finger is down, the cell shows the buy label,
                                        // the size and the size label. For example, a size of 3
                                        // gives R.string.buy + "3" + R.string.size. CANCEL and UP
                                        // restore the row's amount, with null shown as "".
                                        viewHodler.tv_point_price_list_item_buy_quantity.setText(StringUtils.getString(R.string.buy) + buyValue + StringUtils.getString(R.string.size));
                                    }
                                } else {
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                        viewHodler.tv_point_price_list_item_buy_quantity.setText(data.getBuyAmount() == null ? "" : data.getBuyAmount());
                                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        viewHodler.tv_point_price_list_item_buy_quantity.setText(data.getBuyAmount() == null ? "" : data.getBuyAmount());
                                        // Rows with no price, an empty price or the "--"
                                        // placeholder send no order. The UP event then only
                                        // restores the cell text.
                                        if (data.getPrice() == null || data.getPrice().equals("") || data.getPrice().equals("--")) {//如果不是点盘口，直接return
                                            return false;
                                        } else {
                                            // The buy column passes "1" and the sell column below
                                            // passes "2", together with the row's price and the
                                            // size taken at touch-down.
                                            mTraderOrder.traderOrderingCheck(data.getPrice(), 1, "1", buyValue + "", 1, true);
                                        }
                                    }
                                }
                                // Returning false leaves the event to the view's own touch
                                // handling.
                                return false;
                            }
                        });
                        viewHodler.tv_point_price_list_item_sell_quantity.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    sellValue = Global.gPointPriceSellValue;
                                    if (sellValue == 0) {
                                        ToastUtil.showShort(StringUtils.getString(R.string.set_ask_size));
                                        return false;
                                    } else {
                                        viewHodler.tv_point_price_list_item_sell_quantity.setText(StringUtils.getString(R.string.sell) + sellValue + StringUtils.getString(R.string.size));
                                    }
                                } else {
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                        viewHodler.tv_point_price_list_item_sell_quantity.setText(data.getSellAmout() == null ? "" : data.getSellAmout());
                                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        viewHodler.tv_point_price_list_item_sell_quantity.setText(data.getSellAmout() == null ? "" : data.getSellAmout());
                                        if (data.getPrice() == null || data.getPrice().equals("") || data.getPrice().equals("--")) {//如果不是点盘口，直接return
                                            return false;
                                        } else {
                                            mTraderOrder.traderOrderingCheck(data.getPrice(), 1, "2", sellValue + "", 1, true);
                                        }
                                    }
                                }
                                return false;
                            }
                        });
                        viewHodler.tv_point_price_list_item_buy_order.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // In the order-count columns, DOWN and CANCEL do nothing and only
                                // UP can cancel orders.
                                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                                } else {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        //如果是点盘口，那么才进行下面的操作
                                        if (data.getPrice() == null || data.getPrice().equals("")) {
                                            return false;
                                        }
                                        if (data.getBuyOrders() == null || data.getBuyOrders().equals("")) {
                                            return false;
                                        }
                                        // A cancel is attempted only when the row has a price and
                                        // an order count, the working-order list is non-empty and
                                        // filterOrderByName returns at least one order.
                                        if (mGuadanList == null || mGuadanList.isEmpty()) {
                                            return false;
                                        }
                                        ArrayList<OrderResponseInfo> list = filterOrderByName(mGuadanList);
                                        if (list.isEmpty()) {
                                            return false;
                                        }
                                        //点击盘口挂单
                                        mTraderOrder.traderCancelOrderCheck(list, "1", data.getPrice(), true);
                                    }
                                }
                                return false;
                            }
                        });
                        viewHodler.tv_point_price_list_item_sell_order.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                                } else {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        //如果是点盘口，那么才进行下面的操作
                                        if (data.getPrice() == null || data.getPrice().equals("")) {
                                            return false;
                                        }
                                        if (data.getSellOrders() == null || data.getSellOrders().equals("")) {
                                            return false;
                                        }
                                        if (mGuadanList == null || mGuadanList.isEmpty()) {
                                            return false;
                                        }
                                        ArrayList<OrderResponseInfo> list = filterOrderByName(mGuadanList);
                                        if (list.isEmpty()) {
                                            return false;
                                        }
                                        mTraderOrder.traderCancelOrderCheck(list, "2", data.getPrice(), true);
                                    }
                                }
                                return false;
                            }
                        });
                    }
            }
        };
            // Each call replaces any earlier adapter. The list still binds pointPriceDataList, the
            // same list object this fragment holds.
            lv_point_price.setAdapter(pointPriceAdapter);
        }
    }


}
