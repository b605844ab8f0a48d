/*
 * Lets the user manage the saved list of chosen contracts. onCreate loads the contract names and
 * their info map from DBManager, then builds the views and the adapter around them. The clear-all
 * button empties both collections, the database table and the shared Global list after a
 * confirmation dialog, and sets Global.isChangeMychose. onPause then writes the current list order
 * back to the database as positions whenever that flag is set.
 */
package com.drateren.mtrader.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.adapter.MyChooseAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.customwidget.DragView;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/****
 * 自选合约维护界面
 */
public class MyChooseManagerActivity extends BaseActivity{
	/**
	 * Holds the confirmation dialog while it is open, so the confirm and cancel handlers can
	 * dismiss it.
	 */
	private Dialog alertDialog;
	
	private DBManager dbManager;

	/**
	 * Contract names in display order; onPause stores each one's position from its index here.
	 */
	private ArrayList<String> list;
	/**
	 * Contract details keyed by name; the clear-all button checks its size to decide whether
	 * anything can be deleted.
	 */
	private Map<String, ContractInfo> infolist;

	private DragView dv_mychoose_list;
	private MyChooseAdapter adapter;

	private LinearLayout llayout_mychoose_root;// 根布局
	private RelativeLayout rlayout_mychoose_head;// 标题
	private ImageView iv_mychoose_back;// 返回键
	private TextView tv_mychose_alldel;// 清空
	private LinearLayout llayout_mychose_title_bg;// 列表标题背景
	private TextView tv_mychose_name;//商品名称
	private TextView tv_mychose_dellte; //删除
	private TextView tv_mychose_top;// 置顶
	private TextView tv_mychose_sort;// 排序

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_choose_manager);
		ExitApplication.getInstance().addActivity(this);
		// initData must run before initView, because initView passes list and infolist to the
		// adapter; in the other order the adapter would receive null.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so theme colours are applied again when the user returns to this
		// screen.
		setViewsColor();
	}

	@Override
	protected void onDestroy() {
		ExitApplication.getInstance().removeActivity();

		super.onDestroy();
	}

	public void initView() {
		llayout_mychoose_root = (LinearLayout) findViewById(R.id.llayout_mychoose_root);
		rlayout_mychoose_head = (RelativeLayout) findViewById(R.id.rlayout_mychoose_head);
		tv_mychose_alldel = (TextView) findViewById(R.id.tv_mychose_alldel);
		iv_mychoose_back = (ImageView) findViewById(R.id.iv_mychoose_back);
		llayout_mychose_title_bg = (LinearLayout) findViewById(R.id.llayout_mychose_title_bg);
		tv_mychose_name = (TextView) findViewById(R.id.tv_mychose_name);
		tv_mychose_dellte = (TextView) findViewById(R.id.tv_mychose_dellte);
		tv_mychose_top = (TextView) findViewById(R.id.tv_mychose_top);
		tv_mychose_sort = (TextView) findViewById(R.id.tv_mychose_sort);
		
		adapter = new MyChooseAdapter(this, list, infolist);
		
		dv_mychoose_list = (DragView) findViewById(R.id.dv_mychoose_list);
		dv_mychoose_list.setAdapter(adapter);
		dv_mychoose_list.setDividerHeight(0);

		iv_mychoose_back.setOnClickListener(new View.OnClickListener() {//返回
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		tv_mychose_alldel.setOnClickListener(new View.OnClickListener() {//清空
			
			@Override
			public void onClick(View v) {
				// An empty map only shows a toast, and no dialog or database call is made.
				if(infolist.size() <= 0){
					ToastUtil.showShort(StringUtils.getString(R.string.no_data_to_delete));
				}else{
					CustomDialog customDialog = new CustomDialog(MyChooseManagerActivity.this);
					alertDialog = customDialog.createButtonDialog(StringUtils.getString(R.string.delete_notice), StringUtils.getString(R.string.sure_to_delete_all_mychoose), 
							StringUtils.getString(R.string.ok), StringUtils.getString(R.string.cancel), Gravity.CENTER, false);
					// Back presses and outside taps cannot close the dialog, so it only closes
					// through the two buttons below.
					alertDialog.setCancelable(false);
					customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {							
							// Setting this flag makes onPause write positions; after a clear-all
							// the list is empty, so that loop writes nothing.
							Global.isChangeMychose = true;
							// The collections are cleared in place rather than replaced, then the
							// adapter is notified so the list shows as empty.
							list.clear();
							infolist.clear();
							adapter.notifyDataSetChanged();
							dbManager.deleteAllMyChose();
							if(alertDialog != null){
								alertDialog.dismiss();
							}
							ToastUtil.showShort(StringUtils.getString(R.string.operate_success));						
							// Also empties the app-wide list of chosen contract numbers, so other
							// screens see the cleared state.
							Global.mychoseContractNoList.clear();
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
		infolist = new HashMap<String, ContractInfo>();
		list = new ArrayList<String>();
		// The database results replace the empty collections created just above.
		list = dbManager.getContractNames("mychoseno");
		infolist = dbManager.getMyContractInfos();
	}

	
	@Override
	protected void onPause() {
		super.onPause();		
		if(Global.isChangeMychose){
			// 按当前列表顺序写回位置，排在前面的位置值最大
			int j = 0;
			// i counts down while j counts up, so the first row gets the largest position: for
			// three names A, B and C, A is stored with 2, B with 1 and C with 0.
			for(int i = list.size() - 1; i >=0; i--){
				dbManager.updateMyChosePosition(list.get(j), i);
				j++;
			}
		}
		
	}

	private void setViewsColor(){
		// Skips the styling when the views have not been found yet.
		if (llayout_mychoose_root != null) {
			llayout_mychoose_root.setBackgroundColor(ThemeChangeUtil.getColor("base_my_manager_bg_color", true));
			rlayout_mychoose_head.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));
			llayout_mychose_title_bg.setBackgroundColor(ThemeChangeUtil.getColor("base_my_manager_title_bg_color", true));
			
			tv_mychose_name.setTextColor(ThemeChangeUtil.getColor("base_my_manager_title_color", true));
			tv_mychose_dellte.setTextColor(ThemeChangeUtil.getColor("base_my_manager_title_color", true));
			tv_mychose_top.setTextColor(ThemeChangeUtil.getColor("base_my_manager_title_color", true));
			tv_mychose_sort.setTextColor(ThemeChangeUtil.getColor("base_my_manager_title_color", true));
			
			// Refreshes the list so its rows are rebuilt after the header colours change.
			adapter.notifyDataSetChanged();
		}
	}
}
