package com.drateren.mtrader.utils;

import com.drateren.beans.FilledResponseInfo;

import java.util.Comparator;

public class SortByFilledNoDeal implements Comparator<FilledResponseInfo> {

	@Override
	public int compare(FilledResponseInfo lhs, FilledResponseInfo rhs) {
		try {
			// Negated, so filledNo sorts in descending text order. Null numbers sort last.
			if (lhs.filledNo == null || rhs.filledNo == null) {
				return lhs.filledNo == null ? (rhs.filledNo == null ? 0 : 1) : -1;
			}
			return -lhs.filledNo.compareTo(rhs.filledNo);

		} catch (Exception ignored) {

		}
		return 1;
	}

}
