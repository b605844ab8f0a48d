/*
 * Keeps a process-wide list of open activities in a lazily created singleton. Activities are added
 * when created and removed when destroyed. exit stops the market, chart and trading feeds and the
 * market data service, then finishes every recorded activity and empties the list.
 */
package com.drateren.mtrader.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drateren.mtrader.charts.ChartsDataFeedFactory;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.service.MarketDataService;
import com.drateren.mtrader.trader.TraderDataFeedFactory;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 记录打开的界面，退出应用时全部关闭
 */
public class ExitApplication {

    private static ExitApplication instance;

    private final LinkedList<Activity> activityList = new LinkedList<Activity>();

    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 界面销毁时调用，移除正在结束的界面，若没有则移除最后加入的界面
     */
    public void removeActivity() {
        // Scans from the newest entry, so when several are finishing the most recently added one
        // goes first.
        Iterator<Activity> it = activityList.descendingIterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
                return;
            }
        }
        // If none reports finishing, the most recently added entry is dropped so the list still
        // shrinks by one.
        if (!activityList.isEmpty()) {
            activityList.removeLast();
        }
    }

    /**
     * 退出应用：停止行情、图表、交易连接和行情服务，关闭所有界面
     */
    public void exit(Context context) {
        MarketDataFeedFactory.getInstances().stop();
        ChartsDataFeedFactory.getInstances().stop();
        TraderDataFeedFactory.getInstances(context.getApplicationContext()).stop();
        context.stopService(new Intent(context, MarketDataService.class));
        // A copy is iterated, so changes to the list during the loop cannot break the iteration.
        for (Activity activity : new LinkedList<Activity>(activityList)) {
            activity.finish();
        }
        // Cleared here, so later removeActivity calls from the finishing activities find nothing
        // left to remove.
        activityList.clear();
    }
}
