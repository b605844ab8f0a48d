/*
 * Computes a 14-bar Williams %R series from OHLC bars in the constructor and stores it for
 * getWR().
 */
package com.drateren.mtrader.bean;

import java.util.ArrayList;
import java.util.List;

public class WREntity {

	private final int m_iParam = 14;
	private ArrayList<Double> mWR = new ArrayList<Double>();

	public WREntity(List<OHLCEntity> OHLCData) {
		int iCount = 0;
		ArrayList<Double> wrlist = new ArrayList<Double>();
		try {
			// Needs more than 14 bars; otherwise, or if any exception is swallowed, the list stays
			// empty. For example, 20 bars give iCount 6 and 7 values.
			if (OHLCData != null && OHLCData.size() > m_iParam) {
				iCount = OHLCData.size() - m_iParam;

				for (int i = iCount; i >= 0; i--) {
					double dWRTH = OHLCData.get(i).getHigh();
					double dWRTL = OHLCData.get(i).getLow();
					for (int j = i; j < i + m_iParam; j++) {
						if (dWRTH < OHLCData.get(j).getHigh())
							dWRTH = OHLCData.get(j).getHigh();
						if (dWRTL > OHLCData.get(j).getLow())
							dWRTL = OHLCData.get(j).getLow();
					}
					double dWR = 0D;
					// A flat window (high equal to low) yields 50 instead of dividing by zero.
					if (dWRTH <= dWRTL)
						dWR = 50D;
					else
						dWR = ((dWRTH - OHLCData.get(i).getClose()) / (dWRTH - dWRTL)) * 100;
					wrlist.add(dWR);
				}
				// Values were gathered from the last window index down to 0, so reversing them
				// puts mWR[k] at the window that starts at bar k.
				for (int i = wrlist.size() - 1; i >= 0; i--) {
					mWR.add(wrlist.get(i));
				}
			}
		} catch (Exception e) {
		}

	}

	public ArrayList<Double> getWR() {
		return mWR;
	}

}
