/*
 * Creates one ChartsDateFeed on the first call and returns that same instance afterwards.
 */
package com.drateren.mtrader.charts;

public class ChartsDataFeedFactory {
	private static  ChartsDateFeed chartsDataFeed=null;
	
	public static ChartsDateFeed getInstances(){
		if(chartsDataFeed==null){
			chartsDataFeed=new ChartsDateFeed();
		}
		return chartsDataFeed;
	}
	
}
