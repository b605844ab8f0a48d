/*
 * Looks up string resources through the application instance, so callers need no Context of their
 * own.
 */
package com.drateren.mtrader.utils;

import android.content.Context;

import com.drateren.mtrader.App;

public class StringUtils {

    /**
     * 获取String
     */
    public static String getString(int resId) {
        Context context = App.getInstance();
        return context.getString(resId);
    }
}
