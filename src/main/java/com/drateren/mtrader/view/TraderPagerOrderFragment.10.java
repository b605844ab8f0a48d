package com.drateren.mtrader.view;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.Utils;
import java.util.ArrayList;
import java.util.Observer;

public class TraderPagerOrderFragment extends Fragment implements Observer, ViewPager.OnPageChangeListener,
        View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, CustomChildViewPager.OnSingleTouchListener,
        View.OnTouchListener, TraderPagerOrderHoldFragment.TraderClosePosition, TraderPagerOrderEntrustFragment.TraderAutoFillOrder, TraderPagerOrderDealFragment.TraderAutoFillOrder, TraderPagerOrderGuaDanFragment.TraderAutoFillOrder {


    private TextView traderTextViewBuyPrice, traderTextViewSellPrice;
    private EditText et_trader_order_myorder_tradition_price;

    private TextView tv_trader_buyText5, tv_trader_saleText5, tv_trader_buyText4, tv_trader_saleText4,
            tv_trader_buyText3, tv_trader_saleText3, tv_trader_buyText2, tv_trader_saleText2, tv_trader_buyText,
            tv_trader_saleText;
    private TextView tv_trader_buyprice5, tv_trader_saleprice5, tv_trader_buyprice4, tv_trader_saleprice4,
            tv_trader_buyprice3, tv_trader_saleprice3, tv_trader_buyprice2, tv_trader_saleprice2, tv_trader_buyprice1,
            tv_trader_saleprice1;
    private TextView tv_trader_buyNum5, tv_trader_saleNum5, tv_trader_buyNum4, tv_trader_saleNum4, tv_trader_buyNum3,
            tv_trader_saleNum3, tv_trader_buyNum2, tv_trader_saleNum2, tv_trader_buyNum1, tv_trader_saleNum1;
    private TextView tv_point_price_title3_total_buy_order, tv_point_price_title3_total_sell_order,
            tv_point_price_title3_total_buy_quantity, tv_point_price_title3_total_sell_quantity;
    private ArrayList<OrderResponseInfo> mGuadanList;
    /**
     * Price mode, 0 to 4. Values 2 and 4 show the market label, 1 and 3 use the typed price box,
     * and 0 shows the live quote.
     */
    private int priceType = 0;
    private MarketContract mMarketInfo;
    private String contractName = "";

    // Shows the prices on the buy and sell buttons according to the selected price type
    private void setBuySalePrice() {
        // All three views are needed by every branch below; until they are bound, the call changes
        // nothing.
        if (traderTextViewBuyPrice == null || traderTextViewSellPrice == null || et_trader_order_myorder_tradition_price == null) {

            return;
        }

        // This block runs before the switch, not instead of it. For types 0, 1 and 3 the switch
        // then sets the text again, so a typed price still shows with no quote. For a priceType
        // outside 0 to 4, only this block ever changes the buttons.
        if (mMarketInfo == null) {

            if (priceType == 2 || priceType == 4) {//市价
                traderTextViewBuyPrice.setText(StringUtils.getString(R.string.market));
                traderTextViewSellPrice.setText(StringUtils.getString(R.string.market));
            } else {
                traderTextViewBuyPrice.setText("--");
                traderTextViewSellPrice.setText("--");
            }
        }
        switch (priceType) {
            // Crossed on purpose: the buy button shows the quote's salePrice and the sell button
            // shows its buyPrice. Cases 1 and 3 fall back uncrossed, so the two paths differ.
            case 0: {
                if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.salePrice)) {
                    // Long quotes get a smaller font: "12345.678" has 9 characters, so it is drawn
                    // at 15; "3521.5" has 6, so it stays at 18.
                    if (mMarketInfo.salePrice.length() > 7) {
                        traderTextViewBuyPrice.setTextSize(15);
                    } else {
                        traderTextViewBuyPrice.setTextSize(18);
                    }

                    traderTextViewBuyPrice.setText(mMarketInfo.salePrice);
                } else {
                    traderTextViewBuyPrice.setText("--");
                }
                if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.buyPrice)) {
                    if (mMarketInfo.buyPrice.length() > 7) {
                        traderTextViewSellPrice.setTextSize(15);
                    } else {
                        traderTextViewSellPrice.setTextSize(18);
                    }
                    traderTextViewSellPrice.setText(mMarketInfo.buyPrice);
                } else {
                    traderTextViewSellPrice.setText("--");
                }
                break;
            }
            case 1: {
                String price = et_trader_order_myorder_tradition_price.getText().toString();
                // An empty price box falls back to the live quote, with buyPrice on the buy button
                // and salePrice on the sell button. Once text is typed, both buttons show that
                // same text unparsed.
                if (Utils.isEmpty(price)) {
                    if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.buyPrice)) {
                        if (mMarketInfo.buyPrice.length() > 7) {
                            traderTextViewBuyPrice.setTextSize(15);
                        } else {
                            traderTextViewBuyPrice.setTextSize(18);
                        }
                        traderTextViewBuyPrice.setText(mMarketInfo.buyPrice);
                    } else {
                        traderTextViewBuyPrice.setText("--");
                    }
                    if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.salePrice)) {
                        if (mMarketInfo.salePrice.length() > 7) {
                            traderTextViewSellPrice.setTextSize(15);
                        } else {
                            traderTextViewSellPrice.setTextSize(18);
                        }
                        traderTextViewSellPrice.setText(mMarketInfo.salePrice);
                    } else {
                        traderTextViewSellPrice.setText("--");
                    }
                } else {
                    if (price.length() > 7) {
                        traderTextViewBuyPrice.setTextSize(15);
                    } else {
                        traderTextViewBuyPrice.setTextSize(18);
                    }
                    traderTextViewBuyPrice.setText(price);
                    if (price.length() > 7) {
                        traderTextViewSellPrice.setTextSize(15);
                    } else {
                        traderTextViewSellPrice.setTextSize(18);
                    }
                    traderTextViewSellPrice.setText(price);
                }
                break;
            }
            case 2: {
                traderTextViewBuyPrice.setText(StringUtils.getString(R.string.market));
                traderTextViewSellPrice.setText(StringUtils.getString(R.string.market));
                break;
            }
            case 3: {
                String price = et_trader_order_myorder_tradition_price.getText().toString();
                if (Utils.isEmpty(price)) {
                    if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.buyPrice)) {
                        if (mMarketInfo.buyPrice.length() > 7) {
                            traderTextViewBuyPrice.setTextSize(15);
                        } else {
                            traderTextViewBuyPrice.setTextSize(18);
                        }
                        traderTextViewBuyPrice.setText(mMarketInfo.buyPrice);
                    } else {
                        traderTextViewBuyPrice.setText("--");
                    }
                    if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.salePrice)) {
                        if (mMarketInfo.salePrice.length() > 7) {
                            traderTextViewSellPrice.setTextSize(15);
                        } else {
                            traderTextViewSellPrice.setTextSize(18);
                        }
                        traderTextViewSellPrice.setText(mMarketInfo.salePrice);
                    } else {
                        traderTextViewSellPrice.setText("--");
                    }
                } else {
                    if (price.length() > 7) {
                        traderTextViewBuyPrice.setTextSize(15);
                    } else {
                        traderTextViewBuyPrice.setTextSize(18);
                    }
                    traderTextViewBuyPrice.setText(price);
                    if (price.length() > 7) {
                        traderTextViewSellPrice.setTextSize(15);
                    } else {
                        traderTextViewSellPrice.setTextSize(18);
                    }
                    traderTextViewSellPrice.setText(price);
                }
                break;
            }
            case 4: {
                traderTextViewBuyPrice.setText(StringUtils.getString(R.string.market));
                traderTextViewSellPrice.setText(StringUtils.getString(R.string.market));
                break;
            }

        }

    }

    /**
     * Recolours the five-level order book from the current global rise and fall colours.
     */
    private void setFiveMarketColor() {
        // Only the first view is checked; the rest are assumed to be bound along with it, or the
        // calls below throw.
        if (tv_trader_buyText == null) {
            return;
        }
        // The buy side of all five levels takes the rise colour and the sell side the fall colour.
        // Text, price and volume are coloured alike, so a change of theme colours needs this call
        // again.
        tv_trader_buyText.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyText2.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyText3.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyText4.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyText5.setTextColor(Global.gMarketPriceRise);
        tv_trader_saleText.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleText2.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleText3.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleText4.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleText5.setTextColor(Global.gMarketPriceFall);

        tv_trader_buyprice1.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyprice2.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyprice3.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyprice4.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyprice5.setTextColor(Global.gMarketPriceRise);
        tv_trader_saleprice1.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleprice2.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleprice3.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleprice4.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleprice5.setTextColor(Global.gMarketPriceFall);

        tv_trader_buyNum1.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyNum2.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyNum3.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyNum4.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyNum5.setTextColor(Global.gMarketPriceRise);
        tv_trader_saleNum1.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleNum2.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleNum3.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleNum4.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleNum5.setTextColor(Global.gMarketPriceFall);
    }

    // Applies quote, funds, order, fill, resting-order and position updates on the UI thread by message code
    class MyHandle extends Handler {
        /**
         * Runs on the Looper thread this handler was created on. Views are touched directly, so it
         * must be created on the main thread.
         */
        @Override
        public void handleMessage(Message msg) {
            // Each code expects a fixed msg.obj type. Sending a different type throws
            // ClassCastException at the cast; a null obj in cases 2 to 5 is ignored.
            switch (msg.what) {
                case 0: {
                    // Case 0 ignores msg.obj and reads the mMarketInfo field. The field must be
                    // updated before the message is sent, or the views repaint stale data.
                    setBuySalePrice();
                    setViewData(mMarketInfo);
                    setPointPriceData(mMarketInfo);

                    break;
                }
                case 1: {
                    updateZijinAtTopBar();
                    break;
                }
                case 2: {
                    OrderStatusInfo orderStatusInfo = (OrderStatusInfo) msg.obj;
                    if (orderStatusInfo != null) {
                        fillOrderInfo(orderStatusInfo.contractNo, orderStatusInfo.contractName, orderStatusInfo.buySale, orderStatusInfo.buyHoldNumber, orderStatusInfo.saleHoldNumber);
                    }
                    break;
                }
                case 3: {
                    OrderResponseInfo orderResponseInfo = (OrderResponseInfo) msg.obj;
                    if (orderResponseInfo != null) {
                        // Unlike case 2, the single orderNumber fills both quantity slots. Cases 4
                        // and 5 follow the same rule.
                        fillOrderInfo(orderResponseInfo.code, orderResponseInfo.contractName, orderResponseInfo.buySale, orderResponseInfo.orderNumber, orderResponseInfo.orderNumber);
                    }
                    break;
                }
                case 4: {
                    OrderResponseInfo orderResponseInfo = (OrderResponseInfo) msg.obj;
                    if (orderResponseInfo != null) {
                        fillOrderInfo(orderResponseInfo.code, orderResponseInfo.contractName, orderResponseInfo.buySale, orderResponseInfo.orderNumber, orderResponseInfo.orderNumber);
                    }
                    break;
                }
                case 5: {
                    FilledResponseInfo filledResponseInfo = (FilledResponseInfo) msg.obj;
                    if (filledResponseInfo != null) {
                        fillOrderInfo(filledResponseInfo.code, filledResponseInfo.contractName, filledResponseInfo.buySale, filledResponseInfo.filledNumber, filledResponseInfo.filledNumber);
                    }
                    break;
                }
                case 6: {
                    ArrayList<OrderResponseInfo> infoArrayList = (ArrayList<OrderResponseInfo>) msg.obj;
                    updateOrderGua(mGuadanList);
                    break;
                }
                case 7: {
                    ArrayList<OrderStatusInfo> orderStatusInfos = (ArrayList<OrderStatusInfo>) msg.obj;
                    // Positions are merged first, and only the entry findNeedShowOrderStatus picks
                    // with index 0 is shown.
                    ArrayList<OrderStatusInfo[]> mergelistInfos = mergeChicang(orderStatusInfos);
                    updateChiCang(findNeedShowOrderStatus(mergelistInfos, 0));
                    break;
                }
                case 8: {
                    // Setting null text shows an empty field, so totals from the previous entry
                    // don't stay visible.
                    tv_point_price_title3_total_buy_order.setText(null);
                    tv_point_price_title3_total_sell_order.setText(null);
                    tv_point_price_title3_total_buy_quantity.setText(null);
                    tv_point_price_title3_total_sell_quantity.setText(null);
                    // The clearing above runs even when obj is null. A non-null array must hold at
                    // least one element, because element 0 fills the form.
                    OrderStatusInfo[] orderStatusInfos = (OrderStatusInfo[]) msg.obj;
                    if (orderStatusInfos != null) {
                        // Buy and sell holdings go into the two quantity slots; the whole array
                        // then goes to updateChiCang.
                        fillOrderInfo(orderStatusInfos[0].contractNo, orderStatusInfos[0].contractName, orderStatusInfos[0].buySale, orderStatusInfos[0].buyHoldNumber, orderStatusInfos[0].saleHoldNumber);
                        updateChiCang(orderStatusInfos);
                    }
                    break;
                }
            }
        }
    }
}
