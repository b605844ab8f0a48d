/*
 * Keeps one TraderDataFeed for the process: the first getInstances call builds it from that call's
 * context, and later calls reuse it.
 */
package com.drateren.mtrader.trader;

import android.content.Context;

public class TraderDataFeedFactory {

    private static TraderDataFeed traderDataFeed;

    public static TraderDataFeed getInstances(Context context) {
        if (traderDataFeed == null) {
            traderDataFeed = new TraderDataFeed(context);
        }
        return traderDataFeed;
    }
}
