package com.drateren.beans;

// Replacement for the maker's separate library (not served): a message to or from the chart server.

/**
 * Text form: msgID|msgType|msgTitle|insertTime|msgDetail. msgDetail is last and taken whole, so
 * it may hold '|'; the other fields must not.
 */
public class MessageInfo {
	public String msgID; // 消息号，回应原样带回
	public String msgType;
	public String msgTitle;
	public String insertTime;
	public String msgDetail; // 请求内容或回应数据

	public String MyToString() {
		return TextForm.join(new String[] { msgID, msgType, msgTitle, insertTime, msgDetail });
	}

	public void MyReadString(String s) {
		String[] f = TextForm.split(s, 5);
		msgID = f[0];
		msgType = f[1];
		msgTitle = f[2];
		insertTime = f[3];
		msgDetail = f[4];
	}
}
