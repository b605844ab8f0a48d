/*
 * Adapts a list of QuestionInfo to a spinner, one single-line TextView per question showing its
 * question text. getView always paints the unselected grey, and getDropDownView reuses getView and
 * then recolours only the row whose position equals selected, so the closed spinner never shows
 * the highlight. setSelected stores the index and calls notifyDataSetChanged so that open rows are
 * redrawn.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateren.beans.QuestionInfo;

import java.util.List;

/**
 * Security questions of the double-verification dialogs' spinner; in the drop-down the row set
 * by setSelected is drawn in the dialogs' selected colour.
 */
public class SPQAAdapter extends BaseAdapter {
    private static final int COLOR_SELECTED = Color.parseColor("#ffa200");
    private static final int COLOR_UNSELECTED = Color.parseColor("#666666");

    private List<QuestionInfo> list;
    private Context context;
    /**
     * Index of the highlighted drop-down row; it starts at 0, so the first question is highlighted
     * until setSelected is called, and an index outside the list highlights no row.
     */
    private int selected = 0;

    public SPQAAdapter(List<QuestionInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, which relies on it being a TextView built by
        // this adapter; otherwise the cast fails.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // 8 dp converted to pixels; at density 2.0 this gives 16 px on every side.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(14);
            textView.setSingleLine(true);
        }
        // The colour is reset on every bind because a recycled view may still carry the highlight
        // that getDropDownView gave it.
        textView.setTextColor(COLOR_UNSELECTED);
        textView.setText(list.get(position).question);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) getView(position, convertView, parent);
        textView.setTextColor(position == selected ? COLOR_SELECTED : COLOR_UNSELECTED);
        return textView;
    }
}
