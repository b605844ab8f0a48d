package com.drateren.beans;

// Replacement for the maker's separate library (not served): the '|' text form of NetInfo and MessageInfo.

class TextForm {
	static final String SEP = "|";

	static String join(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(SEP);
			sb.append(values[i] == null ? "" : values[i]);
		}
		return sb.toString();
	}

	/** Exactly n fields, missing ones empty; the last takes the rest of the text. */
	static String[] split(String s, int n) {
		String[] f = s.split("\\|", n);
		String[] r = new String[n];
		for (int i = 0; i < n; i++)
			r[i] = i < f.length ? f[i] : "";
		return r;
	}
}
