/*
 * Maintains a chart-server connection through ChartsClient and a worker thread that takes raw
 * frames from the client's queue, parses SNDMSG01 replies and routes them by message ID.
 * Daylight-saving and trade-time replies rebuild Global lists and are cached to storage. A reply
 * whose ID matches the latest chart request goes to the registered HandleChartsListener. It also
 * observes the market data feed and forwards MarketInfo ticks to that listener while the matching
 * chart screen flag is set. Both paths then notify this feed's own observers with a LineTag that
 * marks base or update data for minute or kline charts. start() must run before any request;
 * stop() detaches and ends the worker.
 */
package com.drateren.mtrader.charts;

import com.drateren.beans.Constants;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.MessageInfo;
import com.drateren.beans.NetInfo;
import com.drateren.core.net.ChartsClient;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.mtrader.log.LogWriteFactory;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.InternalStorageUtil;
import com.drateren.mtrader.utils.LineTag;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.Utils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ChartsDateFeed extends Observable implements Runnable,
		ConnectionStateListener, Observer {
	/**
	 * Written by start()/stop() and read by the worker loop on another thread, hence volatile.
	 */
	private volatile boolean isStillRunning = false;
	// chartsmsg vars
	private ChartsClient chartsClient = null;
	private volatile Thread thread = null;
	private Logger logger;
	/**
	 * Incremented for each chart request, starting from 0. Only a reply carrying the current value
	 * is dispatched, so replies to earlier requests are dropped.
	 */
	private int messageID = 0;
	/**
	 * Static, so its value is shared by every instance of this class.
	 */
	private static boolean isConnected = false;
	private HandleChartsListener chartsListener;

	/**
	 * The log file name embeds the current date. The logger field remains null until this method
	 * runs.
	 */
	public void configLog() {
		final LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(Global.LOGFILEPATH + "/chart_"
				+ Utils.getDate() + "_log.log");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.DEBUG);

		logConfigurator.configure();
		logger = Logger.getLogger("ChartLog");
	}

	/**
	 * 启动连接服务
	 */
	public void start() {
		try {
			// The client receives the log writer only when Global.WriteLog is set.
			chartsClient = new ChartsClient(Global.MARKETIP, Global.CHARTSPOTR,
					Global.WriteLog ? LogWriteFactory.getInstances() : null);
			chartsClient.setConnectionStateListener(this);
			chartsClient.start();
			// The flag must be true before the thread starts, or run() would exit at once.
			isStillRunning = true;
			thread = new Thread(this);
			thread.start();
			// Registering here lets update() receive market ticks only after the client exists.
			MarketDataFeedFactory.getInstances().addObserver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 关闭连接服务
	 */
	public void stop() {
		// run() checks the flag only between messages, so the thread is interrupted to end a loop
		// blocked in take().
		MarketDataFeedFactory.getInstances().deleteObserver(this);
		isConnected = false;
		if (thread != null) {
			isStillRunning = false;
			thread.interrupt();

			if (chartsClient != null)
				chartsClient.stop();

			// Clearing the reference also ends a worker that has not yet seen the flag, because
			// run() checks that it is still the current thread.
			thread = null;
		}// end if
	}

	@Override
	public void run() {
		// If start() is called again, the old thread stops matching the thread field and exits.
		while (isStillRunning && thread == Thread.currentThread()) {
			try {
				// take() blocks. Interrupting the thread throws InterruptedException, which the
				// catch prints before the loop condition is checked again.
				byte[] rawMsg = chartsClient.dataQueue.take();
				// Decoded with the platform default charset.
				String strNetData = new String(rawMsg);
				// 应答信息
				NetInfo netInfo = new NetInfo();
				netInfo.MyReadString(strNetData);
				// Frames with any other code, or an empty infoT, are ignored.
				if ("SNDMSG01".equals(netInfo.code)) {
					if (!Utils.isEmpty(netInfo.infoT)) {
						MessageInfo msgInfo = new MessageInfo();
						msgInfo.MyReadString(netInfo.infoT);
						// Exceptions from handling are caught in run(), so one bad message does
						// not end the worker.
						chartsInfoHandle(msgInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理价格服务器推来的数据
	 * 
	 * @param msgInfo
	 * @throws Exception
	 */
	private void chartsInfoHandle(MessageInfo msgInfo) throws Exception {
		// 冬夏令
		if (MarketConst.DST_INFO.equals(msgInfo.msgID)) {
			// The storage copy is written only if the detail is non-null and the global list holds
			// entries after parsing. A reply that parses to nothing therefore leaves the stored
			// copy alone.
			GlobalPicFunction.createAllDstInfo(msgInfo.msgDetail);
			if (msgInfo.msgDetail != null && Global.lstDstInfo != null
					&& !Global.lstDstInfo.isEmpty()) {
				InternalStorageUtil.write(null, "DstInfo",
						msgInfo.msgDetail);
			}
			// 交易时间
		} else if (MarketConst.TRADE_TIME_INFO.equals(msgInfo.msgID)) {
			GlobalPicFunction.createAllTradeTimeInfo(msgInfo.msgDetail);
			if (msgInfo.msgDetail != null && Global.lstTradeTimeInfo != null
					&& !Global.lstTradeTimeInfo.isEmpty()) {
				InternalStorageUtil.write(null, "TradeTimeInfo",
						msgInfo.msgDetail);
			}
			// 交易日
		} else if (MarketConst.TRADE_DAY.equals(msgInfo.msgID)) {
			// 交易日应答不做处理
		} else if (getMarketMessageID().equals(msgInfo.msgID)) {
			LineTag lineTag = null;
			if (chartsListener != null) {
				// The listener's type picks the tag. If it is neither type, or no listener is set,
				// lineTag stays null and observers are still notified with null.
				if (chartsListener instanceof MarketMinute) {
					chartsListener.chartsDataNotify(
							msgInfo);
					lineTag = new LineTag(LineTag.LINE_TYPE_BASE_MINUTE);

				}
				if (chartsListener instanceof MarketKLine) {
					chartsListener.chartsDataNotify(
							msgInfo);
					lineTag = new LineTag(LineTag.LINE_TYPE_BASE_KLINE);

				}

			}

			// java.util.Observable ignores notifyObservers unless setChanged was called first.
			setChanged();
			notifyObservers(lineTag);
		}
	}

	public boolean isConnected() {
		return isConnected;
	}

	@Override
	public void onConnectStateChange(int code, String text) {
		// Code 2 is the branch logged as connected, 1 as disconnected and 3 as failed. On connect,
		// the received flags in Global are reset, a login is sent, and the tables are requested
		// only while their lists are empty. The last chart is requested again only if at least one
		// chart request was made before.
		if (code == 2) {
			LogUtil.e("ChartsDateFeed 消息服务器已连接 prot = "
					+ chartsClient.receiveSocket.getLocalPort() + " ip = "
					+ chartsClient.receiveSocket.getLocalAddress()
							.getHostAddress());
			LogWriteFactory
					.getInstances()
					.log(4,
							"ChartsDateFeed",
							"onConnectStateChange",
							"消息服务器已连接 端口号:"
									+ chartsClient.receiveSocket.getLocalPort());
			Global.hasReceiveHandicapTimeBase = false;
			Global.hasReceiveTimeBase = false;
			Global.hasReceiveKlineBase = false;
			sendLoginMsgServerReq();
			if (Global.lstDstInfo.isEmpty()) {
				LogUtil.e("ChartsDateFeed 获取冬夏令");
				LogWriteFactory.getInstances().log(4, "ChartsDateFeed",
						"onConnectStateChange", "获取冬夏令");
				sendDstInfoReq();
			}
			if (Global.lstTradeTimeInfo.isEmpty()) {
				LogUtil.e("ChartsDateFeed 获取交易时间");
				LogWriteFactory.getInstances().log(4, "ChartsDateFeed",
						"onConnectStateChange", "获取交易时间");
				sendTradeTimeInfoReq();
			}
			if (chartsListener != null && messageID > 0) {
				chartsListener.requestOnceChart();
			}

			// Set last, so update() forwards no ticks until these requests are sent.
			isConnected = true;
		} else if (code == 1) {
			LogUtil.e("ChartsDateFeed 消息服务器已断开");
			LogWriteFactory.getInstances().log(4, "ChartsDateFeed",
					"onConnectStateChange", "消息服务器已断开");
			isConnected = false;
			
		} else if (code == 3) {
			LogUtil.e("ChartsDateFeed 消息服务器连接失败");
			isConnected = false;
			
		}
	}

	/**
	 * 登录消息服务器
	 */
	public void sendLoginMsgServerReq() {
		NetInfo netInfo = new NetInfo();

		// Login frame built from fixed account and system strings plus the socket's local IP
		// address as the client number.
		netInfo.code = "LOGIN001";
		netInfo.accountNo = "hangqing";
		netInfo.todayCanUse = Constants.MESSAGEREQ;
		netInfo.systemCode = "android_jgt_nh" + Utils.getVersionName();
		netInfo.clientNo = chartsClient.receiveSocket.getLocalAddress()
				.getHostAddress();
		if (chartsClient != null) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
	}

	/**
	 * 冬夏令
	 */
	public void sendDstInfoReq() {
		MessageInfo msgInfo = new MessageInfo();

		msgInfo.insertTime = "XX";
		msgInfo.msgTitle = Constants.MESSAGEREQ;
		// The message ID equals the DST constant, so the reply reaches the DST branch of
		// chartsInfoHandle.
		msgInfo.msgDetail = ",," + MarketConst.DST_INFO;
		msgInfo.msgID = MarketConst.DST_INFO;
		msgInfo.msgType = "M";

		NetInfo netInfo = new NetInfo();
		netInfo.code = "SNDMSG01";
		netInfo.infoT = msgInfo.MyToString();
		if (chartsClient != null) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
	}

	/**
	 * 交易时间
	 */
	public void sendTradeTimeInfoReq() {
		MessageInfo msgInfo = new MessageInfo();

		msgInfo.insertTime = "XX";
		msgInfo.msgTitle = Constants.MESSAGEREQ;
		// The reply ID equals the trade-time constant, so chartsInfoHandle rebuilds
		// Global.lstTradeTimeInfo from it.
		msgInfo.msgDetail = ",," + MarketConst.TRADE_TIME_INFO;
		msgInfo.msgID = MarketConst.TRADE_TIME_INFO;
		msgInfo.msgType = "M";

		NetInfo netInfo = new NetInfo();
		netInfo.code = "SNDMSG01";
		netInfo.infoT = msgInfo.MyToString();
		if (chartsClient != null) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
	}

	/**
	 * 交易日
	 */
	public void sendTradeDayReq() {
		MessageInfo msgInfo = new MessageInfo();

		msgInfo.insertTime = "XX";
		msgInfo.msgTitle = Constants.MESSAGEREQ;
		// chartsInfoHandle receives the trade-day reply but does nothing with it.
		msgInfo.msgDetail = ",," + MarketConst.TRADE_DAY;
		msgInfo.msgID = MarketConst.TRADE_DAY;
		msgInfo.msgType = "M";

		NetInfo netInfo = new NetInfo();
		netInfo.code = "SNDMSG01";
		netInfo.infoT = msgInfo.MyToString();
		if (chartsClient != null) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
	}

	/**
	 * K线分钟线
	 * 
	 * @param exChangeNo
	 * @param commodityNo
	 * @param contactNo
	 * @param klineType
	 * @param startTime
	 * @param endTime
	 * @param count
	 */
	protected void sendKlineMarketDataReq(String exChangeNo,
			String commodityNo, String contactNo, String klineType,
			String startTime, String endTime, int count) {
		MessageInfo msgInfo = new MessageInfo();

		LogUtil.e("ChartsDateFeed----------sendKlineMarketDataReq",
				"exChangeNo = " + exChangeNo + " commodityNo = " + commodityNo
						+ " contactNo = " + contactNo + " klineType = "
						+ klineType + " startTime = " + startTime + " endTime = "
						+ endTime + " count = " + count);
		LogWriteFactory
				.getInstances()
				.log(4,
						"ChartsDateFeed",
						"sendKlineMarketDataReq",
						"exChangeNo = "
								+ exChangeNo
								+ " commodityNo = "
								+ commodityNo
								+ " contactNo = "
								+ contactNo
								+ " klineType = "
								+ klineType
								+ " startTime = "
								+ startTime
								+ " endTime = "
								+ endTime
								+ " count = "
								+ count);

		// Type X1 sends only the start time and a detail string ending in a comma. For other
		// types: with no times, the count is appended (exchange "A", contract "B", type "T", count
		// 100 give "A,B,T,100"); a start time alone gets a trailing comma; otherwise both times
		// are sent. commodityNo is only logged and never sent.
		if (klineType.equals("X1")) {
			msgInfo.insertTime = MarketConst.SEND_MESSAGE_TT + startTime + ",";
			msgInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType
					+ ",";
		} else {
			if (Utils.isEmpty(startTime) && Utils.isEmpty(endTime)) {
				msgInfo.insertTime = MarketConst.SEND_MESSAGE_TT;
				msgInfo.msgDetail = exChangeNo + "," + contactNo + ","
						+ klineType + "," + count;
			} else if (!Utils.isEmpty(startTime) && Utils.isEmpty(endTime)) {
				msgInfo.insertTime = MarketConst.SEND_MESSAGE_TT + startTime
						+ ",";
				msgInfo.msgDetail = exChangeNo + "," + contactNo + ","
						+ klineType;
			} else {
				// This branch is also taken when the start time is empty but the end time is not.
				msgInfo.insertTime = MarketConst.SEND_MESSAGE_TT + startTime
						+ "," + endTime;
				msgInfo.msgDetail = exChangeNo + "," + contactNo + ","
						+ klineType;
			}
		}

		msgInfo.msgTitle = Constants.MESSAGEREQ;
		// A fresh ID here makes any still-pending older reply stop matching getMarketMessageID().
		msgInfo.msgID = getAddMarketMessageID();
		msgInfo.msgType = "M";

		NetInfo netInfo = new NetInfo();
		netInfo.code = "SNDMSG01";
		netInfo.infoT = msgInfo.MyToString();
		LogUtil.e("ChartsDateFeed----------sendKlineMarketDataReq netInfo.MyToString() = "
				+ netInfo.MyToString());
		if (chartsClient != null) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
	}

	protected String getMarketMessageID() {
		return messageID + "";
	}

	/**
	 * Pre-increment, so the first request uses "1" and messageID becomes 1.
	 */
	protected String getAddMarketMessageID() {
		return ++messageID + "";
	}

	@Override
	public void update(Observable o, Object data) {
		try {
			// Ticks are forwarded only if something observes this feed, the server is connected,
			// the data is a MarketInfo and a listener is set.
			if (countObservers() > 0 && isConnected && data instanceof MarketInfo
					&& chartsListener != null) {
				boolean flag = false;
				LineTag lineTag = null;
				// A minute listener gets ticks only while the pankou or time screen flag is set; a
				// kline listener only while the kline flag is set.
				if (chartsListener instanceof MarketMinute
						&& (Global.isInPankouFragment || Global.isInTimeFragment)) {
					flag = chartsListener
							.marketDataNotify((MarketInfo) data);
					lineTag = new LineTag(LineTag.LINE_TYPE_UPDATE_MINUTE);
				}
				if (chartsListener instanceof MarketKLine
						&& Global.isInKlineFragment) {
					flag = chartsListener
							.marketDataNotify((MarketInfo) data);
					lineTag = new LineTag(LineTag.LINE_TYPE_UPDATE_KLINE);
				}
				// Observers are notified only when the listener returns true for the tick.
				if (flag) {
					setChanged();
					notifyObservers(lineTag);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public HandleChartsListener getChartsListener() {
		return chartsListener;
	}

	public void setChartsListener(HandleChartsListener chartsListener) {
		this.chartsListener = chartsListener;
	}

	/**
	 * 更新分时交易时间，及休盘时间
	 */
	public void notifyTimesUpdate() {
		// Sends a base-minute tag without new data, so observers rebuild the minute chart with the
		// updated trading and break times.
		LineTag lineTag = new LineTag(LineTag.LINE_TYPE_BASE_MINUTE);
		setChanged();
		notifyObservers(lineTag);
	}
}
