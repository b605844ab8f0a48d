/*
 * Parses strings to double or int, returning 0 for empty or unparsable input, so a real 0 and a
 * failure look the same.
 */
package com.drateren.mtrader.utils;

public class DataCastUtil {
	
	/**
	 * 字符串转Double，转换异常返回0
	 */
	public static double stringToDouble(String dStr){
		double dou = 0 ;
		if(Utils.isEmpty(dStr)){
			return dou;	
		}
		try {
			// A single trailing dot is dropped first, e.g. "12." becomes "12", which parses to
			// 12.0.
			if(dStr.endsWith(".")){
				dStr = dStr.substring(0,dStr.length()-1);
			}
			dou =  Double.parseDouble(dStr);
		} catch (Exception e) {
		}
		return dou ;
	}
	
	/**
	 * 字符串转Int，转换异常返回0
	 */
	public static int stringToInt(String iStr){
		int i=0 ;
		if(Utils.isEmpty(iStr)){
			return i;
		}
		try {
			i =  Integer.parseInt(iStr);
		} catch (Exception e) {
		}
		return i ;
	}

}
