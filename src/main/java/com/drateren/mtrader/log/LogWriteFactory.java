/*
 * Lazily creates one shared MyLog, sets file writing from Global.WriteLog and calls delFile once.
 */
package com.drateren.mtrader.log;

import com.drateren.MyLog;
import com.drateren.mtrader.utils.Global;

public class LogWriteFactory {
	private static MyLog log = null;

	public static MyLog getInstances() {
		if (log == null) {
			log = new MyLog();
			log.setMYLOG_WRITE_TO_FILE(Global.WriteLog);
			log.delFile();
		}
		return log;
	}
}
