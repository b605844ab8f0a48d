package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateren.mtrader.utils.ThemeChangeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of SpinerPopWindow: one text row per item, showing the item's toString.
 * refreshData also stores the selected position for subclasses that mark it.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * Called with the position of the row picked in the drop-down list.
     */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    protected Context mContext;
    protected List<T> mObjects = new ArrayList<T>();
    protected int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<T> objects, int selIndex) {
        mObjects = objects;
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(15);
        }
        textView.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        textView.setText(getItem(position).toString());
        return textView;
    }
}
