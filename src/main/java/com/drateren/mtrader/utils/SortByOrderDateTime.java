/*
 * Sorts orders in descending order of their joined date and time strings. A null field joins as
 * the text "null", and an exception returns 1.
 */
package com.drateren.mtrader.utils;

import com.drateren.beans.OrderResponseInfo;

import java.util.Comparator;

public class SortByOrderDateTime implements Comparator<OrderResponseInfo> {

	@Override
	public int compare(OrderResponseInfo lhs, OrderResponseInfo rhs) {
		try {
			String lhsstr = lhs.orderDate + lhs.orderTime;
			String rhsstr = rhs.orderDate + rhs.orderTime;
			return -lhsstr.compareTo(rhsstr);
		} catch (Exception ignored) {

		}
		return 1;
	}

}
