/*
 * Sorts Calendar values chronologically. It returns -1 when the comparison throws, such as on
 * null.
 */
package com.drateren.mtrader.utils;

import java.util.Calendar;
import java.util.Comparator;

public class SortByTime implements Comparator<Calendar> {

	@Override
	public int compare(Calendar lhs, Calendar rhs) {
		try {
			return lhs.compareTo(rhs);
		} catch (Exception ignored) {

		}
		return -1;
	}

}
