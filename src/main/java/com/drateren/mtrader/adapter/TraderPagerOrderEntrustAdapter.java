/*
 * Binds a list of OrderResponseInfo entrusted orders to rows showing contract, state, side, order
 * price, trigger price, order and filled quantities, average fill price, validity and order time.
 * getView reuses or inflates a row, caches its views in a ViewHolder kept as the view tag, applies
 * theme colours, then formats each field. Contract names come from the shared
 * Global.contractCHSNameMap, filled on a miss from the DBManager made in the constructor, so names
 * found here serve any other code reading that map. Prices use a format pattern built from the
 * contract's tick length in Global.tickLengthhashMap.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.mtrader.customwidget.EllipsizeText;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.TranslateUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;

/**
 * 交易下单委托单适配器,字体大小13sp
 */

public class TraderPagerOrderEntrustAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, not a copy; changes to it show after notifyDataSetChanged.
     */
    private ArrayList<OrderResponseInfo> list;
    /**
     * Used only for contract-name lookups that miss the shared name cache.
     */
    private DBManager dbManager;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it is not tied to
     * any one row.
     */
    private ViewHolder holder;

    public TraderPagerOrderEntrustAdapter(Context context, ArrayList<OrderResponseInfo> guadanList) {
        this.context = context;
        this.list = guadanList;
        dbManager = new DBManager(context.getApplicationContext());

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // With no context or no list the method returns null instead of a row.
        if (context == null || list == null) {
            return view;
        }
        view = convertView;
        LayoutInflater mInflater = LayoutInflater.from(context);
        OrderResponseInfo guadanInfo = list.get(position);
        if (view == null) {
            // Inflated without a parent, so layout_ attributes on the item's root element are not
            // turned into layout params.
            view = mInflater.inflate(R.layout.trader_order_entrust_content, null);
            holder = new ViewHolder();

            holder.traderEntrustContract = (TextView) view.findViewById(R.id.trader_order_entrust_content_contract);
            holder.traderEntrustState = (TextView) view.findViewById(R.id.trader_order_entrust_content_state);
            holder.traderEntrustBuySell = (TextView) view.findViewById(R.id.trader_order_entrust_content_deal);
            holder.traderEntrustOrderdPrice = (TextView) view.findViewById(R.id.trader_order_entrust_content_orderprice);
            holder.traderEntrustTriggerPrice = (TextView) view.findViewById(R.id.trader_order_entrust_content_triggerprice);
            holder.traderEntrustOrderNum = (TextView) view.findViewById(R.id.trader_order_entrust_content_ordernum);
            holder.traderEntrustFilledNum = (TextView) view.findViewById(R.id.trader_order_entrust_content_fillednum);
            holder.traderEntrustAverageTransactionPrice = (TextView) view.findViewById(R.id.trader_order_entrust_content_average_transaction_price);
            holder.traderEntrustValidDate = (TextView) view.findViewById(R.id.trader_order_entrust_content_validdate);
            holder.traderEntrustOrderTime = (TextView) view.findViewById(R.id.trader_order_entrust_content_ordertime);

            holder.line_orader_order_entrust_content_1 = view.findViewById(R.id.line_orader_order_entrust_content_1);
            holder.line_orader_order_entrust_content_2 = view.findViewById(R.id.line_orader_order_entrust_content_2);
            holder.line_orader_order_entrust_content_3 = view.findViewById(R.id.line_orader_order_entrust_content_3);
            holder.line_orader_order_entrust_content_4 = view.findViewById(R.id.line_orader_order_entrust_content_4);
            holder.line_orader_order_entrust_content_5 = view.findViewById(R.id.line_orader_order_entrust_content_5);
            holder.line_orader_order_entrust_content_6 = view.findViewById(R.id.line_orader_order_entrust_content_6);
            holder.line_orader_order_entrust_content_7 = view.findViewById(R.id.line_orader_order_entrust_content_7);
            holder.line_orader_order_entrust_content_8 = view.findViewById(R.id.line_orader_order_entrust_content_8);
            holder.line_orader_order_entrust_content_9 = view.findViewById(R.id.line_orader_order_entrust_content_9);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //开启合约名称的省略显示
        ((EllipsizeText) holder.traderEntrustContract).openOrderEllipsize();
        // A bare number here is taken as sp, giving the 13sp size; it is set on every bind so
        // recycled rows keep it.
        holder.traderEntrustContract.setTextSize(13);

        // A null item leaves the row with whatever text a recycled view already held; only the
        // ellipsize and size settings above apply.
        if (guadanInfo != null) {
            setViewsColor(holder);

            // A code with no tick length entry is passed on as -1; the map is read twice, once for
            // the null check and once for the value.
            int tickLength = Global.tickLengthhashMap.get(guadanInfo.code) == null ? -1 : Global.tickLengthhashMap.get(guadanInfo.code);
            String pattern = Utils.dataFormatPattern(tickLength, 1);
            try {
                // On a cache miss the name is read from the database and stored only when
                // non-null, so a code whose name is not found is queried again on each bind;
                // either way the resolved name is written back into the item.
                if (!Global.contractCHSNameMap.containsKey(guadanInfo.code)) {
                    guadanInfo.contractName = dbManager.selectContractCHSName(guadanInfo.code);
                    if (guadanInfo.contractName != null) {
                        Global.contractCHSNameMap.put(guadanInfo.code, guadanInfo.contractName);
                    }
                } else {
                    guadanInfo.contractName = Global.contractCHSNameMap.get(guadanInfo.code);
                }
                // Falls back to the raw contract code when no name is known or the name is empty.
                if (guadanInfo.contractName == null || Utils.isEmpty(guadanInfo.contractName)) {
                    holder.traderEntrustContract.setText(guadanInfo.code);
                } else {
                    holder.traderEntrustContract.setText(guadanInfo.contractName);
                }

                // An empty order state is shown as the status text for
                // Constants.TRADE_STATUS_YIQINGQIU.
                if (!Utils.isEmpty(guadanInfo.orderState)) {
                    holder.traderEntrustState.setText(TranslateUtil.getOrderStatus(guadanInfo.orderState));
                } else {
                    holder.traderEntrustState.setText(TranslateUtil.getOrderStatus(Constants.TRADE_STATUS_YIQINGQIU));
                }

                //买卖类型，1.买，2.卖
                if ("1".equals(guadanInfo.buySale)) {
                    holder.traderEntrustBuySell.setTextColor(Global.gMarketPriceRise);
                    holder.traderEntrustBuySell.setText(StringUtils.getString(R.string.buy));
                } else {
                    holder.traderEntrustBuySell.setTextColor(Global.gMarketPriceFall);
                    holder.traderEntrustBuySell.setText(StringUtils.getString(R.string.sell));
                }

                //委托价格类型，1：委托价,2：市价，3：止损委托价，4：止损市价
                if ("1".equals(guadanInfo.priceType) || "3".equals(guadanInfo.priceType)) {
                    //委托价
                    holder.traderEntrustOrderdPrice.setText(Utils.dataFormat(pattern, guadanInfo.orderPrice));
                } else {
                    //市价
                    holder.traderEntrustOrderdPrice.setText(null);
                }
                // Trigger price shows only for stop types. Example: type 3 shows both order and
                // trigger price, type 4 only the trigger price, type 1 only the order price, type
                // 2 neither.
                if ("3".equals(guadanInfo.priceType) || "4".equals(guadanInfo.priceType)) {
                    //止损价格
                    holder.traderEntrustTriggerPrice.setText(Utils.dataFormat(pattern, guadanInfo.triggerPrice));
                } else {
                    //非止损价格
                    holder.traderEntrustTriggerPrice.setText(null);
                }
                //委托数量
                holder.traderEntrustOrderNum.setText(guadanInfo.orderNumber);
                //成交数量
                holder.traderEntrustFilledNum.setText(guadanInfo.filledNumber);
                //平均成交价
                holder.traderEntrustAverageTransactionPrice.setText("");
                // The field is cleared first so a recycled row drops its old value; a fill price
                // of 0 or less stays blank, and a non-numeric one throws NumberFormatException,
                // which skips the validity and time fields for this row.
                if (!Utils.isEmpty(guadanInfo.filledPrice) && Double.parseDouble(guadanInfo.filledPrice) > 0) {
                    holder.traderEntrustAverageTransactionPrice.setText(Utils.dataFormat(pattern, "" + guadanInfo.filledPrice));
                }
                //委托方式，1：当天有效，2：成交前有效
                if ("1".equals(guadanInfo.validDate)) {
                    holder.traderEntrustValidDate.setText(StringUtils.getString(R.string.day_valid));
                } else {
                    holder.traderEntrustValidDate.setText(StringUtils.getString(R.string.gtc));
                }

                holder.traderEntrustOrderTime.setText(guadanInfo.orderTime);
            } catch (Exception e) {
                // Exceptions are only logged; fields not yet reached keep whatever text the view
                // held before.
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Views for one row, found once per inflation and reused through the view tag.
     */
    private class ViewHolder {
        TextView traderEntrustContract;   //合约名称
        TextView traderEntrustState;      //订单状态
        TextView traderEntrustBuySell;    //买卖类型
        TextView traderEntrustOrderdPrice;    //委托价格
        TextView traderEntrustTriggerPrice;    //触发价格
        TextView traderEntrustOrderNum;    //委托数量
        TextView traderEntrustFilledNum;  //成交数量
        TextView traderEntrustAverageTransactionPrice;  //平均成交价
        TextView traderEntrustValidDate;  //委托方式： 1：当天有效，2：成交前有效
        TextView traderEntrustOrderTime;  //委托时间

        /**
         * Nine divider views, all painted with base_line_color in setViewsColor.
         */
        View line_orader_order_entrust_content_1;  //分隔线
        View line_orader_order_entrust_content_2;
        View line_orader_order_entrust_content_3;
        View line_orader_order_entrust_content_4;
        View line_orader_order_entrust_content_5;
        View line_orader_order_entrust_content_6;
        View line_orader_order_entrust_content_7;
        View line_orader_order_entrust_content_8;
        View line_orader_order_entrust_content_9;
    }

    /**
     * 设置各个控件的颜色
     *
     * @param viewHodler
     */

    private void setViewsColor(ViewHolder viewHodler) {
        // traderEntrustBuySell is left out here because getView colours it by side after this
        // call.
        viewHodler.traderEntrustContract
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderEntrustState
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderEntrustOrderdPrice
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderEntrustTriggerPrice
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderEntrustOrderNum
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderEntrustFilledNum
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderEntrustValidDate
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderEntrustOrderTime
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderEntrustAverageTransactionPrice
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // Theme colours are looked up anew on each call, so a theme change reaches rows as they
        // are rebound.
        viewHodler.line_orader_order_entrust_content_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_entrust_content_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_entrust_content_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_entrust_content_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_entrust_content_5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_entrust_content_6.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_entrust_content_7.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_entrust_content_8.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_entrust_content_9.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
    }
}
