/*
 * Computes stochastic K, D and J lines over a list of bars in the constructor and keeps the three
 * series for the getters. Each value uses a 9-bar high/low window, and K and D are smoothed with
 * factors of 3. Results are stored in the same index order as the input list.
 */
package com.drateren.mtrader.bean;

import java.util.ArrayList;
import java.util.List;

public class KDJEntity {

    /**
     * Window length, K smoothing and D smoothing, in that order.
     */
    private final int[] m_iParam = new int[]{9, 3, 3};

    private ArrayList<Double> mKS = new ArrayList<Double>();
    private ArrayList<Double> mDS = new ArrayList<Double>();
    private ArrayList<Double> mJS = new ArrayList<Double>();

    public KDJEntity(List<OHLCEntity> OHLCData) {
        ArrayList<Double> kvalue = new ArrayList<Double>();
        ArrayList<Double> dvalue = new ArrayList<Double>();
        ArrayList<Double> jvalue = new ArrayList<Double>();

        double prekv = 0.0d;
        double predv = 0.0d;
        double rsv = 0.0d;
        double prersv = 50;

        int n1 = m_iParam[0];
        int n2 = m_iParam[1];
        int n3 = m_iParam[2];

        if(OHLCData == null)
            return;
        try {
            // With n1 = 9 a list needs at least 10 bars. Ten bars give the windows starting at
            // indices 1 and 0, so each series gets two values.
            if(OHLCData.size() > n1) {
                // Runs from the highest start index down to 0, so prekv and predv carry the
                // smoothing from higher indices toward index 0.
                for(int i = OHLCData.size() - n1; i >= 0; i--) {
                    OHLCEntity oHLCEntity = OHLCData.get(i);

                    double high = oHLCEntity.getHigh();
                    double low = oHLCEntity.getLow();

                    for(int j = i; j < i + n1; j++) {
                        OHLCEntity kdata = OHLCData.get(j);
                        if(high < kdata.getHigh()) {
                            high = kdata.getHigh();
                        }
                        if(low > kdata.getLow()) {
                            low = kdata.getLow();
                        }
                    }

                    // A flat window (high equals low) would divide by zero, so rsv falls back to
                    // prersv, the last window's value, which starts at 50.
                    if(high <= low) {
                        rsv = prersv;
                    } else {
                        rsv = (oHLCEntity.getClose() - low) / (high - low) * 100;
                        prersv = rsv;

                    }

                    // For the first window, with prekv and predv at 0 and rsv at 80: kv = 80/3 =
                    // 26.67, dv = 26.67/3 = 8.89, and jv = 80 - 17.78 = 62.22.
                    double kv = (n2 - 1) * prekv / n2 + rsv / n2;
                    double dv = kv / n3 + (n3 - 1) * predv / n3;
                    double jv = 3 * kv - 2 * dv;

                    prekv = kv;
                    predv = dv;

                    kvalue.add(kv);
                    dvalue.add(dv);
                    jvalue.add(jv);
                }
                // Reversing puts the value for the window starting at input index k at position k
                // of each stored list.
                for(int i = kvalue.size() - 1; i >= 0; i--) {
                    mKS.add(kvalue.get(i));
                    mDS.add(dvalue.get(i));
                    mJS.add(jvalue.get(i));
                }
            }
        } catch (Exception e) {

        }
    }


    public ArrayList<Double> getK() {
        return mKS;
    }

    public ArrayList<Double> getD() {
        return mDS;
    }

    public ArrayList<Double> getJ() {
        return mJS;
    }
}
