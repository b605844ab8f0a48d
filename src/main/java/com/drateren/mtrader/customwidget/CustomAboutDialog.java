/*
 * Builds the About dialog from the dialog_about layout, using the mydialog style. The confirm
 * button and a touch outside both close it, and the version text view is exposed so the caller can
 * fill it in after creating the dialog.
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

public class CustomAboutDialog {
	
	private Context context;
	
	private Dialog dialog;
	
	/**
	 * Null until creatAboutDialog has run.
	 */
	private TextView txt_version;
	
	public CustomAboutDialog(Context context){
		this.context = context;
	}
	
	public TextView getTxt_version() {
		return txt_version;
	}

	public Dialog creatAboutDialog(){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_about, null);
		ScrollView layout = (ScrollView) view.findViewById(R.id.dialog_about);
		// Removes the ScrollView's own background so that only the dialog style's background
		// shows.
		layout.setBackgroundDrawable(null);
		Button confirmBtn = (Button) view.findViewById(R.id.dialog_btn_confirm);
		txt_version = (TextView) view.findViewById(R.id.version);
		//确定按钮事件处理
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		
		//自定义布局应该在这里添加，要在dialog.show()的前面
		dialog = new Dialog(context, R.style.mydialog);
		dialog.setCanceledOnTouchOutside(true);
		// The scroll view fills the dialog window in both directions.
		dialog.setContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		return dialog;
	}
	
	/**
	 * Does nothing before creatAboutDialog has run. Since each creation replaces the dialog field,
	 * this closes only the most recently created dialog.
	 */
	public void dismissDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
}
