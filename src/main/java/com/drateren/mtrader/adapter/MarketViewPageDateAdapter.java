package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.utils.ThemeChangeUtil;

/**
 * Drop-down list of the option page's month and commodity pickers; the row given to refreshData
 * as selected is drawn in the orange text colour.
 */
public class MarketViewPageDateAdapter extends AbstractSpinerAdapter<String> {

    public MarketViewPageDateAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        if (position == mSelectItem) {
            textView.setTextColor(ThemeChangeUtil.getColor("base_text_orange_color", true));
        }
        return textView;
    }
}
