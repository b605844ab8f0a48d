/*
 * Base activity that records the last created instance and, on create, asks AppStatusManager
 * whether the app needs protecting. If so, it sets the crash flag, stops the market, chart and
 * trader feeds and the market data service, then finishes and opens MarketActivity. Otherwise it
 * builds a screen-bright wake lock, held from onResume to onPause while Global.isScreenBright is
 * set. Saving and restoring instance state are suppressed, and the saved language is applied on
 * create.
 */
package com.drateren.mtrader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;

import com.drateren.mtrader.charts.ChartsDataFeedFactory;
import com.drateren.mtrader.log.AppStatusManager;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.language.AppLanguageUtils;
import com.drateren.mtrader.view.MarketActivity;

public class BaseActivity extends FragmentActivity {

    /**
     * Replaced by every onCreate and never cleared in this class, so it can point to a finished
     * activity.
     */
    private static BaseActivity mBaseActivity;
    private PowerManager pm;
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = this;

        if (AppStatusManager.getInstance().needProtectApp()) {

            LogUtil.e("BaseActivity > onCreate needProtectApp");

            Global.gIsCrashException = true;
            MarketDataFeedFactory.getInstances().stop();
            ChartsDataFeedFactory.getInstances().stop();
            TraderDataFeedFactory.getInstances(getApplicationContext()).stop();

            Intent service = new Intent().setAction("MarketData.NH.Service");
            // Limiting the intent to this package makes it explicit, which Android 5.0 and later
            // require for service calls.
            service.setPackage(getPackageName());
            stopService(service);

            Intent intent = new Intent(BaseActivity.this, MarketActivity.class);
            startActivity(intent);
            finish();
            // Returning early skips the wake lock and the language step, so mWakeLock stays null
            // and onResume and onPause do nothing with it.
            return;
        } else {
            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        }

        //初始化语言
        onLanguageChange();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.e("BaseActivity > onResume");

        if (mWakeLock != null) {
            // Turning isScreenBright off takes effect at the next resume, when a held lock is
            // released.
            if (Global.isScreenBright) {
                mWakeLock.acquire();
            } else if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.e("BaseActivity > onPause");

        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Since super is not called, fragment and view state are not saved for re-creation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        //不恢复状态
    }

    public static BaseActivity getInstance() {
        return mBaseActivity;
    }

    protected String getAppLanguage() {
        return SharedPrefsUtil.getValue("app_language_pref_key", "auto");
    }

    protected void setAppLanguage(String newLanguage) {
        SharedPrefsUtil.putValue("app_language_pref_key", newLanguage);
    }

    private void onLanguageChange() {
        AppLanguageUtils.changeAppLanguage(this, AppLanguageUtils.getSupportLanguage(getAppLanguage()));
    }

}
