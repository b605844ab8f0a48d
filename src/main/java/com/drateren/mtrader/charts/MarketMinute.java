/*
 * Builds and keeps the intraday minute-bar series for a contract, then keeps it current from live
 * quotes. sendMinuteLineMarketDataReq loads the DstInfo and trading-session tables if they are not
 * yet loaded. It then works out the session window todayFrom/todayTo, picks a start time from the
 * cached bars, sends the request through the ChartsDateFeed, and records a KLineInfo under the
 * feed's current message ID. chartsDataNotify finds that KLineInfo by message ID, trims the
 * returned bars and merges them into minuteLineDataMap. marketDataNotify then patches the last bar
 * from quotes, or asks for new bars once a quote passes it. setChartsListener must run before any
 * request, since requests and lookups use chartsDateFeed.
 */
package com.drateren.mtrader.charts;

import android.content.Context;

import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.MessageInfo;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.InternalStorageUtil;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the listener callbacks that setChartsListener registers with the feed.
 */
public class MarketMinute implements HandleChartsListener {
	private Calendar todayFrom = null; // 交易开始时间
	private Calendar todayTo = null; // 交易结束时间
	private Context mContext;

	/**
	 * System time in ms of the last re-request made by marketDataNotify; used to allow at most one
	 * re-request every 10 seconds.
	 */
	private long lastTime = 0;
	/**
	 * The series that marketDataNotify patches. It points at whichever series getMinuteLineDataMap
	 * last looked up or chartsDataNotify last created.
	 */
	private List<MarketDataForAly> list;
	private ChartsDateFeed chartsDateFeed;
	/**
	 * Previous accepted quote, used as the baseline for cumulative filled volume; null means the
	 * next quote only seeds it.
	 */
	private MarketInfo lastMarketlInfo = null;
	/**
	 * Last quote seen, used to drop exact repeats of code, price and filled volume.
	 */
	private MarketInfo prevMarketlInfo = new MarketInfo();

	private DBManager dbManager;
	private MarketDataAnalysis marketDataAnalysis = new MarketDataAnalysis();
	private HashMap<String, List<MarketDataForAly>> minuteLineDataMap = new HashMap<String, List<MarketDataForAly>>();
	/**
	 * Break windows from createRestTime. Key 1 holds break starts and key 2 holds break ends,
	 * paired by index.
	 */
	private HashMap<Integer, ArrayList<Calendar>> dicRestTime = new HashMap<Integer, ArrayList<Calendar>>();

	/**
	 * Keyed by the feed's message ID at request time, so replies and quotes can be matched to the
	 * requested contract and window.
	 */
	private HashMap<String, KLineInfo> kLineTypeMap = new HashMap<String, KLineInfo>();

	public MarketMinute() {}

	public void setChartsListener(ChartsDateFeed chartsDateFeed_) {
		// Cleared so the first quote after a new feed only seeds the volume baseline.
		this.lastMarketlInfo = null;
		this.chartsDateFeed = chartsDateFeed_;
		this.chartsDateFeed.setChartsListener(this);
	}

	/**
	 * 请求分时报价
	 */
	public boolean sendMinuteLineMarketDataReq(Context context,
											   String exchangeNo, String commodityNo, String contractNo,
			boolean ismarketupdate) {
		boolean flag = false;
		try {
			this.mContext = context;

			// The global table is read from internal storage only when it is empty. If it is still
			// empty, no request is sent and false is returned.
			if (Global.lstDstInfo == null || Global.lstDstInfo.size() == 0) {
				if (InternalStorageUtil.isFileExists("DstInfo")) {
					String lstDstInfo = InternalStorageUtil.read(null, "DstInfo");
					GlobalPicFunction.createAllDstInfo(lstDstInfo);
				}
			}

			if (Global.lstDstInfo == null || Global.lstDstInfo.size() == 0) {
				return flag;
			}

			if (Global.lstTradeTimeInfo == null || Global.lstTradeTimeInfo.size() == 0) {
				if (InternalStorageUtil.isFileExists("TradeTimeInfo")) {
					String TradeTimeInfo = InternalStorageUtil.read(null, "TradeTimeInfo");
					GlobalPicFunction.createAllTradeTimeInfo(TradeTimeInfo);
				}
			}

			if (Global.lstTradeTimeInfo == null || Global.lstTradeTimeInfo.size() == 0) {
				return flag;
			}

			// 默认使用本机时间
			Calendar nDate = Calendar.getInstance();
			marketDataAnalysis.setSingeDstInfo(exchangeNo, commodityNo,
					Global.lstDstInfo);
			marketDataAnalysis.setSingeTradeTime(commodityNo,
					Global.lstTradeTimeInfo);

			MarketInfo marketInfo = Global.contractMarketMap.get(contractNo);
			if (marketInfo != null && !Utils.isEmpty(marketInfo.time)) {
				nDate = Utils.parseStringToCalendar(marketInfo.time);
			}

			List<CommodityTradeTimeInfo> lstTradeTimeInfo = marketDataAnalysis
					.getSingleTradeTimeInfoBySW(nDate);
			Global.tradeDay = Utils.getGMT8Calendar();

			if (lstTradeTimeInfo != null && lstTradeTimeInfo.size() > 0) {
				// 设置交易的开始日期；星期日和星期六不交易
				if (Global.tradeDay != null) {
					todayFrom = (Calendar) Global.tradeDay.clone();
				} else {
					todayFrom = Calendar.getInstance();
				}
				todayFrom.set(Calendar.HOUR_OF_DAY, 0);
				todayFrom.set(Calendar.MINUTE, 0);
				todayFrom.set(Calendar.SECOND, 0);
				todayFrom.set(Calendar.MILLISECOND, 0);

				// open is read as "HHmm" and added to midnight. For example, "2100" adds 21 hours
				// and 0 minutes, giving 21:00.
				todayFrom.add(Calendar.HOUR_OF_DAY,
						Integer.parseInt(lstTradeTimeInfo.get(0).open
								.substring(0, 2)));
				todayFrom.add(Calendar.MINUTE,
						Integer.parseInt(lstTradeTimeInfo.get(0).open
								.substring(2, 4)));

				// For a night session, an open more than 10 minutes ahead of local now means we
				// are past midnight, so the window moves back a day and skips back over weekends.
				// For example, at 01:00 Monday with open 2100, todayFrom goes Sunday, Saturday,
				// then Friday 21:00.
				if ("1".equals(lstTradeTimeInfo.get(0).isNextDay)) {
					Calendar temp = Calendar.getInstance();
					temp.add(Calendar.MINUTE, 10);
					// 交易的夜盘的修改
					if (todayFrom.compareTo(temp) > 0) {
						// 目前在次日的早上清晨,因此要提前一天
						todayFrom.add(Calendar.DATE, -1);
						while (todayFrom.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
								|| todayFrom.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
							todayFrom.add(Calendar.DATE, -1);
						}
					}

				}

				// 设置交易的结束日期
				todayTo = (Calendar) todayFrom.clone();
				todayTo.add(Calendar.DATE, 1);
				todayTo.add(Calendar.MINUTE, -1);
				todayTo.set(todayFrom.get(Calendar.YEAR),
						todayFrom.get(Calendar.MONTH),
						todayFrom.get(Calendar.DATE), 0, 0, 0);

				todayTo.add(
						Calendar.HOUR_OF_DAY,
						Integer.parseInt(lstTradeTimeInfo
								.get(lstTradeTimeInfo.size() - 1).close
								.substring(0, 2)));
				todayTo.add(
						Calendar.MINUTE,
						Integer.parseInt(lstTradeTimeInfo
								.get(lstTradeTimeInfo.size() - 1).close
								.substring(2, 4)));

				// For night sessions, a todayTo that falls on Saturday or Sunday is pushed forward
				// to Monday.
				if ("1".equals(lstTradeTimeInfo.get(0).isNextDay)) {
					while (todayTo.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
							|| todayTo.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						todayTo.add(Calendar.DATE, 1);
					}
				}

				// 获取分时的周期
				String kType = marketDataAnalysis.getKType(MarketConst.TIME, 0);

				// Only day-session products are shifted on weekends: back one day on Saturday and
				// two days on Sunday, so a window built from the current date lands on Friday.
				if (Utils.getWeekDay() == Calendar.SATURDAY) {
					// 如果当前是周六,则统计的时间需要回退到周五
					if (!"1".equals(lstTradeTimeInfo.get(0).isNextDay)) {
						todayFrom.add(Calendar.DATE, -1);
						todayTo.add(Calendar.DATE, -1);
					}
				} else if (Utils.getWeekDay() == Calendar.SUNDAY) {
					// 如果当前是周日,则统计的时间需要回退到周五
					if (!"1".equals(lstTradeTimeInfo.get(0).isNextDay)) {
						todayFrom.add(Calendar.DATE, -2);
						todayTo.add(Calendar.DATE, -2);
					}
				} else {// 如果是周一至周五
					Date date = new Date();
					long sysTime = date.getTime();
					if (todayFrom.getTime().getTime() > sysTime) {
						// 15 * 60 * 1000 = 900000 ms. An open more than 15 minutes away means
						// today's session has not started, so the previous trading day is shown.
						// Monday goes back three days; on Friday a night session keeps its from
						// one day back but its to three days back.
						if (todayFrom.getTime().getTime() - sysTime > 15 * 60 * 1000) { // 开始时间比系统时间晚15分钟以上,回退到上一个交易日
							if (Utils.getWeekDay() == Calendar.MONDAY) {
								// 如果当前是周一,则统计的时间需要回退到周五
								if (!"1".equals(lstTradeTimeInfo.get(0).isNextDay)) {
									todayFrom.add(Calendar.DATE, -3);
									todayTo.add(Calendar.DATE, -3);
								} else {
									todayFrom.add(Calendar.DATE, -3);
									todayTo.add(Calendar.DATE, -1);
								}
							} else if (Utils.getWeekDay() == Calendar.FRIDAY) {
								if (!"1".equals(lstTradeTimeInfo.get(0).isNextDay)) {
									todayFrom.add(Calendar.DATE, -1);
									todayTo.add(Calendar.DATE, -1);
								} else {
									todayFrom.add(Calendar.DATE, -1);
									todayTo.add(Calendar.DATE, -3);
								}
							} else {
								// 正常的情况
								todayFrom.add(Calendar.DATE, -1);
								todayTo.add(Calendar.DATE, -1);
							}
						}
					} else if (todayTo.getTime().getTime() < sysTime) {
						// 没必要操作
					}
				}

				// Rebuilt for every request so the break table matches the new window.
				dicRestTime.clear();
				dicRestTime = marketDataAnalysis.createRestTime(
						lstTradeTimeInfo, todayFrom);

				LogUtil.e("MarketMinute sendMinuteLineMarketDataReq 开始时间"
						+ Utils.parseCalendarToString(todayFrom));
				LogUtil.e("MarketMinute sendMinuteLineMarketDataReq 结束时间"
						+ Utils.parseCalendarToString(todayTo));

				String startTime = null;
				String endTime = null;

				// 查询当前是否有历史数据分时
				List<MarketDataForAly> lstMinute = getMinuteLineDataMap(contractNo);

				if (lstMinute != null && lstMinute.size() != 0) {
					// 第一条数据早于开始时间,则清除后从开始时间重新请求
					MarketDataForAly model = lstMinute.get(0);
					// A first bar older than the window means the cache holds an earlier session.
					// It is cleared and the full window is requested.
					if (model.marketTime.compareTo(todayFrom) < 0) {
						startTime = Utils.parseCalendarToString((Calendar) todayFrom
								.clone());
						lstMinute.clear();
					} else {
						// Otherwise the request resumes near the end of the cache. A live update
						// uses count 1: with 100 bars it restarts at index 99, the last bar, which
						// chartsDataNotify then replaces.
						if (lstMinute.size() > 1) {
							int size = lstMinute.size();
							int count = marketDataAnalysis.getReqCountByKType(
									MarketConst.TIME, size);

							if (ismarketupdate) {
								count = 1;
							}

							MarketDataForAly model2 = lstMinute.get(size - count);
							startTime = Utils
									.parseCalendarToString(model2.marketTime);
						} else {
							startTime = Utils
									.parseCalendarToString((Calendar) todayFrom
											.clone());
						}
					}

					endTime = Utils.parseCalendarToString(todayTo);
				} else {
					startTime = Utils.parseCalendarToString((Calendar) todayFrom
							.clone());
					endTime = Utils.parseCalendarToString(todayTo);
				}

				LogUtil.e("minute----------startTime = " + startTime
						+ " endTime = " + endTime);

				// 初始化的参数
				Global.hasReceiveHandicapTimeBase = false;
				Global.hasReceiveTimeBase = false;

				chartsDateFeed.sendKlineMarketDataReq(exchangeNo, commodityNo,
						contractNo, kType, startTime, endTime, 0);

				// Recorded under the message ID current after the request; chartsDataNotify and
				// the quote path look it up by that ID.
				savekLineTypeMap(exchangeNo, commodityNo, contractNo);

				flag = true;
			}
		} catch (Exception ex) {
			// Any failure, such as a malformed open or close string, makes the method return
			// false.
			ex.printStackTrace();
			flag = false;
		}
		return flag;
	}

	@Override
	public void requestOnceChart() {
		if (kLineTypeMap != null) {
			// Re-requests the contract of the current message with ismarketupdate false, so the
			// resume point comes from getReqCountByKType.
			KLineInfo info = kLineTypeMap.get(chartsDateFeed.getMarketMessageID());
			if (info != null) {
				sendMinuteLineMarketDataReq(mContext, info.exChangeNo,
						info.commodityNo, info.contactNo, false);
			}
		}
	}

	@Override
	public void chartsDataNotify(MessageInfo msgInfo_) {
		// Replies whose message ID was never recorded are ignored.
		KLineInfo info = kLineTypeMap.get(msgInfo_.msgID);
		if (info != null) {
			List<MarketDataForAly> lstMD = marketDataAnalysis
					.convertMarketDataFromMessage(msgInfo_.msgDetail,
							info.klineType);
			if (lstMD.size() > 0) {
				// Bars are assumed ascending. Trailing bars after the window end are dropped,
				// stopping at the first bar inside the window.
				for (int j = lstMD.size() - 1; j >= 0; j--) {
					if (lstMD.get(j).marketTime.compareTo(info.timeTo) > 0) {
						lstMD.remove(j);
					} else {
						break;
					}
				}
			}

			// 进行成交量的判断;去掉末尾成交量为0的数据
			if (lstMD.size() > 0) {
				// Trailing zero-volume bars are dropped so the chart does not show minutes with no
				// trades yet.
				for (int j = lstMD.size() - 1; j >= 0; j--) {
					if (lstMD.get(j).tradeVol == 0) {
						lstMD.remove(j);
					} else {
						break;
					}
				}
			}

			List<MarketDataForAly> lstMinute = getMinuteLineDataMap(info.contactNo);

			if (lstMinute != null && !lstMinute.isEmpty()) {
				// Locked so the merge does not interleave with other users of the same list.
				synchronized (lstMinute) {
					if (lstMD.size() != 0) {

						Calendar lastUpdateDate = lstMD.get(0).marketTime;
						// 从数组最后往前移动，时间不早于新数据第一条时间的则删除
						for (int i = lstMinute.size() - 1; i >= 0; i--) {
							MarketDataForAly model = lstMinute.get(i);
							if (lastUpdateDate.compareTo(model.marketTime) > 0) {
								break;
							} else {
								lstMinute.remove(i);
							}
						}
						lstMinute.addAll(lstMD);
					}
				}
			} else {// 分时数据为空,那么添加在后面
				// An empty or missing cache gets a new list, which is stored and becomes the
				// series that marketDataNotify patches.
				lstMinute = new ArrayList<>();
				lstMinute.addAll(lstMD);
				minuteLineDataMap.put(info.contactNo, lstMinute);
				list = lstMinute;
			}
		}
	}

	@Override
	public boolean marketDataNotify(MarketInfo marketlInfo_) {
		boolean flag = false;
		try {
			// Quotes are ignored until some minute series exists.
			if (list != null && !list.isEmpty()) {
				KLineInfo klInfo = kLineTypeMap.get(chartsDateFeed.getMarketMessageID());
				if (klInfo == null) {
					return false;
				}
				
				String contractNo = klInfo.contactNo;
				// Contract numbers ending with Global.serialContractNoEnd are mapped to their main
				// code through the database. The DBManager is created on first need.
				if (contractNo.endsWith(Global.serialContractNoEnd)) {
					if (dbManager == null) {
						dbManager = new DBManager(mContext);
					}
					contractNo = Utils.getSeriesMainCode(contractNo, dbManager);
				}
				
				// A quote for another contract is rejected. A null quote is replaced by the cached
				// quote for the contract.
				if (Utils.isEmpty(contractNo) || (marketlInfo_ != null && !contractNo.equals(marketlInfo_.code))) {
					return false;
				}
				
				if (marketlInfo_ == null) {
					marketlInfo_ = Global.contractMarketMap.get(contractNo);
				}
				
				if (marketlInfo_ == null) {
					return false;
				}
				
				// 如果传入的最新价为空或为0,那么我们不处理
				if (!Utils.isEmpty(marketlInfo_.currPrice)) {
					if (Double.parseDouble(marketlInfo_.currPrice) == 0) {
						return false;
					}
				} else {
					return false;
				}

				// 如果两个数据没有变化,如一直为0情况
				if (marketlInfo_.code.equals(prevMarketlInfo.code)
						&& marketlInfo_.currPrice.equals(prevMarketlInfo.currPrice)
						&& marketlInfo_.filledNum.equals(prevMarketlInfo.filledNum)) {
					return false;
				}

				// 记住需要替换数据
				prevMarketlInfo = marketlInfo_;

				// The first quote, or a quote for a different code, only reseeds the volume
				// baseline.
				if (lastMarketlInfo == null) {
					lastMarketlInfo = marketlInfo_;
					return false;
				} else {
					// 如果行情不一样,则替换现在的行情
					if (!marketlInfo_.code.equals(lastMarketlInfo.code)) {
						lastMarketlInfo = marketlInfo_;
						return false;
					}
				}

				if (lastMarketlInfo == null) {
					return false;
				}

				synchronized (lastMarketlInfo) {
					// 解析现在的成交数量
					int nowNumber = Utils.isEmpty(lastMarketlInfo.filledNum) ? 0
							: Integer.parseInt(lastMarketlInfo.filledNum);
					int CurNumber = Utils.isEmpty(marketlInfo_.filledNum) ? 0
							: Integer.parseInt(marketlInfo_.filledNum) - nowNumber;

					// 最后一根分时数据
					MarketDataForAly lastAly = list.get(list.size() - 1);

					// A quote later than the last bar starts a new minute, so fresh bars are
					// requested (at most once per 10 s) instead of patching.
					if (Utils.parseStringToCalendar(marketlInfo_.time).compareTo(
							lastAly.marketTime) > 0) {
						// 重新请求数据
						if ((System.currentTimeMillis() - lastTime) > 10 * 1000) {
							sendMinuteLineMarketDataReq(mContext, klInfo.exChangeNo,
									klInfo.commodityNo, klInfo.contactNo, true);
							lastTime = System.currentTimeMillis();
						}
					} else {
						// 更新数据
						if (Global.hasReceiveTimeBase
								|| Global.hasReceiveHandicapTimeBase) {
							// 行情时间未超过最后一根分时,更新最后一根的数据
							if (Utils.getFloat(marketlInfo_.currPrice) > lastAly.high) {
								lastAly.high = Utils.getFloat(marketlInfo_.currPrice);
							}
							if (Utils.getFloat(marketlInfo_.currPrice) < lastAly.low) {
								lastAly.low = Utils.getFloat(marketlInfo_.currPrice);
							}
							lastAly.close = Utils.getFloat(marketlInfo_.currPrice);
							lastAly.tradeVol = lastAly.tradeVol + CurNumber;
						}
					}
					// The baseline advances even when the bar was not patched, so that volume is
					// not added later.
					lastMarketlInfo = marketlInfo_;
				}

				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 获取当前的交易分钟数量
	 */
	public int getTraderMinuteCount(String contractNo) {
		// Counts minutes in the window minus break minutes, plus one to include both ends. For
		// example, 09:00–15:00 is 360 minutes; breaks 10:15–10:30 and 11:30–13:30 total 135
		// minutes, giving 226.
		int iCount = 0;

		if (dicRestTime == null) {
			return 0;
		}
		// The window comes from the current message's KLineInfo.
		KLineInfo klInfo = kLineTypeMap.get(chartsDateFeed.getMarketMessageID());
		if (klInfo == null) {
			return 0;
		}

		// 休息时间的开始和结束列表
		ArrayList<Calendar> timeStartBreak = dicRestTime.get(1);
		ArrayList<Calendar> timeEndBreak = dicRestTime.get(2);
		// 总的休息分钟数量
		double sumMinute = 0;
		for (int i = 0, n = timeStartBreak.size(); i < n; i++) {
			Calendar iStartBreak = timeStartBreak.get(i);
			Calendar iEndBreak = timeEndBreak.get(i);

			sumMinute += (double) (iEndBreak.getTimeInMillis() - iStartBreak
					.getTimeInMillis()) / 1000 / 60;
		}
		// 总的交易分钟
		double tradeMinute = ((double) (klInfo.timeTo.getTimeInMillis() - klInfo.timeFrom
				.getTimeInMillis()) / 1000 / 60);
		// 减掉总的休息分钟，即为交易分钟
		tradeMinute = tradeMinute - sumMinute;
		// 计算分时条数
		iCount = (int) tradeMinute + 1;

		return iCount;
	}

	public Calendar getStartTime() {
		// Returns the field itself, so changes by callers alter this window.
		return todayFrom;
	}

	public Calendar getEndTime() {
		return todayTo;
	}

	public HashMap<Integer, ArrayList<Calendar>> getRestTime() {
		return dicRestTime;
	}

	public List<MarketDataForAly> getMinuteLineDataMap(String contractNo) {
		// Returns null when nothing is cached for any contract, and in that case leaves list
		// unchanged.
		if (minuteLineDataMap == null || minuteLineDataMap.size() == 0) {
			return null;
		}
		// This lookup also switches list, which redirects marketDataNotify to this contract's
		// series.
		this.list = minuteLineDataMap.get(contractNo);
		return list;
	}

	// kLineTypeMap的键为chartsDateFeed.getMarketMessageID()
	private void savekLineTypeMap(String exChangeNo, String commodityNo,
			String contractNo) {
		KLineInfo info = new KLineInfo();
		info.exChangeNo = exChangeNo;
		info.commodityNo = commodityNo;
		info.contactNo = contractNo;
		info.klineType = MarketConst.TIME;
		info.klineIneterval = "0";
		// Shares the Calendar objects. Each request assigns new todayFrom and todayTo Calendars,
		// so earlier entries keep their own window.
		info.timeFrom = todayFrom;
		info.timeTo = todayTo;
		kLineTypeMap.put(chartsDateFeed.getMarketMessageID(), info);
	}
	
}
