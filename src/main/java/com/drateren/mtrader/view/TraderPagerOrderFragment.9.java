package com.drateren.mtrader.view;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.adapter.TraderOrderMyorderPointPriceAdapter;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.customwidget.CustomIndicator;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;
import java.util.ArrayList;
import java.util.Observer;

/**
 * Trading order screen that switches between traditional and point-price entry. It also receives
 * page, click, touch and spinner events, plus callbacks from the hold, entrust, deal and
 * pending-order child fragments.
 */
public class TraderPagerOrderFragment extends Fragment implements Observer, ViewPager.OnPageChangeListener,
        View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, CustomChildViewPager.OnSingleTouchListener,
        View.OnTouchListener, TraderPagerOrderHoldFragment.TraderClosePosition,
        TraderPagerOrderEntrustFragment.TraderAutoFillOrder, TraderPagerOrderDealFragment.TraderAutoFillOrder,
        TraderPagerOrderGuaDanFragment.TraderAutoFillOrder {

    private LinearLayout llayout_trader_order_root;
    private View line_trader_order_1;
    private View line_trader_order_2;
    private View line_trader_order_myorder_tradition_1;

    /** （顶部）下单类型指示标题*/
    private CustomIndicator ci_trader_order_title_indicator;

    private LinearLayout llayout_trader_order_balance_and_canuse;
    private TextView tv_trader_order_balance_name;
    private TextView tv_trader_order_canuse_name;
    private TextView tv_trader_order_balance;
    private TextView tv_trader_order_canuse;

    /**传统委托-数量*/
    private TextView tv_trader_order_myorder_tradition_num_name;
    private LinearLayout traderTextViewNumLayout;
    private EditText et_trader_order_myorder_tradition_num;

    /**传统委托-类型*/
    private TextView tv_trader_order_myorder_tradition_pricetype_name;
    private TextView tv_trader_order_myorder_tradition_pricetype;

    /**传统委托-委托价*/
    private TextView tv_trader_order_myorder_tradition_price_name;
    private LinearLayout traderTextViewPriceLayout;
    private EditText et_trader_order_myorder_tradition_price;

    /**传统委托-触发价*/
    private TextView tv_trader_order_myorder_tradition_triggerprice_name;
    private LinearLayout traderTextViewTriggerPriceLayout;
    private EditText et_trader_order_myorder_tradition_triggerprice;

    /**传统委托-有效期*/
    private LinearLayout traderValidDateLayout;
    private TextView tv_trader_order_myorder_tradition_validdate_textview;

    /**传统委托-5档行情*/
    private LinearLayout llayout_trader_order_myorder_tradition_five_line;
    private TextView tv_trader_order_myorder_tradition_tradercurr_name;
    private TextView tv_trader_order_myorder_tradition_tradercurr_price;
    private TextView tv_trader_order_myorder_tradition_tradercurr_num;
    private LinearLayout traderOrderBuyButton;
    private LinearLayout traderOrderSellButton;

    /** （底部）下单类型指示标题*/
    private CustomIndicator ci_trader_order_foot_indicator;
    /**
     * Page index used to colour the bottom indicator; it starts at 0, so the first page is
     * highlighted until a page change updates it.
     */
    private int mIndexFragment = 0;

    /** 点价委托*/
    private LinearLayout llayout_point_pirce_root;
    private View line_point_price_1;
    private View line_point_price_2;
    private View line_point_price_3;
    private View line_point_price_4;
    private Button bt_point_price_cancel_all_order;
    private Button bt_point_price_all_pingcang;

    private TextView tv_point_price_title_1;
    private TextView tv_point_price_title_2;
    private TextView tv_point_price_title_3;
    private TextView tv_point_price_title_4;
    private TextView tv_point_price_title_5;
    private View line_point_price_title_1;
    private View line_point_price_title_2;
    private View line_point_price_title_3;
    private View line_point_price_title_4;

    private Button bt_point_price_title2_cancel_buy_order;
    private Button bt_point_price_title2_cancel_sell_order;
    private LinearLayout llayout_point_price_title2_buy_value;
    private LinearLayout llayout_point_price_title2_sell_value;
    private View line_point_price_title2_1;
    private View line_point_price_title2_2;
    private View line_point_price_title2_3;
    private View line_point_price_title2_4;

    private LinearLayout llayout_ponit_price_title3_root;
    private TextView tv_point_price_title3_total_buy_order;
    private TextView tv_point_price_title3_total_buy_quantity;
    private TextView tv_point_price_title3_total;
    private TextView tv_point_price_title3_total_sell_quantity;
    private TextView tv_point_price_title3_total_sell_order;
    private View line_point_price_title3_1;
    private View line_point_price_title3_2;
    private View line_point_price_title3_3;
    private View line_point_price_title3_4;

    private ListView lv_point_price;
    private TraderOrderMyorderPointPriceAdapter pointPriceAdapter;

    private LinearLayout llayout_point_price_foot_title;
    private TextView tv_point_price_foot_title1;
    private TextView tv_point_price_foot_title2;
    private TextView tv_point_price_foot_title3;
    private TextView tv_point_price_foot_title4;
    private TextView tv_point_price_foot_none;
    private TextView tv_point_price_foot_info1_buysell_number;
    private TextView tv_point_price_foot_info1_buysell_price;
    private TextView tv_point_price_foot_info2_buysell_number;
    private TextView tv_point_price_foot_info2_buysell_price;

    /** 持仓表：相邻同一合约的两条记录合并为一组*/
    private ArrayList<OrderStatusInfo[]> mergeChicang(ArrayList<OrderStatusInfo> orderStatusInfos){
        // A null or empty input gives null, not an empty list, so callers must check for null
        // before iterating.
        ArrayList<OrderStatusInfo[]> merge = null;
        if(orderStatusInfos != null && !orderStatusInfos.isEmpty()){
            merge = new ArrayList<OrderStatusInfo[]>();
            int index = 0;
            // Example: contract numbers [A, A, B, C, C] give [A,A], [B,null], [C,C]; [A, A, A]
            // gives [A,A], [A,null]; [A, B, A] gives three single groups, since only immediate
            // neighbours are paired.
            while ( index < orderStatusInfos.size()) {
                // Slot 0 always holds the current record and slot 1 its partner; slot 1 stays null
                // when there is none.
                OrderStatusInfo[] dataOrder = new OrderStatusInfo[2];
                OrderStatusInfo src = orderStatusInfos.get(index);
                OrderStatusInfo des = null;
                // The last element has no neighbour, so it always ends up alone in its group.
                if(index+1< orderStatusInfos.size()){
                    if(orderStatusInfos.get(index+1).contractNo.equals(src.contractNo)){
                        des = orderStatusInfos.get(index + 1);
                        // Both records are consumed here, so the partner is never reconsidered as
                        // the start of a new group.
                        index+= 2;
                    }else{
                        index+=1;
                    }
                }else{
                    index+=1;
                }
                dataOrder[0] = src;
                dataOrder[1] = des;
                // Only the first record's contractName is checked. A group whose first record has
                // an empty name is dropped with its partner, even though the index has already
                // moved past both.
                if(!Utils.isEmpty(dataOrder[0].contractName)){
                    merge.add(dataOrder);
                }
            }

        }
        return merge;
    }



    /**
     * Reapplies the current theme's colours and drawables to every view, then sets the buy/sell
     * button backgrounds and the five-level market colours. It can be called again after a theme
     * change because each call fully overwrites the previous values.
     */
    private void setViewsColor(){

        // Only this root is null-checked. Every other view in this block is assumed to be bound
        // whenever it is non-null, so a view added here must be bound together with it.
        if(llayout_point_pirce_root != null){
            //背景色
            llayout_trader_order_root.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            //分割线颜色
            line_trader_order_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_trader_order_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_trader_order_myorder_tradition_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));

            //其他-下单类型-指示背景色
            ci_trader_order_title_indicator.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            //其他-下单类型-选择指示字体色
            setTitleIndicatorSelectColor(Global.gInTraditionOrPointPrice);
            //传统委托-第一行颜色
            llayout_trader_order_balance_and_canuse.setBackgroundColor(ThemeChangeUtil.getColor("base_trader_order_myorder_tradition_five_line_bg_color", true));
            tv_trader_order_balance_name.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
            tv_trader_order_canuse_name.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
            tv_trader_order_balance.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
            tv_trader_order_canuse.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
            //传统委托-数量
            tv_trader_order_myorder_tradition_num_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            et_trader_order_myorder_tradition_num.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            traderTextViewNumLayout.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            //传统委托-类型
            tv_trader_order_myorder_tradition_pricetype_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_myorder_tradition_pricetype.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            //传统委托-委托价格
            tv_trader_order_myorder_tradition_price_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            et_trader_order_myorder_tradition_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            traderTextViewPriceLayout.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            //传统委托-触发价格
            tv_trader_order_myorder_tradition_triggerprice_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            et_trader_order_myorder_tradition_triggerprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            traderTextViewTriggerPriceLayout.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            //传统委托-有效期
            tv_trader_order_myorder_tradition_validdate_textview.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set before attaching it. Without them the icon would not appear.
            Drawable img = ThemeChangeUtil.getDrawable("change_orange", true);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tv_trader_order_myorder_tradition_validdate_textview.setCompoundDrawables(null, null, img, null);
            traderValidDateLayout.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            //传统委托-5档行情
            llayout_trader_order_myorder_tradition_five_line.setBackgroundColor(ThemeChangeUtil.getColor("base_trader_order_myorder_tradition_five_line_bg_color", true));
            tv_trader_order_myorder_tradition_tradercurr_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_myorder_tradition_tradercurr_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_myorder_tradition_tradercurr_num.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            //other-底部事件和资金
            ci_trader_order_foot_indicator.setBackgroundColor(ThemeChangeUtil.getColor("base_trader_order_foot_title1_bg_color", true));
            // Uses the stored page index, so the highlighted bottom title matches the page that is
            // currently shown.
            setIndicatorTextViewColor(mIndexFragment);
            //点价委托-the line2
            llayout_point_pirce_root.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            line_point_price_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            bt_point_price_cancel_all_order.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            bt_point_price_all_pingcang.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            bt_point_price_cancel_all_order.setBackgroundDrawable(ThemeChangeUtil.getDrawable("button_trader_order_point_price_selector", true));
            bt_point_price_all_pingcang.setBackgroundDrawable(ThemeChangeUtil.getDrawable("button_trader_order_point_price_selector", true));
            //点价委托-the line3
            tv_point_price_title_1.setTextColor(ThemeChangeUtil.getColor("base_point_price_title_text_color", true));
            tv_point_price_title_2.setTextColor(ThemeChangeUtil.getColor("base_point_price_title_text_color", true));
            tv_point_price_title_3.setTextColor(ThemeChangeUtil.getColor("base_point_price_title_text_color", true));
            tv_point_price_title_4.setTextColor(ThemeChangeUtil.getColor("base_point_price_title_text_color", true));
            tv_point_price_title_5.setTextColor(ThemeChangeUtil.getColor("base_point_price_title_text_color", true));
            line_point_price_title_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            //点价委托-the line4
            bt_point_price_title2_cancel_buy_order.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            bt_point_price_title2_cancel_sell_order.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            bt_point_price_title2_cancel_buy_order.setBackgroundDrawable(ThemeChangeUtil.getDrawable("button_trader_order_point_price_selector", true));
            bt_point_price_title2_cancel_sell_order.setBackgroundDrawable(ThemeChangeUtil.getDrawable("button_trader_order_point_price_selector", true));
            llayout_point_price_title2_buy_value.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            llayout_point_price_title2_sell_value.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            line_point_price_title2_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title2_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title2_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title2_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            //点价委托-the buy-sell line
            llayout_ponit_price_title3_root.setBackgroundColor(ThemeChangeUtil.getColor("base_point_price_title3_bg_color", true));
            tv_point_price_title3_total_buy_order.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_title3_total_buy_quantity.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_title3_total.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_title3_total_sell_quantity.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_title3_total_sell_order.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            line_point_price_title3_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title3_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title3_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title3_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            //点价委托-the buy-sell market list
            lv_point_price.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            // The adapter may not exist yet when this runs. Notifying it makes the visible rows
            // rebind, so they can pick up the current theme.
            if(pointPriceAdapter != null){
                pointPriceAdapter.notifyDataSetChanged();
            }
            //点价委托-底部事件和资金
            llayout_point_price_foot_title.setBackgroundColor(ThemeChangeUtil.getColor("base_point_price_foot_title_bg_color", true));
            tv_point_price_foot_title1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_title2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_title3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_title4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_none.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_info1_buysell_number.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_info1_buysell_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_info2_buysell_number.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_info2_buysell_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }
        //下单buy-sell：按涨跌颜色设置交换买卖按钮背景
        if(Global.gMarketPriceRise == -1426085){
            // These buttons are checked on their own, so this part still runs when the themed
            // block above was skipped.
            if(traderOrderBuyButton != null && traderOrderSellButton != null){
                traderOrderBuyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_trader_buy_selector));
                traderOrderSellButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_trader_sell_selector));
            }
        }else {
            if(traderOrderBuyButton != null && traderOrderSellButton != null){
                traderOrderSellButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_trader_buy_selector));
                traderOrderBuyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_trader_sell_selector));
            }
        }
        // Always runs, whether or not any of the views above were bound.
        setFiveMarketColor();
    }

}
