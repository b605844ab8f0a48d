package com.drateren.mtrader.utils;

import com.drateren.beans.AccountResponseInfo;

import java.util.Comparator;

public class SortByAccountNo implements Comparator<AccountResponseInfo> {

	@Override
	public int compare(AccountResponseInfo lhs, AccountResponseInfo rhs) {
		try {
			// Ascending by accountNo. A null accountNo sorts first; if the comparison
			// otherwise throws, it returns -1.
			if (lhs.accountNo == null || rhs.accountNo == null) {
				return lhs.accountNo == null ? (rhs.accountNo == null ? 0 : -1) : 1;
			}
			return lhs.accountNo.compareTo(rhs.accountNo);

		} catch (Exception ignored) {

		}
		return -1;
	}

}
