/*
 * Reads and writes typed values in the app's default SharedPreferences, fetched through the App
 * instance on every call, so App must exist before any use.
 */
package com.drateren.mtrader.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drateren.mtrader.App;

/**
 * 读写应用的默认SharedPreferences（App和SystemSettingActivity也直接读它）
 */
public class SharedPrefsUtil {

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static String getValue(String key, String defValue) {
        // Reading a key as a different type from the one stored throws ClassCastException.
        return getPrefs().getString(key, defValue);
    }

    public static int getValue(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static boolean getValue(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putValue(String key, String value) {
        // commit() writes synchronously on the calling thread, and its success result is
        // discarded.
        getPrefs().edit().putString(key, value).commit();
    }

    public static void putValue(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static void putValue(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }
}
