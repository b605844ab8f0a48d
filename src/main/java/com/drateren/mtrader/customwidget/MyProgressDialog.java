/*
 * Shows a centred PopupWindow with a title, a message, confirm and cancel buttons and a progress
 * bar, and passes button clicks on to listeners set by the caller. The constructor inflates the
 * layout and sets the default texts. showDialog dims an Activity host, and the dismiss listener
 * restores full opacity and leaves progress mode. showProgressBar and hideProgressBar switch a
 * busy mode: while busy, the interceptor swallows touches, the window is made unfocusable and
 * onClick ignores both buttons. All views are created in the constructor, so the setters work at
 * any time afterwards.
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
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.Utils;

public class MyProgressDialog implements View.OnClickListener {

	private PopupWindow mPopupWindow;
	private Context mContext;
	private View contentView;
	private TextView tv_progress_dialog_title,
			tv_dialog_progress_message;
	private Button bt_dialog_progress_cancel,
			bt_dialog_progress_confirm;

	private ProgressBar pb_dialog_progress;

	/**
	 * Both start null; while a listener is null, onClick does nothing for that button.
	 */
	private OnClickListener confirmOnClickListener, cancelOnClickListener;

	/**
	 * True from showProgressBar until hideProgressBar or a dismissal; both button callbacks in
	 * onClick depend on it.
	 */
	private boolean isProgressing = false;

	public MyProgressDialog(Context mContext) {

		this.mContext = mContext;

		init();
	}

	private void init() {
		// Inflated with a null parent because the PopupWindow hosts the view; its size comes from
		// the PopupWindow constructor instead.
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_progress, null);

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

		bt_dialog_progress_confirm.setText(StringUtils.getString(R.string.ok));
		bt_dialog_progress_cancel.setText(StringUtils.getString(R.string.cancel));
		bt_dialog_progress_confirm.setOnClickListener(this);
		bt_dialog_progress_cancel.setOnClickListener(this);

		tv_progress_dialog_title.setText(StringUtils.getString(R.string.option_update));
		tv_dialog_progress_message.setText(StringUtils.getString(R.string.option_hint1));

		// The final true creates the window focusable, the same state that hideProgressBar sets
		// again just below.
		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		// Starts in idle mode, which also installs the pass-through touch interceptor.
		hideProgressBar();

		
		mPopupWindow.setOutsideTouchable(true);
		
			 // Runs on every dismissal, including outside touches, so the dim is undone and the
			 // next show starts idle.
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

	public void showDialog() {
		// Only an Activity context is dimmed. The 0.5 alpha is applied each time the dialog is
		// shown.
		if(mContext instanceof Activity){
			Utils.setTranslucenceBg((Activity)mContext, 0.5f);
		}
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
		pb_dialog_progress.setVisibility(View.VISIBLE);

		isProgressing = true;
		// Returning true consumes each touch before the popup content handles it, so neither the
		// buttons nor an outside touch act while busy.
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Cleared while busy; hideProgressBar sets it back to true, the value given at
		// construction.
		mPopupWindow.setFocusable(false);
	}

	public void hideProgressBar() {
		pb_dialog_progress.setVisibility(View.GONE);
		
		isProgressing = false;
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches reach the buttons and the outside-touch dismissal
				// again.
				return false;
			}
		});
		mPopupWindow.setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_progress_cancel:
			// A click during progress is dropped even when a listener is set. The dialog is never
			// dismissed here, so the listener must call dismiss itself if it should close.
			if (cancelOnClickListener != null && !isProgressing) {
				cancelOnClickListener.onClick(v);
			}
			break;
		case R.id.bt_dialog_progress_confirm:
			if (confirmOnClickListener != null && !isProgressing) {
				confirmOnClickListener.onClick(v);
			}

			break;
		}
	}
}
