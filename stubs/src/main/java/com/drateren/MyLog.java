package com.drateren;

// Replacement for the maker's separate library (not served): the log that the app mails as trade logs.

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Lines go, when writing to file is on, to DIR/trader_yyyyMMdd.log (one file a day), DIR being the
 * folder on external storage that the app's Global.TARDERLOGFILEPATH names. delFile keeps the files of this form of the
 * last RETENTION_DAYS days, today included (the app's Global.retentionDays), and removes older ones.
 */
public class MyLog {
	private static final String DIR = "/JGT_NH/tarderLog";
	private static final String PREFIX = "trader_";
	private static final String SUFFIX = ".log";
	private static final int RETENTION_DAYS = 7;

	private boolean writeToFile = false;

	public MyLog() {
	}

	public void setMYLOG_WRITE_TO_FILE(boolean b) {
		writeToFile = b;
	}

	/** level: 1 error ... 4 information */
	public synchronized void log(int level, String className, String method, String text) {
		if (!writeToFile)
			return;
		Date now = new Date();
		File dir = new File(Environment.getExternalStorageDirectory(), DIR);
		dir.mkdirs();
		File f = new File(dir, PREFIX + new SimpleDateFormat("yyyyMMdd").format(now) + SUFFIX);
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(f, true), "UTF-8");
			try {
				w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now) + " " + level + " "
						+ className + "." + method + " " + text + "\n");
			} finally {
				w.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delFile() {
		File[] files = new File(Environment.getExternalStorageDirectory(), DIR).listFiles();
		if (files == null)
			return;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1 - RETENTION_DAYS);
		String oldest = PREFIX + new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + SUFFIX;
		for (File f : files) {
			String n = f.getName();
			if (n.startsWith(PREFIX) && n.endsWith(SUFFIX) && n.compareTo(oldest) < 0)
				f.delete();
		}
	}
}
