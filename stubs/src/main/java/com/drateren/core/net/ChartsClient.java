package com.drateren.core.net;

// Replacement for the maker's separate library (not served): the client of the chart (message) server.

import com.drateren.MyLog;

import java.net.Socket;

/**
 * Chart server protocol (TCP, host:port as given).
 * Frame, both directions: 4 bytes payload length (big-endian int), 4 bytes 0, then the payload,
 * text in UTF-8. dataQueue holds the payload of each received frame (no header).
 * Every payload is a NetInfo text, code|accountNo|todayCanUse|systemCode|clientNo|infoT.
 * Client to server:
 *   LOGIN001|hangqing|<Constants.MESSAGEREQ>|android_jgt_nh<version>|<client ip>|   log in, first
 *                                                       after each connect.
 *   SNDMSG01|||||MessageInfo text                       a request; the MessageInfo text is
 *       msgID|msgType|msgTitle|insertTime|msgDetail:
 *       base data: msgID DSTINFO, TRADETIMEINFO or TRADEDAY, msgDetail ",," + msgID;
 *       chart:     msgID "1", "2", ... (one more per request), msgDetail "EXCH,CONTRACT,KTYPE[,count]"
 *                  (KTYPE X1 minute line, M1.., H1, D1, D-WEEK, D-MONTH, D-YEAR), insertTime "TT"
 *                  (last count bars), "TTstart," (from start) or "TTstart,end" (times as the app's
 *                  Utils.parseCalendarToString writes them).
 * Server to client:
 *   SNDMSG01|||||msgID|msgType|msgTitle|insertTime|data   the reply, msgID as in the request, data:
 *       DSTINFO       "year,EXCH-or-COMMODITY,summerFrom,summerTo,winterFrom,winterTo;..."
 *       TRADETIMEINFO "commodity,expireDate,crossday,stage,summerType,openHHmm,closeHHmm,closeUncalcHHmm[,isNextDay];..."
 *                     (summerType as MarketConst.DST_*: 0 none, 1 summer, 2 winter)
 *       chart bars    "yyyy/MM/dd/HH:mm:ss,open,close,high,low,vol[,hold[,yclose]];..."
 * Connection reports: 2 connected (receiveSocket is then set), 1 disconnected, 3 failed; it
 * reconnects by itself.
 */
public class ChartsClient extends FrameClient {

	public Socket receiveSocket;

	public ChartsClient(String host, String port, MyLog log) {
		super(host, port, log);
	}

	@Override
	void connected(Socket s) {
		receiveSocket = s;
	}

	@Override
	void received(byte[] frame) {
		byte[] body = new byte[frame.length - HEAD_LEN];
		System.arraycopy(frame, HEAD_LEN, body, 0, body.length);
		dataQueue.add(body);
	}

	public void sendAsciiMsg(String msg) {
		send(msg);
	}
}
