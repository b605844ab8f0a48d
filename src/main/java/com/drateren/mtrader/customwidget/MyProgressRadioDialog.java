/*
 * Provides the same popup confirm/cancel dialog with a progress mode, plus a checkable tip row
 * that lets the user suppress the prompt for the current day or month. isDay chooses the tip label
 * and which OptionTimeDateUtil method records the suppression. The suppression is recorded only on
 * cancel, and only while the tip is checked. The Activity background is dimmed once in init rather
 * than in showDialog, and dismissal restores full opacity. Entering progress mode hides and
 * unchecks the tip, so it cannot be recorded after that.
 */
package com.drateren.mtrader.customwidget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.OptionTimeDateUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.Utils;

public class MyProgressRadioDialog implements View.OnClickListener {

	private PopupWindow mPopupWindow;
	private Context mContext;
	private View contentView;
	private TextView tv_progress_dialog_title,
			tv_dialog_progress_message;
	private Button bt_dialog_progress_cancel,
			bt_dialog_progress_confirm;

	private ProgressBar pb_dialog_progress;
	private View llayout_tip;
	private ImageView iv_tip;
	private TextView tv_tip;
	/**
	 * Tracks the checkbox image; it changes only through check and unCheck, which keeps the two in
	 * step.
	 */
	private boolean tipSelected = false;

	private OnClickListener confirmOnClickListener, cancelOnClickListener;

	private boolean isProgressing = false;

	/**
	 * Fixed at construction; it picks both the tip label and the day or month suppression call
	 * made on cancel.
	 */
	private boolean isDay;
	private OptionTimeDateUtil optionTimeDateUtil;

	public MyProgressRadioDialog(Context mContext, boolean isDay, OptionTimeDateUtil optionTimeDateUtil) {

		this.mContext = mContext;
		this.isDay = isDay;
		this.optionTimeDateUtil = optionTimeDateUtil;

		init();
	}

	private void init() {
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_progress_radio, null);

		tv_progress_dialog_title = (TextView) contentView
				.findViewById(R.id.tv_progress_dialog_title);
		tv_dialog_progress_message = (TextView) contentView
				.findViewById(R.id.tv_dialog_progress_message);
		bt_dialog_progress_cancel = (Button) contentView
				.findViewById(R.id.bt_dialog_progress_cancel);
		bt_dialog_progress_confirm = (Button) contentView
				.findViewById(R.id.bt_dialog_progress_confirm);
		pb_dialog_progress = (ProgressBar) contentView
				.findViewById(R.id.pb_dialog_progress);
		llayout_tip = contentView.findViewById(R.id.llayout_tip);
		iv_tip = (ImageView) contentView
				.findViewById(R.id.iv_tip);
		tv_tip = (TextView) contentView
				.findViewById(R.id.tv_tip);
		// The label follows isDay, the same flag that onClick later uses to pick the suppression
		// method.
		if(isDay){
			tv_tip.setText("本日不再提示");
		} else {
			tv_tip.setText("本月不再提示");
		}

		// Starts unchecked so that the image matches tipSelected being false.
		unCheck();

		// The whole tip row toggles the check, not only the image.
		llayout_tip.setOnClickListener(this);
		bt_dialog_progress_confirm.setText(StringUtils.getString(R.string.ok));
		bt_dialog_progress_cancel.setText(StringUtils.getString(R.string.cancel));
		bt_dialog_progress_confirm.setOnClickListener(this);
		bt_dialog_progress_cancel.setOnClickListener(this);

		tv_progress_dialog_title.setText(StringUtils.getString(R.string.option_update));
		tv_dialog_progress_message.setText(StringUtils.getString(R.string.option_hint1));

		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		// Puts the dialog in idle mode and installs the pass-through interceptor before first use.
		hideProgressBar();

		mPopupWindow.setOutsideTouchable(true);

		// The dim is applied here at construction. After a dismissal, onDismiss sets alpha back to
		// 1.0, and a later showDialog on the same instance does not dim again.
		if(mContext instanceof Activity){
			Utils.setTranslucenceBg((Activity)mContext, 0.5f);
		}
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if(mContext instanceof Activity){
					Utils.setTranslucenceBg((Activity)mContext, 1.0f);
				}
				hideProgressBar();
			}
		});
	}

	private void toggleTipCheckStatus(){
		if(tipSelected){
			unCheck();
		} else {
			check();
		}
	}

	private void unCheck(){
		tipSelected = false;
		iv_tip.setBackgroundResource(R.drawable.ic_login_checkbox_light);
	}

	private void check(){
		tipSelected = true;
		iv_tip.setBackgroundResource(R.drawable.ic_login_checkbox_true_light);
	}

	/**
	 * Called only when entering progress mode. hideProgressBar never shows the row again, so it
	 * stays hidden for the rest of this instance's life.
	 */
	private void goneTip(){
		llayout_tip.setVisibility(View.GONE);
		unCheck();
	}

	public void showDialog() {
		mPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		mPopupWindow.dismiss();;
	}

	public void setConfirmText(String confirmText) {
		bt_dialog_progress_confirm.setText(confirmText);
	}

	public void setConfirmOnClickListener(
			OnClickListener confirmOnClickListener) {
		this.confirmOnClickListener = confirmOnClickListener;
	}

	public void setCancelOnClickListener(OnClickListener cancelOnClickListener) {
		this.cancelOnClickListener = cancelOnClickListener;
	}

	public void setTitleText(String text) {
		tv_progress_dialog_title.setText(text);
	}

	public void setMessageText(String text) {
		tv_dialog_progress_message.setText(text);
	}

	public void showProgressBar() {
		// The tip is hidden and unchecked first, so a later cancel cannot record a suppression.
		goneTip();
		pb_dialog_progress.setVisibility(View.VISIBLE);

		isProgressing = true;
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mPopupWindow.setFocusable(false);
	}

	public void hideProgressBar() {
		pb_dialog_progress.setVisibility(View.GONE);

		isProgressing = false;
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mPopupWindow.setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_dialog_progress_cancel:
				if (cancelOnClickListener != null && !isProgressing) {
					cancelOnClickListener.onClick(v);
					// Suppression is recorded after the caller's cancel listener runs, and only if
					// such a listener is set and the dialog is not busy. For example, with isDay
					// true and the box checked, each such cancel calls toDayNotRemind once.
					if(tipSelected){
						if(isDay){
							optionTimeDateUtil.toDayNotRemind();
						} else {
							optionTimeDateUtil.toMonthNotRemind();
						}
					}
				}
				break;
			case R.id.bt_dialog_progress_confirm:
				if (confirmOnClickListener != null && !isProgressing) {
					confirmOnClickListener.onClick(v);
				}

				break;
			// A tap on the tip row flips tipSelected and swaps the checkbox image.
			case R.id.llayout_tip:
				toggleTipCheckStatus();
				break;
		}
	}
}
