package com.iflytek.cloud;

// Stand-in for the speech SDK (not served).

/** The result as JSON: {"ws":[{"cw":[{"w":"recognised text"}]}]} */
public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
