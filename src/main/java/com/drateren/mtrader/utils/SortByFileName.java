/*
 * Sorts files by name in descending text order, and returns -1 if the comparison throws.
 */
package com.drateren.mtrader.utils;

import java.io.File;
import java.util.Comparator;

public class SortByFileName implements Comparator<File> {

	@Override
	public int compare(File lhs, File rhs) {
		try {
			return rhs.getName().compareTo(lhs.getName());

		} catch (Exception ignored) {
		}
		return -1;
	}

}
