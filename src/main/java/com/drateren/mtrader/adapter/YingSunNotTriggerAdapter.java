/*
 * Feeds a list view with one row per YingSunListResponseInfo, using the not-trigger row layout,
 * and shows no status column. getView reuses a recycled row when one is offered, reaching its nine
 * TextViews through a ViewHolder kept in the view's tag. It then fills them from the item,
 * formatting both trigger prices with a decimal pattern derived from the contract's entry in
 * Global.tickLengthhashMap. The list is the caller's own object, and notifyForChanged refills it
 * in place before requesting a redraw.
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

public class YingSunNotTriggerAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list object, read directly by getCount and getItem; it must be non-null before
     * the list view asks for rows.
     */
    private ArrayList<YingSunListResponseInfo> list;
    /**
     * Reassigned on every getView call to the row being bound, so no value survives from one row
     * to the next.
     */
    private ViewHolder holder;

    public YingSunNotTriggerAdapter(Context context, ArrayList<YingSunListResponseInfo> holdInfoList) {
        this.context = context;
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
        // All rows share id 0, so ids cannot distinguish them.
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

        // Inflation and the findViewById lookups run only for new rows; recycled rows recover the
        // holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yingsun_not_trigger_content, null);

            holder = new ViewHolder();
            holder.yingSunNotTriggerContract = convertView.findViewById(R.id.tv_yingsun_not_trigger_content_contract);
            holder.yingSunNotTriggerBuySell = convertView.findViewById(R.id.tv_yingsun_not_trigger_content_deal);
            holder.yingSunNotTriggerType = convertView.findViewById(R.id.tv_yingsun_not_trigger_content_type);
            holder.yingSunNotTriggerOrderNum = convertView.findViewById(R.id.tv_yingsun_not_trigger_content_ordernum);
            holder.yingSunNotTriggerZhiSunTriggerPrice = convertView.findViewById(R.id.tv_yingsun_not_trigger_content_zhisun_triggerprice);
            holder.yingSunNotTriggerZhiSunTriggerDot = convertView.findViewById(R.id.tv_yingsun_not_trigger_content_zhisun_dot);
            holder.yingSunNotTriggerZhiYingTriggerPrice = convertView.findViewById(R.id.tv_yingsun_not_trigger_content_zhiying_triggerprice);
            holder.yingSunNotTriggerZhiYingTriggerDot = convertView.findViewById(R.id.tv_yingsun_not_trigger_content_zhiying_dot);
            holder.yingSunNotTriggerValidDate = convertView.findViewById(R.id.tv_yingsun_not_trigger_content_validdate);

            // Storing the holder as the tag is what makes the else branch work when this row is
            // reused.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item skips binding, so a reused row keeps its previous content.
        if (responseInfo == null) {
            return convertView;
        }

        //合约的小数位数，未知时为-1
        if (Global.tickLengthhashMap.get(responseInfo.contractNo) == null) {
            // A contract absent from the map must land here, because the else branch unboxes the
            // stored Integer and would throw on null.
            tickLength = -1;
        } else {
            tickLength = Global.tickLengthhashMap.get(responseInfo.contractNo);
        }

        //设置价格的小数显示规则
        dataFormatPattern = Utils.dataFormatPattern(tickLength, 1);

        // Exceptions while binding are printed and swallowed, so the row comes back with only the
        // fields set before the failure.
        try {
            // Uses contractNo whenever the name is null or Utils.isEmpty considers it empty.
            if (responseInfo.contractName != null && !Utils.isEmpty(responseInfo.contractName)) {
                holder.yingSunNotTriggerContract.setText(responseInfo.contractName);
            } else {
                holder.yingSunNotTriggerContract.setText(responseInfo.contractNo);
            }
            holder.yingSunNotTriggerContract.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // Only buySale "1" counts as buy; anything else, null included, is shown as sell with
            // its own fixed colour literal.
            if ("1".equals(responseInfo.buySale)) {
                holder.yingSunNotTriggerBuySell.setTextColor(0xFFEA3D5B);
                holder.yingSunNotTriggerBuySell.setText(StringUtils.getString(R.string.buy));
            } else {
                holder.yingSunNotTriggerBuySell.setTextColor(0xFF00AC82);
                holder.yingSunNotTriggerBuySell.setText(StringUtils.getString(R.string.sell));
            }

            // orderType "1" means limit and any other value means market; the dot cells below
            // reuse this test.
            if ("1".equals(responseInfo.orderType)) {
                holder.yingSunNotTriggerType.setText(StringUtils.getString(R.string.limit));
            } else {
                holder.yingSunNotTriggerType.setText(StringUtils.getString(R.string.market));
            }
            holder.yingSunNotTriggerType.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            holder.yingSunNotTriggerOrderNum.setText(responseInfo.orderQuantity);
            holder.yingSunNotTriggerOrderNum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // Both trigger prices share one pattern from the contract's tick length, so their
            // decimals match.
            holder.yingSunNotTriggerZhiSunTriggerPrice.setText(Utils.dataFormat(dataFormatPattern, responseInfo.stopLossPrice));
            holder.yingSunNotTriggerZhiSunTriggerPrice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // Dot values show only for orderType "1"; other types set an empty string so a
            // recycled row is cleared.
            holder.yingSunNotTriggerZhiSunTriggerDot.setText("1".equals(responseInfo.orderType) ? responseInfo.stopLossDot : "");
            holder.yingSunNotTriggerZhiSunTriggerDot.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            holder.yingSunNotTriggerZhiYingTriggerPrice.setText(Utils.dataFormat(dataFormatPattern, responseInfo.stopProfitPrice));
            holder.yingSunNotTriggerZhiYingTriggerPrice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            holder.yingSunNotTriggerZhiYingTriggerDot.setText("1".equals(responseInfo.orderType) ? responseInfo.stopProfitDot : "");
            holder.yingSunNotTriggerZhiYingTriggerDot.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // isPermanent "1" selects the gtc label and any other value the day_valid label.
            if ("1".equals(responseInfo.isPermanent)) {
                holder.yingSunNotTriggerValidDate.setText(StringUtils.getString(R.string.gtc));
            } else {
                holder.yingSunNotTriggerValidDate.setText(StringUtils.getString(R.string.day_valid));
            }
            holder.yingSunNotTriggerValidDate.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Cached TextViews for one row, filled at inflation and kept while the row is recycled.
     */
    private class ViewHolder {
        TextView yingSunNotTriggerContract;
        TextView yingSunNotTriggerBuySell;
        TextView yingSunNotTriggerType;
        TextView yingSunNotTriggerOrderNum;
        TextView yingSunNotTriggerZhiSunTriggerPrice;
        TextView yingSunNotTriggerZhiSunTriggerDot;
        TextView yingSunNotTriggerZhiYingTriggerPrice;
        TextView yingSunNotTriggerZhiYingTriggerDot;
        TextView yingSunNotTriggerValidDate;
    }

    /**
     * Clears and refills the held list rather than replacing it, then redraws, so the
     * constructor's caller sees the new contents too.
     */
    @Deprecated
    public void notifyForChanged(List<YingSunListResponseInfo> responseInfos) {
        list.clear();
        list.addAll(responseInfos);
        notifyDataSetChanged();
    }

}
