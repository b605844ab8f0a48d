package com.iflytek.cloud;

// Stand-in for the speech SDK (not served): nothing to set up, the dialog takes typed text.

import android.content.Context;

public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
