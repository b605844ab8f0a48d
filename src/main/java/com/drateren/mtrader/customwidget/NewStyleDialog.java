/*
 * Builds a Dialog with an optional title and up to three buttons, hiding any whose text is null,
 * and can then mark one button as selected. createDialog must run before selectItem or the
 * getters, because it inflates the view and assigns the fields. Each call replaces those fields
 * with the newest dialog's views. Callers attach their own click handlers through the getters.
 */
package com.drateren.mtrader.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;

public class NewStyleDialog {

	private TextView title;
	private Button item1, item2, item3;

	private Context context;
	
	public NewStyleDialog(Context context) {
		this.context = context;
	}
	
	public Dialog createDialog(int titleId, int item1RId, int item2RId, int item3RId) {
		return createDialog(getString(titleId), getString(item1RId),
				getString(item2RId), getString(item3RId));
	}
	
	/**
	 * An id of zero or less maps to null, which createDialog turns into a hidden view; for
	 * example, createDialog(t, a, b, 0) shows only two buttons.
	 */
	private String getString(int resId) {
		return resId > 0 ? context.getString(resId) : null;
	}
	
	public Dialog createDialog(String titleText, String item1Text, String item2Text, String item3Text) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_style, null);
		title = (TextView) view.findViewById(R.id.title);
		item1 = (Button) view.findViewById(R.id.item1);
		item2 = (Button) view.findViewById(R.id.item2);
		item3 = (Button) view.findViewById(R.id.item3);

		if (titleText == null) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(titleText);
		}

		if (item1Text == null) {
			item1.setVisibility(View.GONE);
		} else {
			item1.setText(item1Text);
		}

		if (item2Text == null) {
			item2.setVisibility(View.GONE);
		} else {
			item2.setText(item2Text);
		}

		if (item3Text == null) {
			item3.setVisibility(View.GONE);
		} else {
			item3.setText(item3Text);
		}

		// Touching outside the dialog cancels it, and the content is sized to wrap its views.
		Dialog dialog = new Dialog(context, R.style.mydialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		return dialog;
	}
	
	/**
	 * Clears the selection on all three buttons and gives them grey text, then marks v selected
	 * with white text. v must be a TextView, which a Button is.
	 */
	public void selectItem(View v) {
		TextView item = (TextView) v;
		int unSelecteColor = Color.parseColor("#666666");
		int selectedColor = Color.parseColor("#ffffff");
		
		item1.setSelected(false);
		item2.setSelected(false);
		item3.setSelected(false);
		item1.setTextColor(unSelecteColor);
		item2.setTextColor(unSelecteColor);
		item3.setTextColor(unSelecteColor);
		
		item.setSelected(true);
		item.setTextColor(selectedColor);
	}
	
	/**
	 * Matches by the displayed text; any text that matches neither item1 nor item2 selects item3,
	 * whether or not it is visible. text must not be null, since equals is called on it.
	 */
	public void selectItem(String text) {
		if(text.equals(item1.getText().toString())) {
			selectItem(item1);
		} else if(text.equals(item2.getText().toString())) {
			selectItem(item2);
		} else {
			selectItem(item3);
		}
	}
	
	/**
	 * A non-positive rId yields null, which selectItem(String) cannot accept.
	 */
	public void selectItem(int rId) {
		selectItem(getString(rId));
	}

	public Button getItem1() {
		return item1;
	}

	public Button getItem2() {
		return item2;
	}

	public Button getItem3() {
		return item3;
	}

	public TextView getTitle() {
		return title;
	}
}
