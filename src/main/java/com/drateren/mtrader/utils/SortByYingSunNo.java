package com.drateren.mtrader.utils;

import com.drateren.beans.YingSunListResponseInfo;

import java.util.Comparator;

public class SortByYingSunNo implements Comparator<YingSunListResponseInfo> {

	@Override
	public int compare(YingSunListResponseInfo lhs, YingSunListResponseInfo rhs) {
		try {
			// Ascending by yingsunNo. Returns 1 if the comparison throws.
			return lhs.yingsunNo.compareTo(rhs.yingsunNo);

		} catch (Exception ignored) {

		}
		return 1;
	}

}
