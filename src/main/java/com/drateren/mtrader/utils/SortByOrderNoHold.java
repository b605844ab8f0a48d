package com.drateren.mtrader.utils;

import com.drateren.beans.OrderStatusInfo;

import java.util.Comparator;

public class SortByOrderNoHold implements Comparator<OrderStatusInfo> {

	@Override
	public int compare(OrderStatusInfo lhs, OrderStatusInfo rhs) {
		try {
			// Ascending by contractNo. Returns 1 if the comparison throws.
			return lhs.contractNo.compareTo(rhs.contractNo);

		} catch (Exception ignored) {

		}
		return 1;
	}

}
