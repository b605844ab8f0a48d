/*
 * Application setup that fixes the process default time zone to GMT+8, starts ACRA crash reporting
 * and the speech SDK, and wraps the base context with the saved app language. It counts started
 * activities so that it can broadcast when the app as a whole moves to the foreground or the
 * background. The language saved under "app_language_pref_key" in default shared preferences is
 * applied at attach, after create, and again on each configuration change.
 */
package com.drateren.mtrader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.language.AppLanguageUtils;

import java.util.TimeZone;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(formUri = "http://203.0.113.10:5984/acra-mtrader/_design/acra-storage/_update/report", formUriBasicAuthLogin = "report_user", formUriBasicAuthPassword = "YOUR_PASSWORD", httpMethod = HttpSender.Method.PUT, reportType = HttpSender.Type.JSON)
public class App extends Application {

    //是否切换后台广播的action
    private final static String ACTION_SWITCH_BACKGROUND = "action.switch.nh.background";
    //是否切换前台广播的action
    private final static String ACTION_SWITCH_FOREGROUND = "action.switch.nh.foreground";

    /**
     * Set to the raw base context in attachBaseContext, then replaced by the Application itself in
     * onCreate; getInstance returns null before attach.
     */
    private static Context mBaseApp;
    /**
     * Activities started but not yet stopped; 0 means nothing is visible. Moving from A to B
     * starts B before A stops, so the count goes 1, 2, 1 and no broadcast is sent.
     */
    public int count = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mBaseApp = this;

        //TimeZone处理
        TimeZone chinaTimeZone = TimeZone.getTimeZone("GMT+8");
        // Changes the default zone for the whole process, so date formatting and calendars that
        // rely on the default all use GMT+8.
        TimeZone.setDefault(chinaTimeZone);

        // Must run before getConfig below, which overrides the annotation's report URI.
        ACRA.init(this);
        // 注解须是常量：运行时换成经 mtrader.host 设置的主机 (Global.MARKETIP)
        ACRA.getConfig().setFormUri("http://" + Global.MARKETIP + ":5984/acra-mtrader/_design/acra-storage/_update/report");

        //讯飞语音
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");
        Setting.setShowLog(false);

        //activity的监听
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                count--;
                // Only the stop of the last visible activity counts as going to the background.
                if (count == 0) {
                    //app进入了后台
                    Intent backgroundIntent = new Intent();
                    backgroundIntent.setAction(ACTION_SWITCH_BACKGROUND);
                    sendBroadcast(backgroundIntent);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked before the increment, so only the 0 to 1 step sends the foreground
                // broadcast.
                if (count == 0) {
                    //app进入了前台
                    Intent foregroundIntent = new Intent();
                    foregroundIntent.setAction(ACTION_SWITCH_FOREGROUND);
                    sendBroadcast(foregroundIntent);
                }
                count++;
            }
        });

        //切换语言
        onLanguageChange();
    }

    public static Context getInstance() {
        return mBaseApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate and reads preferences from the given base, so resources resolve in
        // the saved language ("auto" if none) from the start.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(base, getAppLanguage(base)));
        mBaseApp = base;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system configuration change can reset the locale, so the saved choice is applied
        // again.
        onLanguageChange();
    }

    private void onLanguageChange() {
        AppLanguageUtils.changeAppLanguage(this, AppLanguageUtils.getSupportLanguage(getAppLanguage(this)));
    }

    private String getAppLanguage(Context base) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base);
        // Same key that BaseActivity reads and writes through SharedPrefsUtil.
        return preferences.getString("app_language_pref_key", "auto");
    }

}
