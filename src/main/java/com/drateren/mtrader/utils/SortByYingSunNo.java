/*
 * Orders records by yingsunNo text using String.compareTo. If comparing throws, as it does for a
 * null record, it returns 1, which places the left-hand record after the right-hand one.
 */
package com.drateren.mtrader.utils;

import com.drateren.beans.YingSunListResponseInfo;

import java.util.Comparator;

public class SortByYingSunNo implements Comparator<YingSunListResponseInfo> {

	@Override
	public int compare(YingSunListResponseInfo lhs, YingSunListResponseInfo rhs) {
		try {
			// Ascending by yingsunNo. Null numbers sort last.
			if (lhs.yingsunNo == null || rhs.yingsunNo == null) {
				return lhs.yingsunNo == null ? (rhs.yingsunNo == null ? 0 : 1) : -1;
			}
			return lhs.yingsunNo.compareTo(rhs.yingsunNo);

		} catch (Exception ignored) {

		}
		return 1;
	}

}
