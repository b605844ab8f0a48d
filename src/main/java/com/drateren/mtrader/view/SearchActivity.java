/*
 * A contract search screen. Each edit of the search box queries dbManager with the trimmed text,
 * refills searchList in place and refreshes the adapter that shares it, and shows the clear icon
 * only while there is text. Tapping a result makes Global.exchange_Contract_list hold just that
 * contract, sets the display flags, opens TraderActivity and closes this screen. The back icon
 * hides the keyboard and closes; the clear icon empties the text and the results.
 */
package com.drateren.mtrader.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.adapter.SearchAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText etSearch;
	private ImageView ivBack;
	private ImageView ivClear;
	
	private RelativeLayout rlTitle;
	private LinearLayout llParent;

	// 查询 数据库对象
	private DBManager dbManager;
	// 结果
	private List<ContractInfo> searchList;
	// 保存所选择合约
	private List<ContractInfo> chooseOneList;

	private ListView lvSearchlist;
	private SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the layout inflates
        // with it; a value of 0 picks the black theme and any other value picks the light one.
        int theme = Global.gThemeSelectValue == 0 ? R.style.AppThemeBlack: R.style.AppThemeLight;
        setTheme(theme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		viewListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		etSearch = (EditText) findViewById(R.id.et_search);
		lvSearchlist = (ListView) findViewById(R.id.lv_searchlist);

		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		llParent = (LinearLayout) findViewById(R.id.ll_parent);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivClear = (ImageView) findViewById(R.id.iv_clear);

		// 设置主题
		rlTitle.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));
		llParent.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));

		// 结果集合实例化
		searchList = new ArrayList<>();
		// The adapter keeps this same list instance, so searchList is only cleared and refilled,
		// never reassigned, or the adapter would go on showing a list nobody updates.
		adapter = new SearchAdapter(searchList, this);
		lvSearchlist.setAdapter(adapter);
		// 保存所选合约
		chooseOneList = new ArrayList<>();

		dbManager = new DBManager(this.getApplicationContext());
	}

	private void viewListener() {
		ivBack.setOnClickListener(this);
		ivClear.setOnClickListener(this);

		// 点击事件 --> 列表项
		lvSearchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// 清空所选合约
				Global.exchange_Contract_list.clear();
				// Both lists are cleared first, so after addAll the global list holds exactly the
				// one tapped contract.
				chooseOneList.clear();

				// position matches an index in searchList because the adapter's rows come from
				// this very list.
				chooseOneList.add(searchList.get(position));
				Global.exchange_Contract_list.addAll(chooseOneList);
				// Set to 0, the index of the only entry just added.
				Global.contract_Show_Num = 0;

				Global.gEntryKlineOrTimesOrOrder = 1;

				Intent intent = new Intent();
				intent.setClass(SearchActivity.this, TraderActivity.class);
				startActivity(intent);
				// Finishing keeps the search screen off the back stack once the trader screen
				// opens.
				finish();

			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (Utils.isEmpty(arg0.toString())) {
					ivClear.setVisibility(View.GONE);
				} else {
					ivClear.setVisibility(View.VISIBLE);
				}
				if (searchList != null && adapter != null) {
					searchList.clear();
					// 查询结果
					List<ContractInfo> tmpList = dbManager.getSearchResult(arg0.toString().trim());
					// A null or empty result leaves the list empty, yet notifyDataSetChanged still
					// runs, so old rows disappear.
					if (tmpList != null && !tmpList.isEmpty()) {
						searchList.addAll(tmpList);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// 关闭软键盘
			Utils.hideInputMethod(this);

			finish();
			break;

		case R.id.iv_clear:
			// setText fires afterTextChanged, which already clears the list and hides the icon;
			// the next three lines do the same again.
			etSearch.setText(null);
			searchList.clear();
			adapter.notifyDataSetChanged();
			ivClear.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Hiding the keyboard before teardown keeps it from staying up over the next screen.
		Utils.hideInputMethod(this);
		super.onDestroy();
	}

}
