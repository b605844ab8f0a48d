package com.drateren;

// Replacement for the maker's separate library (not served): byte helpers of the socket clients.

public class Utils {

	/** The big-endian int in bytes 0..3, as the clients write frame lengths. */
	public static int byteArrayToInt(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}
}
