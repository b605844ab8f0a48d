/*
 * Turns a list of OrderResponseInfo records into list rows, each showing the contract name or
 * code, the buy or sell side, the order price for some price types, the ordered quantity and the
 * quantity still open. Binding reads two static maps in Global: tick lengths per code, which
 * choose the price format pattern, and a name cache that DBManager fills on a miss. Row views are
 * inflated only when no recycled view is passed in, their children are cached in a ViewHolder kept
 * as the view's tag, and colors and values are rewritten on each bind.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.mtrader.customwidget.EllipsizeText;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;

public class TraderPagerOrderGuaDanAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<OrderResponseInfo> list;
    private ViewHolder holder;
    /**
     * Built from the application context and used only to look up contract names missing from the
     * Global cache.
     */
    private DBManager dbManager;

    public TraderPagerOrderGuaDanAdapter(Context context, ArrayList<OrderResponseInfo> guadanList){
        this.context = context;
        this.list = guadanList;
        // Calling getApplicationContext here means a null context fails in the constructor, before
        // getView's null check is reached.
        dbManager = new DBManager(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        // Row count follows the shared list's size at the moment of the call.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (context == null || list == null){
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        OrderResponseInfo info = list.get(i);
        // view is NULL，Instantiate，otherwise reuse
        if(view == null) {
            view = inflater.inflate(R.layout.trader_order_guadan_content,null);
            // init ViewHolder's View
            holder = new ViewHolder();
            holder.traderGuadanContract = (TextView)view.findViewById(R.id.trader_order_guadan_content_contract);
            holder.traderGuadanBuySell = (TextView)view.findViewById(R.id.trader_order_guadan_content_deal);
            holder.traderGuadanOrderdPrice = (TextView)view.findViewById(R.id.trader_order_guadan_content_orderdprice);
            holder.traderGuadanOrderNum = (TextView)view.findViewById(R.id.trader_order_guadan_content_ordernum);
            holder.traderGuadanNum = (TextView)view.findViewById(R.id.trader_order_guadan_content_guadannum);
            holder.line_trader_order_guadan_content_1 = view.findViewById(R.id.line_trader_order_guadan_content_1);
            holder.line_trader_order_guadan_content_2 = view.findViewById(R.id.line_trader_order_guadan_content_2);
            holder.line_trader_order_guadan_content_3 = view.findViewById(R.id.line_trader_order_guadan_content_3);
            holder.line_trader_order_guadan_content_4 = view.findViewById(R.id.line_trader_order_guadan_content_4);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // shorten long contract text with an ellipsis
        ((EllipsizeText)holder.traderGuadanContract).openOrderEllipsize();
        holder.traderGuadanContract.setTextSize(13);
        // data  initialize
        if (info == null) {
            // A null record leaves a recycled row showing its previous texts.
            return view;
        }
        // The buy/sell text is not colored here; its color comes only from the side branch further
        // down.
        setViewsColor(holder);
        int tickLength;
        // A code with no entry in the map gets -1, and that value is passed on as is to
        // Utils.dataFormatPattern.
        if (Global.tickLengthhashMap.get(info.code) == null) {
            tickLength = -1;
        }else {
            tickLength = Global.tickLengthhashMap.get(info.code);
        }
        String dataFormatStr = Utils.dataFormatPattern(tickLength, 1);
        // On a cache miss the database is queried. A null result is not cached, so the same code
        // is queried again on every bind. The record's contractName field is overwritten in both
        // branches.
        if (!Global.contractCHSNameMap.containsKey(info.code)) {
            info.contractName = dbManager.selectContractCHSName(info.code);
            if (info.contractName != null) {
                Global.contractCHSNameMap.put(info.code, info.contractName);
            }
        }else {
            info.contractName = Global.contractCHSNameMap.get(info.code);
        }
        // Falls back to the raw code when no usable name is found, for example when the lookup
        // returned null or an empty string.
        if (info.contractName != null && !Utils.isEmpty(info.contractName)) {
            holder.traderGuadanContract.setText(info.contractName);
        }else {
            holder.traderGuadanContract.setText(info.code);
        }
        // Only "1" is treated as buy. Any other value, including null, shows the sell text and
        // color.
        if ("1".equals(info.buySale)){
            holder.traderGuadanBuySell.setTextColor(Global.gMarketPriceRise);
            holder.traderGuadanBuySell.setText(StringUtils.getString(R.string.buy));
        }else{
            holder.traderGuadanBuySell.setTextColor(Global.gMarketPriceFall);
            holder.traderGuadanBuySell.setText(StringUtils.getString(R.string.sell));
        }
        // Only price types "1" and "3" show a price, and for those an empty price clears the
        // text. All other types clear it.
        if ("1".equals(info.priceType) || "3".equals(info.priceType)) {
            if (!Utils.isEmpty(info.orderPrice)){
                holder.traderGuadanOrderdPrice.setText(Utils.dataFormat(dataFormatStr, info.orderPrice));
            } else {
                holder.traderGuadanOrderdPrice.setText(null);
            }
        } else {
            holder.traderGuadanOrderdPrice.setText(null);
        }
        // Shown as the raw string, unlike the open quantity below.
        holder.traderGuadanOrderNum.setText(info.orderNumber);
        // The open quantity is orderNumber minus filledNumber, and an empty field counts as 0. For
        // example "10" and "3" give "7", and "10" with an empty filled value gives "10". Text that
        // is not an integer, such as "10.0", throws and leaves the previous value in the field.
        try {
            int filledNumber = 0;
            int orderNumber = 0;
            if(!Utils.isEmpty(info.filledNumber)) {
                filledNumber = Integer.parseInt(info.filledNumber);
            }
            if(!Utils.isEmpty(info.orderNumber)) {
                orderNumber = Integer.parseInt(info.orderNumber);
            }
            holder.traderGuadanNum.setText(orderNumber - filledNumber + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The four divider views only get their background color changed.
     */
    private class ViewHolder {
        // 合约
        TextView traderGuadanContract;
        TextView traderGuadanBuySell;
        TextView traderGuadanOrderdPrice;
        TextView traderGuadanOrderNum;
        TextView traderGuadanNum;

        View line_trader_order_guadan_content_1;
        View line_trader_order_guadan_content_2;
        View line_trader_order_guadan_content_3;
        View line_trader_order_guadan_content_4;
    }

    /**
     * Colors four of the five texts and all four dividers; the buy/sell text is left to getView.
     */
    private void setViewsColor(ViewHolder holder) {
        holder.traderGuadanContract.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.traderGuadanOrderNum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.traderGuadanOrderdPrice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.traderGuadanNum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.line_trader_order_guadan_content_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.line_trader_order_guadan_content_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.line_trader_order_guadan_content_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.line_trader_order_guadan_content_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
    }
}
