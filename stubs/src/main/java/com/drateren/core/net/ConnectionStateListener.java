package com.drateren.core.net;

// Replacement for the maker's separate library (not served): connection state callback of the socket clients.

public interface ConnectionStateListener {
	/** code: 2 connected, 1 disconnected (a connection dropped), 3 failed (could not connect) */
	void onConnectStateChange(int code, String text);
}
