package com.iflytek.cloud;

// Stand-in for the speech SDK (not served).

public class Setting {

	public static void setShowLog(boolean show) {
		// the stand-in writes no log
	}
}
