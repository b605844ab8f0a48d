/*
 * Wraps android.util.Log with a level filter read from Global.DEBUGLEVEL; the one-argument e uses
 * the fixed tag.
 */
package com.drateren.mtrader.utils;

import android.util.Log;

/**
 * 日志输出，只输出级别不低于Global.DEBUGLEVEL（android.util.Log的级别常量）的日志
 */
public class LogUtil {

    private static final String TAG = "mtrader";

    public static void d(String tag, String msg) {
        // With DEBUGLEVEL set to Log.ERROR, debug messages are dropped and only e prints.
        if (Log.DEBUG >= Global.DEBUGLEVEL) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Log.ERROR >= Global.DEBUGLEVEL) {
            Log.e(tag, msg);
        }
    }
}
