/*
 * Turns a list of AccountResponseInfo records into list rows, each showing a currency code and
 * seven amounts printed with exactly two decimals, rounded half-up. getView inflates the row
 * layout only when no recycled view is passed in, and caches that row's child views in a
 * ViewHolder stored as the view's tag. On every call it then reapplies theme colors through
 * setViewsColor and writes the record's values into the cached views. The list is held by
 * reference, so rows follow the caller's list whenever the list view asks for them again.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.mtrader.customwidget.EllipsizeText;
import com.drateren.mtrader.utils.ThemeChangeUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class TraderPagerOrderFundAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<AccountResponseInfo> list;
    /**
     * Shared across calls and overwritten by each getView, so it only refers to the row currently
     * being bound.
     */
    private ViewHolder holder;
    /**
     * The "0.00" pattern always prints two fractional digits, for example 2.5 becomes "2.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public TraderPagerOrderFundAdapter(Context context, ArrayList<AccountResponseInfo> zijinList){
        this.context = context;
        this.list = zijinList;
        try {
            // Without this, DecimalFormat's default HALF_EVEN would turn 0.125 into "0.12"; with
            // HALF_UP it becomes "0.13".
            df.setRoundingMode(RoundingMode.HALF_UP);
        } catch (Exception e) {
        }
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
        // Without a context or data there is nothing to inflate or bind, so no view is produced.
        if (context == null || list == null){
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        AccountResponseInfo info = list.get(i);
        // view is NULL，Instantiate，otherwise reuse
        if(view == null){
            view = inflater.inflate(R.layout.trader_order_fund_content, null);
            // init ViewHolder's View
            holder = new ViewHolder();
            holder.traderFundCurrency = (TextView)view.findViewById(R.id.trader_order_fund_content_currency);
            holder.traderFundBalance = (TextView)view.findViewById(R.id.trader_order_fund_content_balance);
            holder.traderFundCanuse = (TextView)view.findViewById(R.id.trader_order_fund_content_canuse);
            holder.traderFundMargin = (TextView)view.findViewById(R.id.trader_order_fund_content_margin);
            holder.traderFundFloatingProfit = (TextView)view.findViewById(R.id.trader_order_fund_content_floatingprofit);
            holder.traderFundUnAccountProfit = (TextView)view.findViewById(R.id.trader_order_fund_content_unaccountprofit);
            holder.traderFundRoyalty = (TextView)view.findViewById(R.id.trader_order_fund_content_royalty);
            holder.traderFundOptionValue = (TextView)view.findViewById(R.id.trader_order_fund_content_optionvalue);
            holder.line_orader_order_fund_content_1 =  view.findViewById(R.id.line_orader_order_fund_content_1);
            holder.line_orader_order_fund_content_2 =  view.findViewById(R.id.line_orader_order_fund_content_2);
            holder.line_orader_order_fund_content_3 =  view.findViewById(R.id.line_orader_order_fund_content_3);
            holder.line_orader_order_fund_content_4 =  view.findViewById(R.id.line_orader_order_fund_content_4);
            holder.line_orader_order_fund_content_5 =  view.findViewById(R.id.line_orader_order_fund_content_5);
            holder.line_orader_order_fund_content_6 =  view.findViewById(R.id.line_orader_order_fund_content_6);
            holder.line_orader_order_fund_content_7 =  view.findViewById(R.id.line_orader_order_fund_content_7);
            // The tag is what lets a recycled row recover its holder in the else branch below.
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // shorten long currency text with an ellipsis
        ((EllipsizeText)holder.traderFundCurrency).openOrderEllipsize();
        // The single-argument setTextSize is in scaled pixels, so this is 13sp.
        holder.traderFundCurrency.setTextSize(13);
        // data initialize
        if (info == null) {
            // Returning before any setText means a recycled row keeps the texts it last showed.
            return view;
        }
        // Colors are set on every bind, not only at inflation, so recycled rows also pick up the
        // current values from ThemeChangeUtil.
        setViewsColor(holder);
        // If one format call throws, the fields after it are not written and keep their previous
        // text, but the row is still returned.
        try {
            holder.traderFundCurrency.setText(info.currencyNo);
            holder.traderFundBalance.setText(df.format(info.todayBalance));
            holder.traderFundCanuse.setText(df.format(info.todayCanUse));
            holder.traderFundMargin.setText(df.format(info.margin));
            holder.traderFundFloatingProfit.setText(df.format(info.floatingProfit));
            holder.traderFundUnAccountProfit.setText(df.format(info.unaccountProfit));
            holder.traderFundRoyalty.setText(df.format(info.royalty));
            holder.traderFundOptionValue.setText(df.format(info.optionvalue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Every amount text gets the "base_text_color" value and each of the seven divider views gets
     * "base_line_color" as its background; the color is fetched again for each view.
     */
    private void setViewsColor(ViewHolder holder) {
        holder.traderFundCurrency.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.traderFundBalance.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.traderFundCanuse.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.traderFundMargin.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.traderFundFloatingProfit.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.traderFundUnAccountProfit.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.traderFundRoyalty.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.traderFundOptionValue.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.line_orader_order_fund_content_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.line_orader_order_fund_content_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.line_orader_order_fund_content_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.line_orader_order_fund_content_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.line_orader_order_fund_content_5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.line_orader_order_fund_content_6.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.line_orader_order_fund_content_7.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
    }

    /**
     * Holds child views found once per inflated row, so binding a reused row skips findViewById.
     */
    private class ViewHolder {
        // 币种
        TextView traderFundCurrency;
        TextView traderFundBalance;
        TextView traderFundCanuse;
        TextView traderFundMargin;
        TextView traderFundFloatingProfit;
        TextView traderFundUnAccountProfit;
        TextView traderFundRoyalty;
        TextView traderFundOptionValue;

        /**
         * Plain Views are enough here because only their background color is changed.
         */
        View line_orader_order_fund_content_1;
        View line_orader_order_fund_content_2;
        View line_orader_order_fund_content_3;
        View line_orader_order_fund_content_4;
        View line_orader_order_fund_content_5;
        View line_orader_order_fund_content_6;
        View line_orader_order_fund_content_7;
    }
}
