package com.iflytek.cloud;

// Stand-in for the speech SDK (not served).

public interface InitListener {
	/** code 0: ready */
	void onInit(int code);
}
