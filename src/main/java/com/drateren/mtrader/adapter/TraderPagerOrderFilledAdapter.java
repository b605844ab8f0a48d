/*
 * Binds a list of FilledResponseInfo fills to rows of contract, side, price, quantity and a fourth
 * column. Row recycling, the ViewHolder tag, theme colouring and the contract-name lookup through
 * Global.contractCHSNameMap and DBManager follow the same steps as the entrust adapter.
 * Global.isShowMingXi chooses between per-fill mode, showing fill price and fill time, and a mode
 * that shows filledPrice divided by filledNumber as an average price with the commission in the
 * time column.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.mtrader.customwidget.EllipsizeText;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;

/**
 * 交易下单成交单适配器。字体大小：13sp
 */

public class TraderPagerOrderFilledAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, not a copy; changes to it show after notifyDataSetChanged.
     */
    private ArrayList<FilledResponseInfo> list;
    private DBManager dbManager;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;

    public TraderPagerOrderFilledAdapter(Context context, ArrayList<FilledResponseInfo> chengjiaoList) {
        this.context = context;
        this.list = chengjiaoList;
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
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        FilledResponseInfo traderFilledInfo = list.get(position);
        if (view == null) {
            // Inflated without a parent, so layout_ attributes on the item's root element are not
            // turned into layout params.
            view = layoutInflater.inflate(R.layout.trader_order_deal_content, null);
            holder = new ViewHolder();

            holder.traderFilledContract = (TextView) view.findViewById(R.id.trader_order_deal_content_contract);
            holder.traderFilledBuySell = (TextView) view.findViewById(R.id.trader_order_deal_content_deal);
            holder.traderFilledPrice = (TextView) view.findViewById(R.id.trader_order_deal_content_filledprice);
            holder.traderFilledNum = (TextView) view.findViewById(R.id.trader_order_deal_content_fillednum);
            holder.traderFilledTime = (TextView) view.findViewById(R.id.trader_order_deal_content_filledtime);

            holder.line_orader_order_deal_content_1 = view.findViewById(R.id.line_orader_order_deal_content_1);
            holder.line_orader_order_deal_content_2 = view.findViewById(R.id.line_orader_order_deal_content_2);
            holder.line_orader_order_deal_content_3 = view.findViewById(R.id.line_orader_order_deal_content_3);
            holder.line_orader_order_deal_content_4 = view.findViewById(R.id.line_orader_order_deal_content_4);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //开启合约名称的省略显示
        ((EllipsizeText) holder.traderFilledContract).openOrderEllipsize();
        holder.traderFilledContract.setTextSize(13);

        // A null item leaves the recycled row's old text in place.
        if (traderFilledInfo != null) {
            setViewsColor(holder);
            try {
                // A code with no tick length entry is passed on as -1 when the price pattern is
                // built.
                int tickLength = Global.tickLengthhashMap.get(traderFilledInfo.code) == null ? -1 : Global.tickLengthhashMap.get(traderFilledInfo.code);
                String pattern = Utils.dataFormatPattern(tickLength, 1);

                // On a miss the name is read from the database and cached only when non-null, so
                // an unknown code is queried again on each bind.
                if (!Global.contractCHSNameMap.containsKey(traderFilledInfo.code)) {
                    traderFilledInfo.contractName = dbManager.selectContractCHSName(traderFilledInfo.code);
                    if (traderFilledInfo.contractName != null) {
                        Global.contractCHSNameMap.put(traderFilledInfo.code, traderFilledInfo.contractName);
                    }
                } else {
                    traderFilledInfo.contractName = Global.contractCHSNameMap.get(traderFilledInfo.code);
                }
                // Falls back to the raw contract code when no name is known or it is empty.
                if (traderFilledInfo.contractName == null || Utils.isEmpty(traderFilledInfo.contractName)) {
                    holder.traderFilledContract.setText(traderFilledInfo.code);
                } else {
                    holder.traderFilledContract.setText(traderFilledInfo.contractName);
                }

                //买卖类型 1：＂买＂ 2：＂卖＂
                if ("1".equals(traderFilledInfo.buySale)) {
                    // Buy uses the rise colour; any other value, including null, goes to the sell
                    // branch with the fall colour.
                    holder.traderFilledBuySell.setTextColor(Global.gMarketPriceRise);
                    holder.traderFilledBuySell.setText(StringUtils.getString(R.string.buy));
                } else {
                    holder.traderFilledBuySell.setTextColor(Global.gMarketPriceFall);
                    holder.traderFilledBuySell.setText(StringUtils.getString(R.string.sell));
                }

                holder.traderFilledNum.setText(traderFilledInfo.filledNumber);              //成交数量
                // The flag is read on every bind, so changing it takes effect as rows are rebound.
                if (Global.isShowMingXi) {
                    holder.traderFilledPrice.setText(Utils.dataFormat(pattern, traderFilledInfo.filledPrice));      //成交价格
                    holder.traderFilledTime.setText(traderFilledInfo.filledTime);                                     //成交时间
                } else {
                    // Example: filledPrice "10000" and filledNumber "4" give 2500.0 from
                    // ArithDecimal.div, formatted with the tick pattern; a non-numeric field
                    // throws NumberFormatException, caught below, leaving price and fourth column
                    // with recycled text.
                    holder.traderFilledPrice.setText(Utils.dataFormat(pattern, String.valueOf(ArithDecimal.div(Double.parseDouble(traderFilledInfo.filledPrice), Double.parseDouble(traderFilledInfo.filledNumber)))));                    //平均成交价
                    // The commission is formatted with the price pattern and shown in the time
                    // view.
                    holder.traderFilledTime.setText(Utils.dataFormat(pattern, traderFilledInfo.commsion));                                            //手续费
                }
            } catch (Exception e) {
                // Exceptions are only logged; views not yet set keep their earlier text.
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Views for one row, found once per inflation and reused through the view tag.
     */
    private class ViewHolder {
        TextView traderFilledContract;
        TextView traderFilledBuySell;
        TextView traderFilledPrice;
        TextView traderFilledNum;
        TextView traderFilledTime;

        View line_orader_order_deal_content_1;
        View line_orader_order_deal_content_2;
        View line_orader_order_deal_content_3;
        View line_orader_order_deal_content_4;
    }

    /**
     * 设置各个控件的颜色
     *
     * @param viewHodler
     */

    private void setViewsColor(ViewHolder viewHodler) {
        // traderFilledBuySell is left out because getView colours it by side after this call.
        viewHodler.traderFilledContract.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderFilledPrice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderFilledNum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        viewHodler.traderFilledTime.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // The four dividers take base_line_color, looked up anew on each bind so a theme change
        // reaches rebound rows.
        viewHodler.line_orader_order_deal_content_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_deal_content_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_deal_content_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewHodler.line_orader_order_deal_content_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
    }

}
