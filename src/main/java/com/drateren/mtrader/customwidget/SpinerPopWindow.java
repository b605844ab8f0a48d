/*
 * A popup that holds a single ListView; the caller supplies its adapter and its selection
 * listener. A row click closes the popup and forwards only the row position.
 */
package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drateren.mtrader.utils.ThemeChangeUtil;

/**
 * Drop-down list shown under a view (showAsDropDown). Picking a row closes it and tells the
 * item listener the row's position; a touch outside closes it without a pick.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        mListView = new ListView(context);
        // The background colour is read from the current theme once, at construction.
        mListView.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, so the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable is set so the outside-touch dismissal above takes
        // effect on platform versions that require a background.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void setAdatper(AbstractSpinerAdapter<?> adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes before the callback, so the popup is already gone when the listener runs; with no
        // listener set, a click only closes it.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(position);
        }
    }
}
