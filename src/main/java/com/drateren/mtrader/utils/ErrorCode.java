/*
 * Holds string constants: result codes, each with a matching message text, and the type names used
 * for contract, date, address-list and option downloads.
 */
package com.drateren.mtrader.utils;

public class ErrorCode {

	/**
	 * Codes and messages pair up by name: "10000" goes with SUCCCESS_MSG, "10003" with
	 * ERR_OLDCLOSE_003_MSG and "10004" with ERR_CONTRACT_004_MSG.
	 */
	public final static String SUCCCESS_000 = "10000";// 指令成功
	public final static String SUCCCESS_MSG = "指令成功";
	/**获取昨结算失败*/
	public final static String ERR_OLDCLOSE_003 = "10003";
	public final static String ERR_OLDCLOSE_003_MSG = "获取昨结算失败";
	/**获取合约数据失败*/
	public final static String ERR_CONTRACT_004 = "10004";
	public final static String ERR_CONTRACT_004_MSG = "获取合约数据失败";
	
	
	/* 下载合约用到的类型 */
	/** 普通合约 */
	public final static String HTTP_TYPE_CONTRACT = "contract";
	/** 主力合约 */
	public final static String HTTP_TYPE_MAINCONTRACT = "main_contract";
	/** 日期 */
	public final static String HTTP_TYPE_TIME = "time";
	/** JGT 地址列表 */
	public final static String HTTP_TYPE_JGTLIST = "jgtlist";
	/** 期权品种 */
	public final static String HTTP_TYPE_OPTION_COMMODITY = "option_commodity";
	/** 期权品种 更新了，洗牌了*/
	public final static String HTTP_TYPE_OPTION_COMMODITY_UPDATE = "option_commodity_update";
	/** 期权合约 */
	public final static String HTTP_TYPE_OPTION_CONTRACT = "option_contract";
}
