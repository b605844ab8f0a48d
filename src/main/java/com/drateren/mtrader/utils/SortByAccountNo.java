package com.drateren.mtrader.utils;

import com.drateren.beans.AccountResponseInfo;

import java.util.Comparator;

public class SortByAccountNo implements Comparator<AccountResponseInfo> {

	@Override
	public int compare(AccountResponseInfo lhs, AccountResponseInfo rhs) {
		try {
			// Ascending by accountNo. If the comparison throws, for example on a null accountNo,
			// it returns -1.
			return lhs.accountNo.compareTo(rhs.accountNo);

		} catch (Exception ignored) {

		}
		return -1;
	}

}
