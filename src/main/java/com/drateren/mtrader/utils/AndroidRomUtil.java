/*
 * Detects the vendor ROM: MIUI and EMUI by whether their system property is non-empty, and Flyme
 * by the build display string.
 */
package com.drateren.mtrader.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 判断手机厂商系统（MIUI、EMUI、Flyme），按各系统特有的系统属性
 */
public class AndroidRomUtil {

    public static boolean isMIUI() {
        return !Utils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isEMUI() {
        return !Utils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * 读系统属性（android.os.SystemProperties.get），读不到为空串
     */
    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection; any
            // failure gives an empty string, which the callers read as "not this ROM".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
