/*
 * Runs a background thread that takes raw messages from a MarketClient queue and passes results to
 * Observers. Messages containing GETPRICE go out as the raw string. Others are parsed into quotes,
 * empty fields are filled from the cached quote for the same code in Global.contractMarketMap,
 * settlement prices are shared through Global.oldCloseMap, and empty or zero price levels are
 * cleared. Status goes out as integers: 0 connected, 1 disconnected, failed request or timeout, 2
 * connection could not be created. start must run before doreqMarket, doreqMarketOldClose or stop,
 * because they use the client it creates.
 */
package com.drateren.mtrader.market;

import com.drateren.Utils;
import com.drateren.beans.MarketInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.MarketClient;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.log.LogWriteFactory;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

public class MarketDataFeed extends Observable implements Runnable, ConnectionStateListener {
	/**
	 * Volatile because stop runs on another thread; run keeps looping only while this flag is set
	 * and it is still the thread stored in thread.
	 */
	private volatile boolean isStillRunning = false;
	private volatile Thread thread = null;
	/**
	 * Static, so every instance shares one client; each start replaces it.
	 */
	private static MarketClient ci;
	private String Contract = "";
	private TimerTask task;
	/**
	 * Set by TimeOut and cleared when a GETPRICE reply arrives; the timer task reads it 10 seconds
	 * later.
	 */
	private boolean isTimeout = true;

	/**
	 * Time of the last "creation failed" notice; set back to 0 on connect so the next failure is
	 * reported at once.
	 */
	public long endtime = 0;

	// Timer implementation in Java version
	private Timer timer = new Timer();

	public MarketDataFeed() {

	}

	public void start() {
		try {
			ci = new MarketClient(Global.MARKETIP, "9011",
					Global.WriteLog ? LogWriteFactory.getInstances() : null);
			ci.setConnectionStateListener(this);
			ci.start();

		} catch (Exception e) {
			e.printStackTrace();
			// The thread is not started if the client fails, so isStillRunning stays false.
			return;
		}

		isStillRunning = true;
		thread = new Thread(this);
		thread.start();

	}

	public void stop() {
		if (thread != null) {
			isStillRunning = false;
			// Wakes run from its blocking take; the loop then ends because the flag is false and
			// thread no longer matches.
			thread.interrupt();
			ci.stop();
			thread = null;
			System.gc();

		}
	}

	@Override
	public void run() {
		while (isStillRunning && Thread.currentThread() == thread) {

			try {
				// Blocks until a message arrives or stop interrupts this thread.
				byte[] rawMsg = ci.dataQueue.take();
				int dataLen = Utils.byteArrayToInt(rawMsg);
				// The text is dataLen bytes starting at byte 8, decoded with the platform default
				// charset.
				String temp = new String(rawMsg, 8, dataLen);

				// Price replies skip parsing and only clear the timeout flag before being passed
				// on.
				if(temp.indexOf("GETPRICE") != -1){
					isTimeout = false;

					setChanged();
					notifyObservers(temp);
					continue;
				}

				MarketInfo mi = new MarketContract();
				mi.MyReadString(temp);
				
				if(!mi.hideBuyPrice.equals("") || !mi.hideSalePrice.equals("")){
					mi.mergeHidePrice("");
				}

				// 空字段沿用已缓存的该合约行情
				if (Global.contractMarketMap.containsKey(mi.code)) {
					MarketInfo cInfo = Global.contractMarketMap.get(mi.code);
					if (mi.close.equals(""))
						mi.close = cInfo.close;
					if (mi.oldClose.equals(""))
						mi.oldClose = cInfo.oldClose;
					//// 现手
					if (mi.currNumber.equals(""))
						mi.currNumber = cInfo.currNumber;
					//// 现价
					if (mi.currPrice.equals(""))
						mi.currPrice = cInfo.currPrice;
					//// 总量
					if (mi.filledNum.equals("") || mi.filledNum.equals("0"))
						mi.filledNum = cInfo.filledNum;
					if (mi.high.equals(""))
						mi.high = cInfo.high;
					//// 持仓
					if (mi.holdNum.equals(""))
						mi.holdNum = cInfo.holdNum;
					if (mi.low.equals(""))
						mi.low = cInfo.low;
					if (mi.open.equals(""))
						mi.open = cInfo.open;
					//// 买入(卖出基本同时更新)
					if (mi.buyPrice.equals("") && mi.buyNumber.equals("")) {
						mi.buyNumber = cInfo.buyNumber;
						mi.buyNumber2 = cInfo.buyNumber2;
						mi.buyNumber3 = cInfo.buyNumber3;
						mi.buyNumber4 = cInfo.buyNumber4;
						mi.buyNumber5 = cInfo.buyNumber5;
						mi.buyPrice = cInfo.buyPrice;
						mi.buyPrice2 = cInfo.buyPrice2;
						mi.buyPrice3 = cInfo.buyPrice3;
						mi.buyPrice4 = cInfo.buyPrice4;
						mi.buyPrice5 = cInfo.buyPrice5;
					}
					//// 卖出
					if (mi.salePrice.equals("") && mi.saleNumber.equals("")) {
						mi.saleNumber = cInfo.saleNumber;
						mi.saleNumber2 = cInfo.saleNumber2;
						mi.saleNumber3 = cInfo.saleNumber3;
						mi.saleNumber4 = cInfo.saleNumber4;
						mi.saleNumber5 = cInfo.saleNumber5;
						mi.salePrice = cInfo.salePrice;
						mi.salePrice2 = cInfo.salePrice2;
						mi.salePrice3 = cInfo.salePrice3;
						mi.salePrice4 = cInfo.salePrice4;
						mi.salePrice5 = cInfo.salePrice5;
					}
					//// 现手为0时，现价、现手和总量沿用缓存值
					if (mi.currNumber.equals("0")) {
						mi.currPrice = cInfo.currPrice;
						mi.currNumber = cInfo.currNumber;
						mi.filledNum = cInfo.filledNum;
					}

				}

				//// 处理结算价(取不到先从内存中其他地方取，没有则为空)
				if(mi.oldClose.equals("")){
					// A missing settlement price takes a non-empty value from oldCloseMap or stays
					// empty; a present one is stored for later messages.
					mi.oldClose = Global.oldCloseMap.get(mi.code) != null && !Global.oldCloseMap.get(mi.code).equals("") ?
							Global.oldCloseMap.get(mi.code) : "";
				}else{
					Global.oldCloseMap.put(mi.code,mi.oldClose);
				}

				//// 当行情字符串中某项为空或0时，该项清空。(这里不处理oldclose)
				if (mi.currPrice.equals("") || Double.parseDouble(mi.currPrice.trim()) == 0) {
					mi.currPrice = "";
					mi.filledNum = "";
				}
				if (mi.buyPrice.equals("") || Double.parseDouble(mi.buyPrice.trim()) == 0) {
					mi.buyPrice = "";
					mi.buyNumber = "";
				}
				if (mi.buyPrice2.equals("") || Double.parseDouble(mi.buyPrice2.trim()) == 0) {
					mi.buyPrice2 = "";
					mi.buyNumber2 = "";
				}
				if (mi.buyPrice3.equals("") || Double.parseDouble(mi.buyPrice3.trim()) == 0) {
					mi.buyPrice3 = "";
					mi.buyNumber3 = "";
				}
				if (mi.buyPrice4.equals("") || Double.parseDouble(mi.buyPrice4.trim()) == 0) {
					mi.buyPrice4 = "";
					mi.buyNumber4 = "";
				}
				if (mi.buyPrice5.equals("") || Double.parseDouble(mi.buyPrice5.trim()) == 0) {
					mi.buyPrice5 = "";
					mi.buyNumber5 = "";
				}
				if (mi.salePrice.equals("") || Double.parseDouble(mi.salePrice.trim()) == 0) {
					mi.saleNumber = "";
					mi.salePrice = "";
				}
				if (mi.salePrice2.equals("") || Double.parseDouble(mi.salePrice2.trim()) == 0) {
					mi.saleNumber2 = "";
					mi.salePrice2 = "";
				}
				if (mi.salePrice3.equals("") || Double.parseDouble(mi.salePrice3.trim()) == 0) {
					mi.saleNumber3 = "";
					mi.salePrice3 = "";
				}
				if (mi.salePrice4.equals("") || Double.parseDouble(mi.salePrice4.trim()) == 0) {
					mi.saleNumber4 = "";
					mi.salePrice4 = "";
				}
				if (mi.salePrice5.equals("") || Double.parseDouble(mi.salePrice5.trim()) == 0) {
					mi.saleNumber5 = "";
					mi.salePrice5 = "";
				}

				setChanged();
				notifyObservers(mi);

			} catch (Exception e) {
				// One bad message only prints here and the loop goes on; the interrupt from stop
				// also ends up here.
				e.printStackTrace();
			}
		}

	}

	/**
	 * 状态变化回调
	 */
	@Override
	public void onConnectStateChange(int state, String msg) {
		if (state == 2) {
			LogUtil.e("行情已连接");

			setChanged();
			notifyObservers(0);
			/// 重发报价信息
			if (Global.reqMarketContractList != null) {
				// After a reconnect, subscriptions are sent again with the configured interval.
				doreqMarket(Global.MARKETTIMEINTERVAL);
			}
			endtime = 0;

		} else if (state == 1) {
			LogUtil.e("行情已断开");

			setChanged();
			notifyObservers(1);

		} else if(state == 3){
			LogUtil.e("行情连接创建失败！");
			// Reports at most once per 30 seconds: failures at 0 s, 10 s and 35 s notify at 0 s
			// and 35 s only.
			if(System.currentTimeMillis() - endtime > 30*1000){
				//如果创建连接失败通知上层更新显示
				LogUtil.e("sky----------通知上层连接创建失败");
				setChanged();
				notifyObservers(2);
				endtime = System.currentTimeMillis();

			}
		}
	}

	// /行情请求
	public void doreqMarket(int timeInterval) {
		try {
			// Rebuilds the shared request list: favourites are copied as they are, warning,
			// position and trading lists are added without duplicates, then the non-empty
			// foreign-exchange contract is appended.
			Global.reqMarketContractList.clear();

			//// 我的自选转入请求队列
			Global.reqMarketContractList.addAll(Global.reqMarketMyScollList);

			//// 预警
			addReqContractList(Global.reqMarketRemindList);
			//// 持仓
			addReqContractList(Global.reqholdContractList);
			//// 交易界面
			addReqContractList(Global.reqTraderMarketDataList);
			//// 外汇
			if(!Global.reqO2FContract.equals(""))
				Global.reqMarketContractList.add(Global.reqO2FContract);

			if (Global.reqMarketContractList.size() > 0) {
				LogUtil.e("行情请求列表 > " + Global.reqMarketContractList.toString());
				// Queued messages are dropped before the new request; an empty list sends nothing
				// and keeps the queue.
				ci.dataQueue.clear();
				ci.reqMarket(Global.reqMarketContractList, timeInterval);
			}

		} catch (Exception e) {
			LogWriteFactory.getInstances().log(1, "MarketDataFeed", "doreqMarket", "行情请求失败 > " + e.toString());
			e.printStackTrace();

			setChanged();
			notifyObservers(1);

		}

	}

	/**
	 * Adds each entry not already present; [A, B] added to [A] gives [A, B].
	 */
	public void addReqContractList(ArrayList<String> list) {
		for (int i = 0; i < list.size(); i++) {
			Contract = list.get(i);
			if (!Global.reqMarketContractList.contains(Contract))
				Global.reqMarketContractList.add(Contract);
		}
	}

	// /结算价请求
	public void doreqMarketOldClose() {
		try {
			LogUtil.e("开始请求结算价");
			// Failures are logged and reported to observers as 1.
			ci.reqOldPrice();

		} catch (Exception e) {
			LogWriteFactory.getInstances().log(1, "MarketDataFeed", "doreqMarket", "結算价请求失败> " + e.toString());
			LogUtil.e("结算价请求异常 > " + e.toString());
			e.printStackTrace();
			setChanged();
			notifyObservers(1);

		}

	}

	/**
	 * 请求超时定时器
	 */
	public void TimeOut() {

		// Cancels the pending deadline so only the latest request is timed.
		if (task != null) {
			task.cancel();
		}
		isTimeout = true;

		task = new TimerTask() {

			@Override
			public void run() {

				if (isTimeout) {
					setChanged();
					notifyObservers(1);
				}
			}
		};

		// Fires once after 10 seconds on the timer's own thread, so observers may be called from
		// that thread as well.
		timer.schedule(task, 10 * 1000);

	}

}
