package com.drateren.beans;

// Replacement for the maker's separate library (not served): which order types a contract can take.
public class OrderTypeCheck {

    /**
     * Rule: limit (1) goes everywhere; market (2) is a day order only (validDate 1), and on HKEX only
     * while canMarketOrderHKEX; stop limit (3) and stop market (4) are not for simulation accounts;
     * any other type is refused. The commodity does not change the answer.
     */
    public static boolean checkIsSupportOrderType(String exchangeNo, String commodityNo, int orderType,
                                                  int validDate, boolean isSimulation, boolean canMarketOrderHKEX) {
        switch (orderType) {
            case 1:
                return true;
            case 2:
                return validDate == 1 && (canMarketOrderHKEX || !"HKEX".equals(exchangeNo));
            case 3:
            case 4:
                return !isSimulation;
            default:
                return false;
        }
    }
}
