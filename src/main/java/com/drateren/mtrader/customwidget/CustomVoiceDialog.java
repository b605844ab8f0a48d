/*
 * Shows a dialog with one confirm button and a nomore check box, tied to a TraderViewPageFragment.
 * creatVoiceDialog stores the dialog it builds so dismissDialog can close it. The confirm button
 * dismisses it and then calls the fragment's voice(), and the caller reads the check box through
 * getCheck_nomore.
 */
package com.drateren.mtrader.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.view.TraderViewPageFragment;

public class CustomVoiceDialog {
	private Context context;
	private CheckBox check_nomore;
	private TraderViewPageFragment fragment;
	private Dialog dialog;

	public CheckBox getCheck_nomore() {
		return check_nomore;
	}

	public CustomVoiceDialog(Context context, TraderViewPageFragment tvpf) {
		this.context = context;
		this.fragment = tvpf;
	}
	public Dialog creatVoiceDialog(){
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_voice, null);
		ScrollView layout = (ScrollView) view
				.findViewById(R.id.dialog_voice);
		layout.setBackgroundDrawable(null);
		Button confirmBtn = (Button) view.findViewById(R.id.dialog_btn_sure);
		check_nomore = (CheckBox)view.findViewById(R.id.nomore);
		// Dismisses first and then calls fragment.voice(), so that call runs after dismiss() has
		// been requested.
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomVoiceDialog.this.dismissDialog();
				fragment.voice();
			}
		});
		// Each call replaces the stored dialog, so dismissDialog closes only the most recently
		// created one.
		dialog = new Dialog(context, R.style.mydialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	}
	public void dismissDialog(){
		// Does nothing before creatVoiceDialog has run.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
}
