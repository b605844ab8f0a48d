package com.drateren.mtrader.utils;

import com.drateren.beans.FilledResponseInfo;

import java.util.Comparator;

public class SortByFilledCodeDeal implements Comparator<FilledResponseInfo> {

	@Override
	public int compare(FilledResponseInfo lhs, FilledResponseInfo rhs) {
		try {
			// Ascending by code. If the comparison throws, for example on a null code, it returns
			// 1.
			return lhs.code.compareTo(rhs.code);

		} catch (Exception ignored) {

		}
		return 1;
	}

}
