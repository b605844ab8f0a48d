/*
 * Holds one price-alert record as plain strings: the exchange and contract identity, the high, low
 * and last prices, the trigger price, and the trigger and insert times. Each getter and setter
 * returns or stores the value unchanged, with no parsing or checks, so callers handle all numeric
 * and time formatting.
 */
package com.drateren.mtrader.bean;

/**
 * 到价提醒
 * 
 */
public class ToPriceRemind {

	/** 交易所代码 */
	private String FExchangeNo;
	/** 合约代码 */
	private String FContractCode;
	/** 合约名称 */
	private String FContractName;
	/** 最高价 */
	private String FHighPrice;
	/** 最低价 */
	private String FLowPrice;
	/** 最新价 */
	private String FLastPrice;
	/** 触发价格 */
	private String FTriggerPrice;
	/** 触发时间 */
	private String FTriggerTime;
	/** 插入时间 */
	private String FInsertTime;

	public String getFExchangeNo() {
		return FExchangeNo;
	}

	public void setFExchangeNo(String fExchangeNo) {
		FExchangeNo = fExchangeNo;
	}

	public String getFContractCode() {
		return FContractCode;
	}

	public void setFContractCode(String fContractCode) {
		FContractCode = fContractCode;
	}

	public String getFContractName() {
		return FContractName;
	}

	public void setFContractName(String fContractName) {
		FContractName = fContractName;
	}

	public String getFHighPrice() {
		return FHighPrice;
	}

	public void setFHighPrice(String fHighPrice) {
		FHighPrice = fHighPrice;
	}

	public String getFLowPrice() {
		return FLowPrice;
	}

	public void setFLowPrice(String fLowPrice) {
		FLowPrice = fLowPrice;
	}

	public String getFLastPrice() {
		return FLastPrice;
	}

	public void setFLastPrice(String fLastPrice) {
		FLastPrice = fLastPrice;
	}

	/**
	 * The trigger price is text like the other prices, so comparing it with the last price means
	 * the caller must parse both first.
	 */
	public String getFTriggerPrice() {
		return FTriggerPrice;
	}

	public void setFTriggerPrice(String fTriggerPrice) {
		FTriggerPrice = fTriggerPrice;
	}

	/**
	 * Both times stay unparsed strings, so their format is whatever the caller stored.
	 */
	public String getFTriggerTime() {
		return FTriggerTime;
	}

	public void setFTriggerTime(String fTriggerTime) {
		FTriggerTime = fTriggerTime;
	}

	public String getFInsertTime() {
		return FInsertTime;
	}

	public void setFInsertTime(String fInsertTime) {
		FInsertTime = fInsertTime;
	}
}
