/*
 * Lets the user view and clear the saved price reminders. onCreate loads every reminder from
 * DBManager and hands the list to a MyRemindAdapter shown in a ListView. The clear-all button asks
 * for confirmation, then empties the local list, the shared Global reminder map and market-request
 * list, and the database table, and sets Global.isChangeMyremind. onResume reapplies the theme
 * colours to the header and title row.
 */
package com.drateren.mtrader.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.adapter.MyRemindAdapter;
import com.drateren.mtrader.bean.ToPriceRemind;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;

import java.util.ArrayList;

/****
 * 我的提醒维护界面
 */
public class MyRemindManagerActivity extends BaseActivity{
	/**
	 * Holds the open confirmation dialog so both button handlers can dismiss it.
	 */
	private Dialog alertDialog;
	
	private DBManager dbManager;

	/**
	 * Reminders shown in the ListView, loaded by initData and cleared in place by the clear-all
	 * confirm handler.
	 */
	private ArrayList<ToPriceRemind> list;
	private ListView lv_my_remind_list;
	private MyRemindAdapter adapter;

	private LinearLayout llayout_my_remind_root;
	private RelativeLayout rlayout_my_remind_head;
	private TextView tv_my_remind_alldel;
	private ImageView iv_my_remind_back;
	private LinearLayout llayout_my_remind_title;
	private TextView tv_my_remind_name;
	private TextView tv_my_remind_max;
	private TextView tv_my_remind_min;
	private TextView tv_my_remind_trigger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_remind_manager);
		ExitApplication.getInstance().addActivity(this);
		// Data must load first, since initView builds the adapter from list.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Theme colours are reapplied each time the screen resumes.
		setViewsColor();
	}

	@Override
	protected void onDestroy() {
		ExitApplication.getInstance().removeActivity();

		super.onDestroy();
	}

	public void initView() {
		llayout_my_remind_root = (LinearLayout) findViewById(R.id.llayout_my_remind_root);
		rlayout_my_remind_head = (RelativeLayout) findViewById(R.id.rlayout_my_remind_head);
		tv_my_remind_alldel = (TextView) findViewById(R.id.tv_my_remind_alldel);
		iv_my_remind_back = (ImageView) findViewById(R.id.iv_my_remind_back);
		llayout_my_remind_title = (LinearLayout) findViewById(R.id.llayout_my_remind_title);
		tv_my_remind_name = (TextView) findViewById(R.id.tv_my_remind_name);
		tv_my_remind_max = (TextView) findViewById(R.id.tv_my_remind_max);
		tv_my_remind_min = (TextView) findViewById(R.id.tv_my_remind_min);
		tv_my_remind_trigger = (TextView) findViewById(R.id.tv_my_remind_trigger);
		lv_my_remind_list = (ListView) findViewById(R.id.lv_my_remind_list);
		adapter = new MyRemindAdapter(this, list);
		lv_my_remind_list.setAdapter(adapter);
		
		

		iv_my_remind_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		tv_my_remind_alldel.setOnClickListener(new View.OnClickListener() {//清空
			
			@Override
			public void onClick(View v) {
				// When there are no reminders, only a toast is shown and nothing is deleted.
				if(list.size() <= 0){
					ToastUtil.showShort(StringUtils.getString(R.string.no_data_to_delete));
				}else{
					CustomDialog customDialog = new CustomDialog(MyRemindManagerActivity.this);
					alertDialog = customDialog.createButtonDialog(StringUtils.getString(R.string.delete_notice), StringUtils.getString(R.string.sure_to_delete_all_remind), 
							StringUtils.getString(R.string.ok), StringUtils.getString(R.string.cancel), Gravity.CENTER, false);
					// Making the dialog non-cancelable means only the confirm or cancel button can
					// close it.
					alertDialog.setCancelable(false);
					customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {							
							// Sets the shared change flag and clears both Global reminder
							// collections along with the local list, so in-memory state matches
							// the emptied database.
							Global.isChangeMyremind = true;
							list.clear();
							Global.remindMap.clear();
							Global.reqMarketRemindList.clear();
							// Refreshes the ListView after the in-place clear so it shows no rows.
							adapter.notifyDataSetChanged();
							dbManager.deleteAllMyRemind();
							if(alertDialog != null){
								alertDialog.dismiss();
							}
							ToastUtil.showShort(StringUtils.getString(R.string.operate_success));
							
						}
					});
					customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(alertDialog != null){
								alertDialog.dismiss();
							}
						}
					});
					alertDialog.show();	
				}
			}
		});

	}

	public void initData() {
		dbManager = new DBManager(getApplicationContext());
		list = new ArrayList<ToPriceRemind>();
		// The database list replaces the empty list created on the line above.
		list = dbManager.getAllRemindInfo();
	}

	private void setViewsColor(){
		// Styling is skipped if initView has not yet found the views; unlike the chosen-contract
		// screen, the adapter is not refreshed here.
		if (llayout_my_remind_root != null) {
			llayout_my_remind_root.setBackgroundColor(ThemeChangeUtil.getColor("base_my_manager_bg_color", true));
			rlayout_my_remind_head.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));
			llayout_my_remind_title.setBackgroundColor(ThemeChangeUtil.getColor("base_my_manager_title_bg_color", true));
			
			tv_my_remind_name.setTextColor(ThemeChangeUtil.getColor("base_my_manager_title_color", true));
			tv_my_remind_max.setTextColor(ThemeChangeUtil.getColor("base_my_manager_title_color", true));
			tv_my_remind_min.setTextColor(ThemeChangeUtil.getColor("base_my_manager_title_color", true));
			tv_my_remind_trigger.setTextColor(ThemeChangeUtil.getColor("base_my_manager_title_color", true));
		}
	}
}
