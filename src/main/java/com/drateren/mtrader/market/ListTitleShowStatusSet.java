/*
 * Stores three list-title display toggles kept in Global booleans in a settings table through
 * DBManager, writing true as "0" and false as "1". getAllStatus reads each key back into Global. A
 * key with an empty stored value leaves its Global unchanged and makes saveAllStatus write all
 * three current values, so later reads find stored entries.
 */
package com.drateren.mtrader.market;

import android.content.Context;

import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;

public class ListTitleShowStatusSet {

	private DBManager dbManager;


	static final String TITLE_CODE_NAME = "code_name";//商品名称和商品代码切换
	static final String TITLE_ROSE_FALLRISE = "rose_fallrise";
	static final String TITLE_FILLEDNUM_HOLDNUM = "fillednum_holdnum";//单量和持量切换

	/**
	 * Scratch value shared by getStatus and saveStatus, overwritten on every call.
	 */
	private String status = "0";

	public ListTitleShowStatusSet(Context context) {
		dbManager = new DBManager(context.getApplicationContext()); 
	}

	/**
	 * 存入一组配置状态
	 */
	public void saveAllStatus(){

		saveStatus(TITLE_CODE_NAME, Global.isShowcontractName_code);
		saveStatus(TITLE_ROSE_FALLRISE, Global.isShowRose);
		saveStatus(TITLE_FILLEDNUM_HOLDNUM, Global.isShowfilledNum);

	}

	/**
	 * 获取一组配置状态
	 */
	public void getAllStatus(){

		Global.isShowcontractName_code = getStatus(TITLE_CODE_NAME, Global.isShowcontractName_code);
		Global.isShowRose = getStatus(TITLE_ROSE_FALLRISE, Global.isShowRose);
		Global.isShowfilledNum = getStatus(TITLE_FILLEDNUM_HOLDNUM, Global.isShowfilledNum);
	}


	/**
	 * 获取单个配置状态
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean getStatus(String key ,boolean value){

		status = dbManager.getSetValue(key);

		if(!status.equals("")){
			// Only "0" means shown; any other non-empty text, such as "1", gives false.
			value = status.equals("0");
		}else{
			// Inside getAllStatus this also saves the toggles not yet read, so their following
			// reads return the values just written.
			saveAllStatus();
		}
		return value;
	}


	/**
	 * 存入单个配置状态
	 * @param key
	 * @param isShow
	 */
	public void saveStatus(String key,boolean isShow){

		if(isShow){
			status = "0";
		}else{
			status = "1";
		}

		dbManager.updateTSet(key, status);

	}


}
