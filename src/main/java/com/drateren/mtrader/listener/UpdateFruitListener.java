package com.drateren.mtrader.listener;

/** 
 * 资讯界面fragmentUS和fragmenCE内容更新时，外汇界面刷新的接口
 */
public interface UpdateFruitListener {

	/**
	 * 更新外汇列表显示 
	 * @param code
	 * @param isreLoad
	 */
	public void updateFruit(String code, boolean isreLoad );
}
