/*
 * A list row that implements Checkable, showing a date text and a checkbox inflated from
 * trader_log_upload_item_view. Its checked state is kept only in the checkbox, so a list can drive
 * it through the Checkable methods. Theme colors for the text and divider line are applied once,
 * when the row is built.
 */
package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.ThemeChangeUtil;

public class ChoiceListItemView extends LinearLayout implements Checkable {

	private TextView tv_logup_item_date;
	private CheckBox cb_lougup_item_selected;
	private View line_logup_item;

	public ChoiceListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attach set to true makes the layout's views children of this row.
		View v = LayoutInflater.from(context).inflate(
				R.layout.trader_log_upload_item_view, this, true);
		tv_logup_item_date = (TextView) v.findViewById(R.id.tv_logup_item_date);
		cb_lougup_item_selected = (CheckBox) v
				.findViewById(R.id.cb_lougup_item_selected);
		line_logup_item = v
				.findViewById(R.id.line_logup_item);

		// The colors are looked up by theme key only here, so a later theme change is not
		// reflected in rows that already exist.
		tv_logup_item_date.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		line_logup_item.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
	}

	/**
	 * 设置显示的日期
	 * 
	 * @param text
	 */
	public void setName(String text) {
		tv_logup_item_date.setText(text);
	}

	@Override
	public boolean isChecked() {
		return cb_lougup_item_selected.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		// Besides the check state, this swaps the radio on/off background. toggle below flips the
		// checkbox alone and leaves the background as last set here.
		cb_lougup_item_selected.setChecked(checked);
		if(checked){
			cb_lougup_item_selected.setBackgroundResource(R.drawable.ic_radio_on);
		}else{
			cb_lougup_item_selected.setBackgroundResource(R.drawable.ic_radio_off);
		}
	}

	@Override
	public void toggle() {
		cb_lougup_item_selected.toggle();
	}

}
