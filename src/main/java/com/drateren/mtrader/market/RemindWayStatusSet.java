/*
 * Persists eight sound and vibration switches, for order, fill, cancel and alert events, between
 * the Global flags and the settings table. Each switch is stored under its key as "0" for on and
 * "1" for off; saveAllRemindWay writes all of them and getAllRemindWay reads them back into
 * Global.
 */
package com.drateren.mtrader.market;

import android.content.Context;

import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;

public class RemindWayStatusSet {

	/**
	 * Last value read or written, reused by both getRemindWay and saveRemindWay.
	 */
	private String status = "0";

	private DBManager dbManager;

	/*
	 * 委托声音 委托震动 成交声音 成交震动 撤单声音 撤单震动 预警声音 预警震动
	 */
	final static String ENTRUSTSOUND = "entrustsound";
	final static String ENTRUSTVIBRATOR = "entrustvibrator";
	final static String DEALSOUND = "dealsound";
	final static String DEALVIBRATOR = "dealvibrator";
	final static String CANCLESOUND = "canclesound";
	final static String CANCLEVIBRATOR = "canclevibrator";
	final static String YUJINGSOUND = "yujingsound";
	final static String YUJINGVIBRATOR = "yujingvibrator";

	public RemindWayStatusSet(Context context) {
		this.dbManager = new DBManager(context);
	}

	public void saveAllRemindWay() {
		saveRemindWay(ENTRUSTSOUND, Global.EntrustSound);
		saveRemindWay(ENTRUSTVIBRATOR, Global.EntrustVibrator);
		saveRemindWay(DEALSOUND, Global.DealSound);
		saveRemindWay(DEALVIBRATOR, Global.DealVibrator);
		saveRemindWay(CANCLESOUND, Global.CancleSound);
		saveRemindWay(CANCLEVIBRATOR, Global.CancleVibrator);
		saveRemindWay(YUJINGSOUND, Global.isYujingSound);
		saveRemindWay(YUJINGVIBRATOR, Global.isYujingVibrator);
	}

	public void getAllRemindWay() {
		Global.EntrustSound = getRemindWay(ENTRUSTSOUND, Global.EntrustSound);
		Global.EntrustVibrator = getRemindWay(ENTRUSTVIBRATOR,
				Global.EntrustVibrator);
		Global.DealSound = getRemindWay(DEALSOUND, Global.DealSound);
		Global.DealVibrator = getRemindWay(DEALVIBRATOR, Global.DealVibrator);
		Global.CancleSound = getRemindWay(CANCLESOUND, Global.CancleSound);
		Global.CancleVibrator = getRemindWay(CANCLEVIBRATOR,
				Global.CancleVibrator);
		Global.isYujingSound = getRemindWay(YUJINGSOUND, Global.isYujingSound);
		Global.isYujingVibrator = getRemindWay(YUJINGVIBRATOR,
				Global.isYujingVibrator);
	}

	/**
	 * Returns the stored switch, with "0" meaning on and any other non-empty value off. An empty
	 * value means nothing was saved yet, so all current Global switches are written and the passed
	 * default is returned; later keys in the same getAllRemindWay pass then find saved values.
	 */
	public boolean getRemindWay(String type,boolean bool) {
		status = dbManager.getSetValue(type);
		if(!"".equals(status)){
			return status.equals("0") ? true : false;
		}else {
			//尚未保存过设置时，保存当前的设置
			saveAllRemindWay();
		}
		return bool;
	}

	public void saveRemindWay(String type,boolean isOpen) {
		status = isOpen ? "0" : "1";
		dbManager.updateTSet(type, status);

	}

}
