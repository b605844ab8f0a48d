package com.drateren.beans;

// Replacement for the maker's separate library (not served): one chart server packet.

/**
 * Text form: code|accountNo|todayCanUse|systemCode|clientNo|infoT. infoT is last and taken whole,
 * so it carries a MessageInfo's text; the other fields must not hold '|'.
 */
public class NetInfo {
	public String code; // LOGIN001 登录, SNDMSG01 消息
	public String accountNo;
	public String todayCanUse;
	public String systemCode;
	public String clientNo;
	public String infoT; // MessageInfo 文本

	public String MyToString() {
		return TextForm.join(new String[] { code, accountNo, todayCanUse, systemCode, clientNo, infoT });
	}

	public void MyReadString(String s) {
		String[] f = TextForm.split(s, 6);
		code = f[0];
		accountNo = f[1];
		todayCanUse = f[2];
		systemCode = f[3];
		clientNo = f[4];
		infoT = f[5];
	}
}
