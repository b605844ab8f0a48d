package com.drateren.core.net;

// Replacement for the maker's separate library (not served): the client of the quote server.

import com.drateren.MyLog;

import java.util.ArrayList;

/**
 * Quote server protocol (TCP, host:port as given).
 * Frame, both directions: 4 bytes payload length (big-endian int), 4 bytes 0, then the payload,
 * text in UTF-8. dataQueue holds each received frame whole, header included (the text starts at
 * byte 8).
 * Client to server:
 *   REQMARKET&intervalMs&EXCH,CODE^EXCH,CODE^...  subscribe; replaces the whole subscription.
 *                                                  The server sends each contract's quote now and
 *                                                  then, when it changes, at most once per intervalMs.
 *   GETPRICE                                       ask for settlement prices.
 * Server to client:
 *   a quote: MarketInfo.MyToString() (fields joined by ','; an empty field means not in this quote)
 *   GETPRICE&CODE@price^CODE@price^...             settlement prices, CODE as in the quotes.
 * Connection reports: 2 connected, 1 disconnected, 3 failed; it reconnects by itself.
 */
public class MarketClient extends FrameClient {

	public MarketClient(String host, String port, MyLog log) {
		super(host, port, log);
	}

	@Override
	void received(byte[] frame) {
		dataQueue.add(frame);
	}

	public void reqMarket(ArrayList<String> contracts, int intervalMs) {
		StringBuilder sb = new StringBuilder("REQMARKET&" + intervalMs + "&");
		for (int i = 0; i < contracts.size(); i++) {
			if (i > 0)
				sb.append("^");
			sb.append(contracts.get(i));
		}
		send(sb.toString());
	}

	public void reqOldPrice() {
		send("GETPRICE");
	}
}
