/*
 * Computes three relative strength series in the constructor, with periods 6, 12 and 24. It runs
 * calculateRSI once per period over the same bar list and stores each result in its own list for
 * the getters.
 */
package com.drateren.mtrader.bean;

import java.util.ArrayList;
import java.util.List;

public class RSIEntity {

    private final int[] m_iParam = new int[]{6, 12, 24};

    private ArrayList<Double> mRSI1 = new ArrayList<Double>();
    private ArrayList<Double> mRSI2 = new ArrayList<Double>();
    private ArrayList<Double> mRSI3 = new ArrayList<Double>();

    public RSIEntity(List<OHLCEntity> OHLCData) {
        int n1 = m_iParam[0];
        int n2 = m_iParam[1];
        int n3 = m_iParam[2];

        if (OHLCData == null)
            return;
        // Only the shortest period is checked here, and calculateRSI repeats the check for each
        // period. With 10 bars, mRSI1 gets 4 values while mRSI2 and mRSI3 stay empty.
        if (OHLCData.size() > n1) {
            calculateRSI(n1, mRSI1, OHLCData);
            calculateRSI(n2, mRSI2, OHLCData);
            calculateRSI(n3, mRSI3, OHLCData);
        }
    }

    private void calculateRSI(int n, ArrayList<Double> rsi, List<OHLCEntity> OHLCData) {
        ArrayList<Double> rsilist = new ArrayList<Double>();
        if (OHLCData == null)
            return;
        try {
            if (OHLCData.size() > n) {
                // Each window compares bars j and j + 1 over n pairs, so it reaches index i + n.
                // That allows size - n windows, the first starting at size - n - 1.
                for (int i = OHLCData.size() - n - 1; i >= 0; i--) {
                    double up = 0;
                    double down = 0;
                    for (int j = i; j < i + n; j++) {
                        OHLCEntity kdata = OHLCData.get(j);
                        OHLCEntity prekdata = OHLCData.get(j + 1);

                        if (kdata.getClose() > prekdata.getClose()) {
                            up += kdata.getClose() - prekdata.getClose();
                        } else {
                            down += prekdata.getClose() - kdata.getClose();
                        }
                    }
                    double rsivalue;
                    // Rises are added to up and every other move, including an unchanged close, to
                    // down, and a window with no movement yields 50. With up 3 and down 1 the
                    // value is 3 / 4 * 100 = 75.
                    if (up + down == 0) {
                        rsivalue = 50;
                    } else {
                        rsivalue = up / (up + down) * 100;
                    }

                    rsilist.add(rsivalue);
                }

                // Reversed so position k holds the window that starts at input index k.
                for (int i = rsilist.size() - 1; i >= 0; i--) {
                    rsi.add(rsilist.get(i));
                }
            }
        } catch (Exception e) {

        }
    }


    public ArrayList<Double> getRSI1() {
        return mRSI1;
    }

    public ArrayList<Double> getRSI2() {
        return mRSI2;
    }

    public ArrayList<Double> getRSI3() {
        return mRSI3;
    }

}
