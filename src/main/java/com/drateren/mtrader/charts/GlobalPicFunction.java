/*
 * Parses server text into the trade-time and daylight-saving lists in Global. Records are
 * separated by ';' and fields by ','. Each method clears its list before rebuilding it, and
 * ChartsDateFeed calls both when it receives the matching reply.
 */
package com.drateren.mtrader.charts;

import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.Utils;

public class GlobalPicFunction {

	static public void createAllTradeTimeInfo(String content) {
		if (!Utils.isEmpty(content)) {
			// The -1 limit keeps trailing empty records; each has one field and is skipped by the
			// length check.
			String[] lstData = content.split(";", -1);
			if (lstData != null && lstData.length > 0) {
				// The list is cleared only for non-empty content, so an empty reply keeps the
				// previous list.
				Global.lstTradeTimeInfo.clear();
				for (String s : lstData) {
					String[] temp = s.split(",", -1);
					// Rows need at least eight fields. A shorter row that passes this check, or a
					// non-numeric field at index 2 or 4, throws out of the method and leaves the
					// list partly rebuilt.
					if (temp.length > 1) {
						CommodityTradeTimeInfo tf = new CommodityTradeTimeInfo();
						tf.commodityNo = temp[0];
						tf.expireDate = Utils.parseStringToCalendarForChart(temp[1]);

						tf.crossday = Integer.parseInt(temp[2]); // 当前的价格时间序估计方式
																	// 0 只有早盘 1
																	// 有早晚盘 2
																	// 早盘，电子盘，晚盘

						tf.stage = temp[3];// 当前的价格时间序列所用的时间阶段
						tf.summerType = Integer.parseInt(temp[4]);
						tf.open = temp[5];// 开盘时间
						tf.close = temp[6];// 收盘时间

						tf.closeUncalc = temp[7];
						// The ninth field is optional and stays unset when absent.
						if (temp.length > 8) {
							tf.isNextDay = temp[8]; // Trade Day : 0; Not Trade Day : 1
						}
						Global.lstTradeTimeInfo.add(tf);
					}
				}
			}
		}
	}

	static public void createAllDstInfo(String content) {
		if (!Utils.isEmpty(content)) {
			// Without -1, trailing empty records are dropped. Each kept row needs six fields.
			String[] lstData = content.split(";");
			if (lstData != null && lstData.length > 0) {
				Global.lstDstInfo.clear();
				for (String s : lstData) {
					String[] temp = s.split(",", -1);
					if (temp.length > 1) {
						DstInfo di = new DstInfo();

						di.year = temp[0];
						di.exchangeCode = temp[1];
						di.summerFrom = temp[2];
						di.summerTo = temp[3];
						di.winterFrom = temp[4];
						di.winterTo = temp[5];

						Global.lstDstInfo.add(di);
					}
				}
			}
		}
	}
}
