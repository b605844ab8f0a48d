/*
 * Callback that receives a contract code and name for a title.
 */
package com.drateren.mtrader.listener;

public interface TraderContractChangelistener {
	public void setTitleContractName(String contractCode,String contractName);

}
