/*
 * Loads and saves the Global.isScreenBright switch under one settings key, "0" meaning on and "1"
 * off.
 */
package com.drateren.mtrader.market;

import android.content.Context;

import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;

public class ScreenBrightSet {
	
	private final static String  SCREENKEY="screenbright";
	
	private DBManager dbManager;
	
	private String status="";
	
	public ScreenBrightSet(Context context) {
		this.dbManager = new DBManager(context);
	}
	
	
	
	public void getScreenBrightStatus() {
		status = dbManager.getSetValue(SCREENKEY);
		// An empty value means no setting exists yet, so the switch defaults to on and is saved at
		// once.
		if(!"".equals(status)) {
			Global.isScreenBright = status.equals("0") ? true : false;
		}else {
			//第一次进入应用默认为开启状态
			Global.isScreenBright = true;
			saveScreenBrightStatus();
		}
	}

	
	public void saveScreenBrightStatus() {
		status = Global.isScreenBright ? "0" : "1";
		dbManager.updateTSet(SCREENKEY, status);
	}
	
	
	
	
}
