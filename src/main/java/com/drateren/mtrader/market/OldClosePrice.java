/*
 * Applies a settlement-price message to Global.oldCloseMap and records in
 * Global.gIsNeedReloadOldClose whether a reload is still needed.
 */
package com.drateren.mtrader.market;

import android.content.Context;

import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;

public class OldClosePrice {

	private DBManager dbManager;

	public OldClosePrice(Context context) {
		dbManager = new DBManager(context);
	}
	
	
	public void UpdateOldPrice(String temp) {
		try {
			
			String allStr= temp.substring(temp.indexOf("&")+1);
			String[] oldCloseStrs = allStr.split("\\^");
			LogUtil.e("开始处理结算价 > "+oldCloseStrs.length);
			
			for (int i = 0; i < oldCloseStrs.length; i++) {
				String[] closePrice =oldCloseStrs[i].split("@");
				// Only codes already in the map are updated; unknown codes are ignored.
				if(Global.oldCloseMap.containsKey(closePrice[0])){
					
					Global.oldCloseMap.put(closePrice[0], closePrice[1]);
				}
			}
			LogUtil.e("结算价更新完毕");
			Global.gIsNeedReloadOldClose=false;
		}catch(Exception ex) {
			// A record without '@' throws; updates already applied stay, and a reload is flagged.
			LogUtil.e("结算价更新出现异常");
			Global.gIsNeedReloadOldClose = true;
			ex.printStackTrace();
		}
	}
}
