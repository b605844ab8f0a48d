/*
 * Orders fill records by their code text. If comparing throws, as it does for a null record, it
 * returns 1.
 */
package com.drateren.mtrader.utils;

import com.drateren.beans.FilledResponseInfo;

import java.util.Comparator;

public class SortByFilledCodeDeal implements Comparator<FilledResponseInfo> {

	@Override
	public int compare(FilledResponseInfo lhs, FilledResponseInfo rhs) {
		try {
			// Ascending by code. Null codes sort last.
			if (lhs.code == null || rhs.code == null) {
				return lhs.code == null ? (rhs.code == null ? 0 : 1) : -1;
			}
			return lhs.code.compareTo(rhs.code);

		} catch (Exception ignored) {

		}
		return 1;
	}

}
