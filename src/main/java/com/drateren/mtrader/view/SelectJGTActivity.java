/*
 * An entry-point picker that fills a spinner with the names in Global.gJGTList, in list order, and
 * preselects the entry whose id equals Global.gJGTSelectId. The spinner listener stores the chosen
 * position in the static mSelectInList. The login button maps that index back to an id, saves it
 * to Global and to shared preferences under "selectjgtid", then closes. Back presses are ignored,
 * so the button is the only way out.
 */
package com.drateren.mtrader.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.bean.JGTIpPort;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.SharedPrefsUtil;

import java.util.ArrayList;

//用户选择接入点 选择帐号类型等弹框
public class SelectJGTActivity extends BaseActivity implements View.OnClickListener {

	private Button loginButton;
	private Spinner spinneraccounttype;
	private ArrayAdapter<String> spinneradapter;
	/**
	 * Static, so it outlives a single instance of the screen; it is an index into gJGTList, which
	 * matches the spinner positions.
	 */
	private static int mSelectInList=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e("SelectJGTActivity > onCreate");

		setContentView(R.layout.activity_selectjgt);
		init();
	}
	
	private void init(){
		loginButton = (Button)findViewById(R.id.button_login);
		loginButton.setOnClickListener(this);
		
		ArrayList<String> jgtnamelist= new ArrayList<String>();
		for (JGTIpPort temp: Global.gJGTList){
			LogUtil.e("sky----------SelectJGTActivity"+" jgtname = "+temp.getJgt_name());
			jgtnamelist.add(temp.getJgt_name());
		}
		
		spinneraccounttype =(Spinner)findViewById(R.id.spinneraccounttype);
		// The names are added in gJGTList order, so spinner position i always matches list entry
		// i.
		spinneradapter = new ArrayAdapter<String>(SelectJGTActivity.this, R.layout.custom_spiner_text_item, jgtnamelist.toArray(new String[jgtnamelist.size()]));
		spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinneraccounttype.setAdapter(spinneradapter);
		
		mSelectInList = getDefaultIndex();
		// Selecting here may fire the listener, which just stores the same index again.
		spinneraccounttype.setSelection(mSelectInList, true);
		spinneraccounttype.setOnItemSelectedListener(new SpinnerSelectedListener());
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.button_login:
				// This needs gJGTList to hold an entry at mSelectInList; the id is read from the
				// list at click time.
				Global.gJGTSelectId= Global.gJGTList.get(mSelectInList).getId();
				SharedPrefsUtil.putValue("selectjgtid",Global.gJGTSelectId);
				finish();
				break;
		}
		
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the spinner position, which is also the list index.
			mSelectInList=arg2;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.e("SelectJGTActivity > onDestroy");
		super.onDestroy();
	}	
	
	/**
	 * The empty body swallows back presses so this screen cannot be dismissed without choosing.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * The loop checks every entry and the last match wins; with no match the first entry (0) is
	 * returned. For example, ids [3,5,7] with selected id 5 give 1.
	 */
	private int getDefaultIndex(){
        int retvalue=0;
		for (int vi=0;vi<Global.gJGTList.size();vi++){
			if (Global.gJGTSelectId==Global.gJGTList.get(vi).getId()){
				retvalue=vi;
			}
		}
		return retvalue;
	}	
}
