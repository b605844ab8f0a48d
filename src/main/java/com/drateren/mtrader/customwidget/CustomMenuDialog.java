/*
 * Builds two menu dialogs from the same dialog_listview_menu layout: a three-button menu and a
 * two-option rise-colour picker. Both reuse the layout's three button ids and store the buttons in
 * fields. Each returns an unshown Dialog that cancels on outside touch, so callers attach click
 * listeners through the getters after creating it. The menu button getters are null until
 * createMenuDialog has run, and getBtnRedRise and getBtnGreenRise until createSwitchColorDialog
 * has run.
 */
package com.drateren.mtrader.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.StringUtils;

public class CustomMenuDialog {
	private Context context;
	private TextView textView;
	/**
	 * mychoseBtn, remindBtn and orderBtn are set only by createMenuDialog; btnRedRise,
	 * btnGreenRise and btnHide are set only by createSwitchColorDialog, on the same view ids.
	 */
	private Button mychoseBtn;
	private Button remindBtn;
	private Button orderBtn;
	private Button btnRedRise;
	private Button btnGreenRise;
	private Button btnHide;
	

	public CustomMenuDialog(Context context) {
		this.context = context;
	}
	public Button getMychoseBtn() {
		return mychoseBtn;
	}
	public Button getRemindBtn() {
		return remindBtn;
	}
	public Button getOrderBtn() {
		return orderBtn;
	}
	public TextView getTextView() {
		return textView;
	}
	/**
	 * 创建 菜单对话框（加自选、加预警、下单）
	 * 
	 * @param title
	 *            标题
	 * @param mychoseBtnText
	 *            加自选按钮文字，为空时使用默认文字
	 * @param remindBtnText
	 *            加预警按钮文字，为空时使用默认文字
	 * @param orderBtnText
	 *            下单按钮文字，为空时使用默认文字
	 * @return 对话框
	 */
	public Dialog createMenuDialog(final String title, final String mychoseBtnText, final String remindBtnText, final String orderBtnText) {
		
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_listview_menu, null);
		ScrollView layout = (ScrollView) view
				.findViewById(R.id.dialog_listmenu_layout);
		layout.setBackgroundDrawable(null);
		//加自选
		mychoseBtn = (Button) view.findViewById(R.id.dialog_btn_menu_mychose);
		//加预警
		remindBtn = (Button) view.findViewById(R.id.dialog_btn_menu_remind);
		//下单
		orderBtn =(Button) view.findViewById(R.id.dialog_btn_menu_order);
		// Null selects the default resource text; any other string, even an empty one, is used as
		// given. Example: ("Title", null, "Alert", null) labels the buttons
		// R.string.add_to_customized, "Alert" and R.string.order.
		if (mychoseBtnText == null) {
			mychoseBtn.setText(StringUtils
					.getString(R.string.add_to_customized));
		} else {
			mychoseBtn.setText(mychoseBtnText);
		}

		if (remindBtnText == null) {
			remindBtn.setText(StringUtils.getString(R.string.add_notice));
		} else {
			remindBtn.setText(remindBtnText);
		}

		if (orderBtnText == null) {
			orderBtn.setText(StringUtils.getString(R.string.order));
		} else {
			orderBtn.setText(orderBtnText);
		}
		
		TextView titleTextView = (TextView) view.findViewById(R.id.dialog_list_title);
		titleTextView.setText(title);
		
		Dialog dialog = new Dialog(context, R.style.mydialog);
		// An outside touch closes the menu with no button action, since no listener is set here.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return dialog;
	}
	/**
	 * Turns the menu layout into a fixed two-choice dialog. The first two buttons become the
	 * red-rise and green-rise options, and the third is hidden with GONE so it takes no space. The
	 * title comes from R.string.color_switch. The choice is neither recorded nor applied here;
	 * that is left to listeners on getBtnRedRise and getBtnGreenRise.
	 */
	public Dialog createSwitchColorDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_listview_menu, null);
		ScrollView layout = (ScrollView) view
				.findViewById(R.id.dialog_listmenu_layout);
		layout.setBackgroundDrawable(null);
		//红涨
		btnRedRise = (Button) view.findViewById(R.id.dialog_btn_menu_mychose);
		//绿涨
		btnGreenRise = (Button) view.findViewById(R.id.dialog_btn_menu_remind);
		//第三个按钮不需要，隐藏
		btnHide =(Button) view.findViewById(R.id.dialog_btn_menu_order);
		btnHide.setVisibility(View.GONE);
		btnRedRise.setText(StringUtils.getString(R.string.color_red_rise));
		btnGreenRise.setText(StringUtils.getString(R.string.color_green_rise));

		TextView titleTextView = (TextView) view.findViewById(R.id.dialog_list_title);
		titleTextView.setText(StringUtils.getString(R.string.color_switch));

		Dialog dialog = new Dialog(context, R.style.mydialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return dialog;
	}

	public Button getBtnRedRise() {
		return btnRedRise;
	}
	public Button getBtnGreenRise() {
		return btnGreenRise;
	}
}
