/*
 * A PopupWindow holding a price-alert form: a code title, up and down price fields with their
 * check boxes, and confirm and cancel buttons. The three-argument constructor finds these views in
 * the given content view. createRemindDialog then resets the form and shows it, and the getters
 * let the caller read the boxes and prices and attach button listeners.
 */
package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.StringUtils;

public class CustomRemindPopupWindow extends PopupWindow {


	private LayoutInflater inflater;



	private Button confirmBtn;
	private Button cancelBtn;
	private TextView titleTextView;
	private CheckBox checkUp;
	private CheckBox checkDown;
	private EditText upprice;
	private EditText downprice;



	public CustomRemindPopupWindow(Context context, View parentView) {

	}

	/**
	 * contentView must contain every id looked up below; a missing id leaves that field null, and
	 * createRemindDialog then fails when it uses it.
	 */
	public CustomRemindPopupWindow(View contentView, int width, int height){
		super(contentView, width, height);
		confirmBtn = (Button) contentView.findViewById(R.id.dialog_btn_confirm);
		cancelBtn = (Button) contentView.findViewById(R.id.dialog_btn_cancel);
		titleTextView = (TextView) contentView.findViewById(R.id.dialog_remind_code);
		checkUp = (CheckBox) contentView.findViewById(R.id.checkUp);
		checkDown = (CheckBox) contentView.findViewById(R.id.checkdown);
		upprice = (EditText) contentView.findViewById(R.id.upprice);
		downprice = (EditText) contentView.findViewById(R.id.downprice);
	}

	/**
	 * @return 确认按钮
	 */
	public Button getConfirmBtn() {
		return confirmBtn;
	}

	/**
	 * @return 取消按钮
	 */
	public Button getCancelBtn() {
		return cancelBtn;
	}

	public CheckBox getCheckUp() {
		return checkUp;
	}

	public CheckBox getCheckDown() {
		return checkDown;
	}

	public EditText getUpprice() {
		return upprice;
	}

	public EditText getDownprice() {
		return downprice;
	}

	/**
	 * 显示 合约代码+预警价格+两个按钮 弹窗
	 * @param code 合约代码
	 * @param price 预警价格初始值
	 * @param confirmBtnText 确认按钮文字
	 * @param cancelBtnText 取消按钮文字
	 * @param parentView 弹窗显示所依附的视图
	 */
	public void createRemindDialog(String code, String price, String confirmBtnText, String cancelBtnText, View parentView) {

		if (confirmBtnText == null) {
			confirmBtn.setText(StringUtils.getString(R.string.ok));
		} else {
			confirmBtn.setText(confirmBtnText);
		}
		if (cancelBtnText == null) {
			cancelBtn.setText(StringUtils.getString(R.string.cancel));
		} else {
			cancelBtn.setText(cancelBtnText);
		}
		// Each call resets the form: both prices start from the same value and both boxes are
		// unchecked, so nothing from a previous alert carries over. Example: price "3520" fills
		// both fields with "3520".
		titleTextView.setText(code);
		upprice.setText(price);
		downprice.setText(price);
		// TYPE_NULL gives the fields no input type, so the soft keyboard offers no text entry for
		// them.
		upprice.setInputType(InputType.TYPE_NULL);
		downprice.setInputType(InputType.TYPE_NULL);
		checkUp.setChecked(false);
		checkDown.setChecked(false);

		// Because it only shows when not already showing, a second call refreshes the contents of
		// an open popup. CENTER_HORIZONTAL with offsets 0,0 centres it horizontally in
		// parentView's window.
		if (!isShowing()){
			showAtLocation(parentView, Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
}
