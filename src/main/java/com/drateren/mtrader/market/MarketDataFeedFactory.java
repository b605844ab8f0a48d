/*
 * Lazily creates and returns one shared MarketDataFeed, without starting it.
 */
package com.drateren.mtrader.market;

/**
 * 行情助手
 */
public class MarketDataFeedFactory {
	private static MarketDataFeed marketDataFeed;

	public static MarketDataFeed getInstances() {
		if (marketDataFeed == null) {
			marketDataFeed = new MarketDataFeed();
		}

		return marketDataFeed;
	}

}
