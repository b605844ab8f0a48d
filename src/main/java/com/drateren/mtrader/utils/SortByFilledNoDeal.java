package com.drateren.mtrader.utils;

import com.drateren.beans.FilledResponseInfo;

import java.util.Comparator;

public class SortByFilledNoDeal implements Comparator<FilledResponseInfo> {

	@Override
	public int compare(FilledResponseInfo lhs, FilledResponseInfo rhs) {
		try {
			// Negated, so filledNo sorts in descending text order. Returns 1 if the comparison
			// throws.
			return -lhs.filledNo.compareTo(rhs.filledNo);

		} catch (Exception ignored) {

		}
		return 1;
	}

}
