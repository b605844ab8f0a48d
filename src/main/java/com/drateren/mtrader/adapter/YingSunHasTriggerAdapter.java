/*
 * Feeds a list view with one row per YingSunListResponseInfo held in the list given to the
 * constructor, using the has-trigger row layout. getView inflates a row only when the list view
 * offers no recycled view. It caches the row's ten TextViews in a ViewHolder stored as the view's
 * tag. It then binds the item: contract label, side, order type, quantity, two trigger prices
 * formatted with the contract's decimal places from Global.tickLengthhashMap, two dot values,
 * validity and a status label. The adapter keeps the caller's list object itself, so
 * notifyForChanged refills that same list before asking the view to redraw.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class YingSunHasTriggerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Same object the caller passed in; getCount and getItem read it directly, so it must not be
     * null once the list view asks for rows.
     */
    private ArrayList<YingSunListResponseInfo> list;
    /**
     * Holds whichever row getView bound last and is reassigned on every call, so it carries no
     * state from one row to the next.
     */
    private ViewHolder holder;

    public YingSunHasTriggerAdapter(Context mContext, ArrayList<YingSunListResponseInfo> holdInfoList) {
        context = mContext;
        list = holdInfoList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so the list view cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (context == null || list == null) {
            return null;
        }

        int tickLength;
        String dataFormatPattern;

        LayoutInflater inflater = LayoutInflater.from(context);
        YingSunListResponseInfo responseInfo = list.get(position);

        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
        // them back from its tag in the else branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yingsun_has_trigger_content, null);

            holder = new ViewHolder();
            holder.yingSunHasTriggerContract = convertView.findViewById(R.id.tv_yingsun_has_trigger_content_contract);
            holder.yingSunHasTriggerBuySell = convertView.findViewById(R.id.tv_yingsun_has_trigger_content_deal);
            holder.yingSunHasTriggerType = convertView.findViewById(R.id.tv_yingsun_has_trigger_content_type);
            holder.yingSunHasTriggerOrderNum = convertView.findViewById(R.id.tv_yingsun_has_trigger_content_ordernum);
            holder.yingSunHasTriggerZhiSunTriggerPrice = convertView.findViewById(R.id.tv_yingsun_has_trigger_content_zhisun_triggerprice);
            holder.yingSunHasTriggerZhiSunTriggerDot = convertView.findViewById(R.id.tv_yingsun_has_trigger_content_zhisun_dot);
            holder.yingSunHasTriggerZhiYingTriggerPrice = convertView.findViewById(R.id.tv_yingsun_has_trigger_content_zhiying_triggerprice);
            holder.yingSunHasTriggerZhiYingTriggerDot = convertView.findViewById(R.id.tv_yingsun_has_trigger_content_zhiying_dot);
            holder.yingSunHasTriggerValidDate = convertView.findViewById(R.id.tv_yingsun_has_trigger_content_trigger_validdate);
            holder.yingSunHasTriggerStatus = convertView.findViewById(R.id.tv_yingsun_has_trigger_content_trigger_status);

            // The tag is what lets the else branch recover these views when the list view hands
            // this row back for reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item returns the row without binding, so a recycled row keeps the text of the
        // item it showed before.
        if (responseInfo == null) {
            return convertView;
        }

        //合约的小数位数，未知时为-1
        if (Global.tickLengthhashMap.get(responseInfo.contractNo) == null) {
            // The map stores boxed values, so a contract missing from Global.tickLengthhashMap
            // must take this branch; the else branch unboxes and would throw on null.
            tickLength = -1;
        } else {
            tickLength = Global.tickLengthhashMap.get(responseInfo.contractNo);
        }

        //设置价格的小数显示规则
        dataFormatPattern = Utils.dataFormatPattern(tickLength, 1);

        // Any exception while binding is only printed, and the row is still returned with
        // whichever fields were set before the failure.
        try {
            // Falls back to contractNo when the name is null or Utils.isEmpty reports it empty.
            if (responseInfo.contractName != null && !Utils.isEmpty(responseInfo.contractName)) {
                holder.yingSunHasTriggerContract.setText(responseInfo.contractName);
            } else {
                holder.yingSunHasTriggerContract.setText(responseInfo.contractNo);
            }
            holder.yingSunHasTriggerContract.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // Any buySale other than "1", including null, is shown as sell, and each side gets a
            // fixed colour literal instead of a theme colour.
            if ("1".equals(responseInfo.buySale)) {
                holder.yingSunHasTriggerBuySell.setTextColor(0xFFEA3D5B);
                holder.yingSunHasTriggerBuySell.setText(StringUtils.getString(R.string.buy));
            } else {
                holder.yingSunHasTriggerBuySell.setTextColor(0xFF00AC82);
                holder.yingSunHasTriggerBuySell.setText(StringUtils.getString(R.string.sell));
            }

            // orderType "1" shows limit and anything else, including null, shows market; the same
            // test decides further down whether the dot cells are filled.
            if ("1".equals(responseInfo.orderType)) {
                holder.yingSunHasTriggerType.setText(StringUtils.getString(R.string.limit));
            } else {
                holder.yingSunHasTriggerType.setText(StringUtils.getString(R.string.market));
            }
            holder.yingSunHasTriggerType.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // orderQuantity is shown as received, with no decimal formatting.
            holder.yingSunHasTriggerOrderNum.setText(responseInfo.orderQuantity);
            holder.yingSunHasTriggerOrderNum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // Both trigger prices go through Utils.dataFormat with the one pattern built from the
            // contract's tick length, so they show the same number of decimals.
            holder.yingSunHasTriggerZhiSunTriggerPrice.setText(Utils.dataFormat(dataFormatPattern, responseInfo.stopLossPrice));
            holder.yingSunHasTriggerZhiSunTriggerPrice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // Dot values appear only for orderType "1"; otherwise the cell is set to an empty
            // string so a recycled row does not keep an older value.
            holder.yingSunHasTriggerZhiSunTriggerDot.setText("1".equals(responseInfo.orderType) ? responseInfo.stopLossDot : "");
            holder.yingSunHasTriggerZhiSunTriggerDot.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            holder.yingSunHasTriggerZhiYingTriggerPrice.setText(Utils.dataFormat(dataFormatPattern, responseInfo.stopProfitPrice));
            holder.yingSunHasTriggerZhiYingTriggerPrice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            holder.yingSunHasTriggerZhiYingTriggerDot.setText("1".equals(responseInfo.orderType) ? responseInfo.stopProfitDot : "");
            holder.yingSunHasTriggerZhiYingTriggerDot.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // isPermanent "1" shows the gtc label and any other value shows the day_valid label.
            if ("1".equals(responseInfo.isPermanent)) {
                holder.yingSunHasTriggerValidDate.setText(StringUtils.getString(R.string.gtc));
            } else {
                holder.yingSunHasTriggerValidDate.setText(StringUtils.getString(R.string.day_valid));
            }
            holder.yingSunHasTriggerValidDate.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            String statusText;
            // Each code maps to the resource one number higher: "0" gives stop_lp_status1, and "3"
            // through "9" give stop_lp_status4 through stop_lp_status10. For example, status "5"
            // gives stop_lp_status6. Any other value, including null, "1" and "2", falls through
            // to stop_lp_status3.
            if ("0".equals(responseInfo.status)) {
                statusText = StringUtils.getString(R.string.stop_lp_status1);
            } else if ("3".equals(responseInfo.status)) {
                statusText = StringUtils.getString(R.string.stop_lp_status4);
            } else if ("4".equals(responseInfo.status)) {
                statusText = StringUtils.getString(R.string.stop_lp_status5);
            } else if ("5".equals(responseInfo.status)) {
                statusText = StringUtils.getString(R.string.stop_lp_status6);
            } else if ("6".equals(responseInfo.status)) {
                statusText = StringUtils.getString(R.string.stop_lp_status7);
            } else if ("7".equals(responseInfo.status)) {
                statusText = StringUtils.getString(R.string.stop_lp_status8);
            } else if ("8".equals(responseInfo.status)) {
                statusText = StringUtils.getString(R.string.stop_lp_status9);
            } else if ("9".equals(responseInfo.status)) {
                statusText = StringUtils.getString(R.string.stop_lp_status10);
            } else {
                statusText = StringUtils.getString(R.string.stop_lp_status3);
            }

            holder.yingSunHasTriggerStatus.setText(statusText);
            holder.yingSunHasTriggerStatus.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * One row's cached TextViews, looked up once at inflation and reused for as long as the list
     * view recycles that row.
     */
    private class ViewHolder {
        TextView yingSunHasTriggerContract;
        TextView yingSunHasTriggerBuySell;
        TextView yingSunHasTriggerType;
        TextView yingSunHasTriggerOrderNum;
        TextView yingSunHasTriggerZhiSunTriggerPrice;
        TextView yingSunHasTriggerZhiSunTriggerDot;
        TextView yingSunHasTriggerZhiYingTriggerPrice;
        TextView yingSunHasTriggerZhiYingTriggerDot;
        TextView yingSunHasTriggerValidDate;
        TextView yingSunHasTriggerStatus;
    }

    /**
     * Replaces the contents of the held list in place rather than swapping the reference, then
     * redraws; the list the caller gave the constructor changes with it.
     */
    @Deprecated
    public void notifyForChanged(List<YingSunListResponseInfo> responseInfos) {
        list.clear();
        list.addAll(responseInfos);
        notifyDataSetChanged();
    }

}
