/*
 * Shows short or long toasts from text or a string resource id using the static context, retrying
 * App.getInstance() whenever that context is still null.
 */
package com.drateren.mtrader.utils;

import android.content.Context;
import android.widget.Toast;

import com.drateren.mtrader.App;

public final class ToastUtil {

    private static Context mContext = App.getInstance();

    private static Toast mToast;

    public static void showShort(String text) {
        if (mContext == null) {
            mContext = App.getInstance();
        }
        // A new Toast is built on every call; mToast only keeps the latest one, and earlier toasts
        // are not cancelled here.
        mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mToast.show();

    }

    public static void showShort(int resId) {
        if (mContext == null) {
            mContext = App.getInstance();
        }
        // The int form of makeText resolves resId as a string resource and throws
        // Resources.NotFoundException if none exists.
        mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        mToast.show();

    }

    public static void showLong(String text) {
        if (mContext == null) {
            mContext = App.getInstance();
        }
        mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
        mToast.show();

    }

    public static void showLong(int resId) {
        if (mContext == null) {
            mContext = App.getInstance();
        }
        mToast = Toast.makeText(mContext, resId, Toast.LENGTH_LONG);
        mToast.show();

    }
}
