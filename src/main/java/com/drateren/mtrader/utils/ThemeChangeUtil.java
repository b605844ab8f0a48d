/*
 * Resolves drawables and colors by resource name in the app's package, switching to a
 * "_light"-suffixed variant only when the shared setting Global.gThemeSelectValue is 1 and the
 * caller passes isForce true. Each method first restores the static context from App.getInstance()
 * if it is null, then looks the name up with getIdentifier. The int overloads turn the id back
 * into its entry name so the same suffix rule applies to them.
 */
package com.drateren.mtrader.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.drateren.mtrader.App;

public class ThemeChangeUtil {

    /**
     * Captured once at class load; if App.getInstance() returned null at that point, every method
     * retries before use.
     */
    private static Context mContext = App.getInstance();

    public static Drawable getDrawable(String resName, boolean isForce) {
        int resId;
        if (mContext == null) {
            mContext = App.getInstance();
        }
        // theme value 1 selects the "_light" resource variant
        if (Global.gThemeSelectValue != 1 || !isForce) {
            resId = mContext.getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
        } else {
            resId = mContext.getResources().getIdentifier(resName + "_light", "drawable", mContext.getPackageName());
        }
        // getIdentifier yields 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException; the light branch fails the same way if the "_light" variant
        // is absent.
        return mContext.getResources().getDrawable(resId);
    }

    public static Drawable getDrawable(int resid, boolean isForce) {
        if (mContext == null) {
            mContext = App.getInstance();
        }
        // Only the entry name is kept, so the lookup below searches this app's drawable type
        // whatever type or package resid came from; e.g. an id named icon_x becomes icon_x_light
        // in the light theme.
        String resName = mContext.getResources().getResourceEntryName(resid);
        if (Global.gThemeSelectValue == 1 && isForce) {
            resName = resName + "_light";
        }
        int resId = mContext.getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
        return mContext.getResources().getDrawable(resId);
    }

    public static int getColor(String resName, boolean isForce) {
        int resId;
        if (mContext == null) {
            mContext = App.getInstance();
        }
        if (Global.gThemeSelectValue != 1 || !isForce) {
            resId = mContext.getResources().getIdentifier(resName, "color", mContext.getPackageName());
        } else {
            resId = mContext.getResources().getIdentifier(resName + "_light", "color", mContext.getPackageName());
        }
        return mContext.getResources().getColor(resId);
    }

    public static int getColor(int resid, boolean isForce) {
        if (mContext == null) {
            mContext = App.getInstance();
        }
        // As in the drawable overload, only the entry name survives, so the result comes from this
        // app's color type under that name or its "_light" variant.
        String resName = mContext.getResources().getResourceEntryName(resid);
        if (Global.gThemeSelectValue == 1 && isForce) {
            resName = resName + "_light";
        }
        int resId = mContext.getResources().getIdentifier(resName, "color", mContext.getPackageName());
        return mContext.getResources().getColor(resId);
    }
}
