/*
 * Orders position records by contractNo text. An exception while comparing, such as a null record,
 * makes it return 1, so the comparison order is not consistent for those cases.
 */
package com.drateren.mtrader.utils;

import com.drateren.beans.OrderStatusInfo;

import java.util.Comparator;

public class SortByOrderNoHold implements Comparator<OrderStatusInfo> {

	@Override
	public int compare(OrderStatusInfo lhs, OrderStatusInfo rhs) {
		try {
			// Ascending by contractNo. Null numbers sort last.
			if (lhs.contractNo == null || rhs.contractNo == null) {
				return lhs.contractNo == null ? (rhs.contractNo == null ? 0 : 1) : -1;
			}
			return lhs.contractNo.compareTo(rhs.contractNo);

		} catch (Exception ignored) {

		}
		return 1;
	}

}
