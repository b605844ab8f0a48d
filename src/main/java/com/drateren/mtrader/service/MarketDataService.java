/*
 * Keeps the app's market and trading connections fed while it runs in the background. It acts as
 * an Observer of the market feed and the trade feed, and it turns their callbacks into toasts,
 * dialogs, sounds and notifications. update() touches no UI itself: it caches quotes and posts
 * numbered messages to MyHandler, which reacts on the handler's looper. A one-second Timer runs
 * Work, which checks connectivity and ping latency and reports changes through workhandler as
 * broadcasts. ForeBackSwitchReceiver keeps the background flag that Work and most toasts consult.
 * Price reminders loaded in onCreate are checked against each quote and removed once they fire.
 */
package com.drateren.mtrader.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.nh.mtrader.start.R;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.YingSunSetStatusInfo;
import com.drateren.mtrader.bean.ToPriceRemind;
import com.drateren.mtrader.charts.ChartsDataFeedFactory;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.listener.RemindPlay;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.market.OldClosePrice;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.EventBusUtil;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.view.LoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 后台行情服务，负责和行情服务器保持长连接，同时接收行情和下单变化
 */
public class MarketDataService extends Service implements Observer {

    /**
     * Created in onCreate, so it is null before that; update() checks it before every send for
     * this reason.
     */
    private MyHandler handler;
    /**
     * Runs Work once per second from onCreate; cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Shared clock snapshot, refreshed by update() at most every UPDATE_INTERVAL_TIME and compared
     * with Global.gStartupTime to detect the 7 o'clock reset.
     */
    public static Calendar nowTime = null;
    /**
     * Running counter used as notification id and PendingIntent request code in showNotification,
     * and as request code in notifyYingsunStatus, so each alert gets its own entry and its own
     * one-shot intent.
     */
    private int i = 0;
    private OldClosePrice closePrice;
    private DBManager dbManager;
    private TraderDataFeed traderDataFeed;
    private Dialog alertDialog;
    private NotificationManager manager;
    /**
     * Static, so it outlives a single service instance; message 1 moves it only when at least
     * MIN_START_DELAY_TIME has passed since the last move.
     */
    private static long laststartTime = 0;
    /**
     * Time of the last nowTime refresh; seeded in onCreate, so the first refresh in update() comes
     * about 30 seconds after start.
     */
    private static long updateTimeTick = 0;
    private static final int UPDATE_INTERVAL_TIME = 30 * 1000;    //更新界面GMT的时间间隔
    private static final int MIN_START_DELAY_TIME = 5 * 1000;//最少五秒一次请求。

    //检测网络
    private static final int BACKGROUND_TO_FOREGROUND_TIME = 30 * 1000;  //后台到前台的时间间隔，超过30秒就重启K图和行情连接

    /**
     * The two switch actions are received by ForeBackSwitchReceiver; the three netchange actions
     * are broadcast by workhandler.
     */
    private static final String ACTION_SWITCH_FOREGROUND = "action.switch.nh.foreground";
    private static final String ACTION_SWITCH_BACKGROUND = "action.switch.nh.background";
    private static final String ACTION_NETCHANGE_GOOD = "action.netchange.good";
    private static final String ACTION_NETCHANGE_BAD = "action.netchange.bad";
    private static final String ACTION_NETCHANGE_DISCONNECT = "action.netchange.disconnect";

    /**
     * Work adds one tick per second only while in foreground and online, so a cycle lasts 30 such
     * ticks and only its first 10 ping.
     */
    private static final int ONE_CYCLE_PING_TIMES = 10;//每个周期前十次ping
    private static final int ONE_CYCLE_TIMES = 30;//多少次当做一个周期，完了之后置零。
    private int cycletimes = 0;//一次周期次数，没满置零之前，前十次每次都ping
    /**
     * Counts pings of 3000 ms or more; it is cleared only when the cycle restarts, so once it
     * reaches 4 the network stays marked bad for the rest of that cycle.
     */
    private int failtimes = 0;//失败次数
    /**
     * Static and starting at 0, so the first foreground switch after process start always sees
     * more than 30 seconds of absence and restarts the feeds.
     */
    private static long stayBackgroundTime = 0;//停留在后台的时间，这里意义是前端业务离开时间
    /**
     * False until the first message 2 handled in foreground, so that first event shows no toast
     * and later ones do.
     */
    private boolean needhintconnect = false;

    //service后台保活
    private final int PID = android.os.Process.myPid();
    /**
     * Held only between bindService and onServiceConnected, then cleared; setForeground creates a
     * new one whenever it is null.
     */
    private ServiceConnection mConnection;

    private ForeBackSwitchReceiver mForeBackSwitchReceiver;

    @Override
    public void onCreate() {
        // Observers are registered on both feeds before the reminders load. Global.remindMap is
        // replaced by the database map when that map is non-null, and is otherwise left cleared.
        // updateRemind later removes list entries built as exchange number, comma, contract code.
        super.onCreate();
        LogUtil.e("MarketDataService > onCreate");
        closePrice = new OldClosePrice(getApplicationContext());
        MarketDataFeedFactory.getInstances().addObserver(this);
        traderDataFeed = TraderDataFeedFactory.getInstances(getApplicationContext());
        traderDataFeed.addObserver(this);
        dbManager = new DBManager(getApplicationContext());
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 获取推送提醒
        ArrayList<String> list = dbManager.getReqToPriceList();
        Global.reqMarketRemindList.clear();
        if (list != null) {
            Global.reqMarketRemindList.addAll(list);
        }
        Global.remindMap.clear();
        Map<String, ToPriceRemind> map = dbManager.getReqRemindInfo();
        if (map != null) {
            Global.remindMap = map;
        }

        handler = new MyHandler();
        nowTime = Calendar.getInstance();
        //更新本地GMT+8时间，30秒一次。
        updateTimeTick = System.currentTimeMillis();
        nowTime.setTimeInMillis(updateTimeTick);

        // Keeps Global.gIsInBackGround current; Work and every foreground-only toast read it. The
        // receiver is unregistered in onDestroy.
        mForeBackSwitchReceiver = new ForeBackSwitchReceiver();
        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction(ACTION_SWITCH_FOREGROUND);
        inFilter.addAction(ACTION_SWITCH_BACKGROUND);
        registerReceiver(mForeBackSwitchReceiver, inFilter);

        // Starts without delay and repeats every 1000 ms. Work runs on the Timer's own thread and
        // reaches the UI only through workhandler.
        timer = new Timer();
        timer.schedule(new Work(), 0, 1000);
        needhintconnect = false;
    }

    /**
     * Below API 18 the service posts its own foreground notification under PID. From 18 on it
     * binds MarketDataHelpService with BIND_AUTO_CREATE and finishes in CoverServiceConnection; a
     * second call while a bind is pending reuses the same connection object.
     */
    public void setForeground() {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(PID, getNotification());
        } else {
            if (mConnection == null)
                mConnection = new CoverServiceConnection();
            bindService(new Intent(this, MarketDataHelpService.class), mConnection, BIND_AUTO_CREATE);
        }

    }

    /**
     * Passing true also removes the notification posted under PID.
     */
    public void setStopForeground() {
        stopForeground(true);
    }

    //service后台保活
    private class CoverServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Both services post the same notification under the same id PID, then the helper
            // leaves foreground with removal. The connection is unbound and nulled, so the next
            // setForeground builds a fresh one.
            MarketDataHelpService.LocalBinder myBinder = (MarketDataHelpService.LocalBinder) service;
            Service helpService = myBinder.getService();

            //在A服务绑定并开启B服务
            startForeground(PID, getNotification());
            //通过B服务将A服务提升为前台服务
            helpService.startForeground(PID, getNotification());
            //关闭B服务
            helpService.stopForeground(true);
            //解绑B服务
            unbindService(mConnection);
            mConnection = null;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Tapping the notification brings the launcher activity, looked up by class name, to the front
     * with NEW_TASK and RESET_TASK_IF_NEEDED. Request code 0 with flags 0 means repeated calls
     * resolve to the same PendingIntent. A missing class is only logged.
     */
    private Notification getNotification() {
        Notification notification;
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            notificationIntent.setClass(this, Class.forName("com.drateren.zhida.start.MainActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentTitle("云帆交易软件正在运行")//设置标题
                .setContentText("点击返回程序") //通知内容
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .build();

        return notification;
    }

    /**
     * 推送报警系统通知
     */
    private void showNotification(String code, String str) {
        // Sound and vibration follow the reminder flags. The toast appears only in foreground,
        // while the notification is posted either way. i is incremented before use, so ids start
        // at 1. Any exception, such as a missing launcher class, drops the rest of the alert after
        // the sound has already played.
        try {
            RemindPlay.play(getApplicationContext(), Global.isYujingSound, Global.isYujingVibrator);

            if (!isApplicationToBackground(getApplication())) {
                ToastUtil.showLong(code + StringUtils.getString(R.string.to_alert_price_move) + "\n\n" + str);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(code + StringUtils.getString(R.string.to_alert_price_move))
                    .setContentText(str);
            mBuilder.setAutoCancel(true);
            i++;
            //点击回到顶层页面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            //点击进来,在主页面显示
            intent.setClass(this, Class.forName("com.drateren.zhida.start.MainActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), i, intent, PendingIntent.FLAG_ONE_SHOT);
            mBuilder.setContentIntent(contentIntent);
            manager.notify(i, mBuilder.build());

        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate: both observers, the Timer and the receiver.
        super.onDestroy();
        MarketDataFeedFactory.getInstances().deleteObserver(this);
        if (traderDataFeed != null)
            traderDataFeed.deleteObserver(this);
        if (timer != null)
            timer.cancel();
        if (mForeBackSwitchReceiver != null)
            unregisterReceiver(mForeBackSwitchReceiver);

        LogUtil.e("MarketDataService > onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is offered, so clients start this service rather than use it through a
        // binding.
        return null;
    }

    /*
     * 行情回调
     */
    @Override
    public void update(Observable observable, Object data) {
        // Every quote refreshes the shared cache. Only contracts with a pending reminder go to
        // MyHandler as message 0, so price comparison runs on the handler's looper.
        if (data instanceof MarketInfo) {
            MarketInfo marketInfo = (MarketInfo) data;
            // 更新行情缓存Map
            Global.contractMarketMap.put(marketInfo.code, marketInfo);
            //更新推动提醒
            if (Global.remindMap.containsKey(marketInfo.code) && handler != null) {
                Message message = new Message();
                message.what = 0;
                message.obj = marketInfo;
                handler.sendMessage(message);
            }
            // The 7 o'clock check only runs while quotes arrive. Example: with startup at 06:50, a
            // quote at 07:00:20 is the same day with start hour 6 < 7 and now hour 7, so 16 fires.
            // showResetSystemDialog then sets gStartupTime to 07:00:20, and later checks see a
            // start hour of 7 and stay quiet. If startup was the previous day at 22:00, nothing
            // fires until the first refresh at or after 07:00.
            long time = System.currentTimeMillis();
            //半分钟改变一次
            if (time - updateTimeTick > UPDATE_INTERVAL_TIME) {
                nowTime.setTimeInMillis(time);//更新本地GMT+8时间，30秒一次。
                //如果是同天。看是否得跨越七点
                if (Utils.isSameDay(nowTime, Global.gStartupTime)) {
                    //跨越判断
                    if (Global.gStartupTime.get(Calendar.HOUR_OF_DAY) < 7
                            && nowTime.get(Calendar.HOUR_OF_DAY) >= 7
                            && !Global.isResetSysDialogShow) {
                        //请求最新的结算价判断（夏令时时间判断）
                        if (handler != null)
                            handler.sendEmptyMessage(16);
                    }
                } else {//跨天审判
                    //本地时间的小时大于等于七点。

                    if (nowTime.get(Calendar.HOUR_OF_DAY) >= 7
                            && !Global.isResetSysDialogShow) {
                        //请求最新的结算价判断（夏令时时间判断）
                        if (handler != null)
                            handler.sendEmptyMessage(16);
                    }
                }
                // Advanced only inside this branch, so quotes arriving within 30 seconds of the
                // last refresh skip the whole check.
                updateTimeTick = time;
            }
        } else if (data instanceof String) {
            // 行情的结算价
            final String oldCloseString = (String) data;
            // Only strings containing GETPRICE are handled. The closing prices are stored on a new
            // thread, and message 4 then requests market data again once that is done.
            if (oldCloseString.indexOf("GETPRICE") != -1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        closePrice.UpdateOldPrice(oldCloseString);
                        if (handler != null)
                            handler.sendEmptyMessage(4);
                    }
                }).start();
            }
        } else if (data instanceof Integer) {
            // Integer codes 1, 0 and 2 become messages 1, 2 and 5; other values are ignored.
            if (handler == null)
                return;
            if ((Integer) data == 1) {
                handler.sendEmptyMessage(1);
            } else if ((Integer) data == 0) {
                handler.sendEmptyMessage(2);
            } else if ((Integer) data == 2) {
                handler.sendEmptyMessage(5);
            }
        } else {
            // 交易处理类信息，区域tag事件类型区分不同消息内容
            try {
                // Any other object is cast to TraderTag, and a different type throws
                // ClassCastException, which is caught and logged. Each mType is tested on its own.
                // Messages sent here go to MyHandler, so its message 20 is unrelated to
                // workhandler's message 20.
                TraderTag traderTag = (TraderTag) data;
                if (traderTag != null) {
                    if (traderTag.mType == TraderTag.TRADER_SOCKET_SUCCESS && handler != null) {
                        handler.sendEmptyMessage(100);
                    }
                    if (traderTag.mType == TraderTag.TRADER_SOCKET_DISCON && handler != null) {
                        handler.sendEmptyMessage(101);
                    }
                    if (traderTag.mType == TraderTag.TRADER_SOCKET_CONNECTIONFAIL && handler != null) {
                        handler.sendEmptyMessage(102);
                    }
                    if (traderTag.mType == TraderTag.TRADER_TYPE_LOGIN && handler != null) {
                        handler.sendEmptyMessage(20);
                    }
                    if (traderTag.mType == TraderTag.TRADER_TYPE_LOGINRID_OUT && handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                    if (traderTag.mType == TraderTag.TRADER_TYPE_ORDER && handler != null) {
                        // obj carries the server text. For messages 6, 7, 8, 11 and 12 an empty
                        // text makes MyHandler show the default success hint.
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        handler.sendMessage(message);
                    }
                    if (traderTag.mType == TraderTag.TRADER_TYPE_CANCLE && handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 7;
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        handler.sendMessage(message);
                    }
                    if (traderTag.mType == TraderTag.TRADER_TYPE_MODIFY && handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 8;
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        handler.sendMessage(message);
                    }
                    if (traderTag.mType == TraderTag.TRADER_TYPE_ERROR && handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 9;
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        handler.sendMessage(message);
                    }
                    // The literal type 20 becomes message 10, which only plays the deal sound.
                    if (traderTag.mType == 20 && handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 10;
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        handler.sendMessage(message);
                    }
                    //返回错误
                    if (traderTag.mType == TraderTag.TRADER_TYPE_YINGSUN_DEL && handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 11;
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        handler.sendMessage(message);
                    }
                    //返回错误
                    if (traderTag.mType == TraderTag.TRADER_TYPE_YINGSUN_SET && handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 12;
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        handler.sendMessage(message);
                    }
                    //止盈止损状态
                    if (traderTag.mType == TraderTag.TRADER_TYPE_YINGSUN_STATUS_CHANGE && handler != null) {
                        // The status object is forwarded only when present, because case 13 reads
                        // its fields directly.
                        if(traderTag.TRADER_TYPE_YINGSUN_STATUS != null) {
                            Message message = handler.obtainMessage();
                            message.what = 13;
                            message.obj = traderTag.TRADER_TYPE_YINGSUN_STATUS;
                            handler.sendMessage(message);
                        }
                    }
                    //修改密码
                    if (traderTag.mType == TraderTag.TRADER_TYPE_MODIFY_PWD && handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 14;
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        handler.sendMessage(message);
                    }
                    //返回最后一次登陆IP提示
                    if (traderTag.mType == TraderTag.TRADER_TYPE_LOGON_IP_LAST && handler != null) {
                        handler.sendEmptyMessage(15);
                    }
                    // 相同IP登录提示
                    if (traderTag.mType == TraderTag.TRADER_TYPE_LOGON_IP_SAME && handler != null) {
                        handler.sendEmptyMessage(17);
                    }
                    //香港版支持
                    if (traderTag.mType == TraderTag.HKEX_MULTI_LOGIN_OVER_FEE_SUCCESS && handler != null) {
                        handler.sendEmptyMessage(18);
                    }
                    if (traderTag.mType == TraderTag.HKEX_MULTI_LOGIN_OVER_FEE_FAIL && handler != null) {
                        handler.sendEmptyMessage(19);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示重新连接提示框
     */
    public void showErrorDialog() {
        // Uses a TYPE_SYSTEM_ALERT window because a Service has no activity window to attach a
        // dialog to; this window type needs the overlay permission. The dialog is not cancelable,
        // so only its buttons close it. Confirm restarts the market feed by stop then start.
        CustomDialog customDialog = new CustomDialog(this);
        alertDialog = customDialog.createButtonDialog(
                "行情连接",
                "行情连接已经断开，是否尝试重新连接！",
                StringUtils.getString(R.string.ok),
                StringUtils.getString(R.string.cancel),
                Gravity.CENTER,
                false);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);   //设置窗口类型
        customDialog.getConfirmBtn().setTextColor(Color.BLACK);
        customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismmiss();
                MarketDataFeedFactory.getInstances().stop();
                MarketDataFeedFactory.getInstances().start();
            }
        });
        customDialog.getCancelBtn().setTextColor(Color.BLACK);
        customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismmiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 上次登录时间和IP提示
     */
    private void showLoginLastIpDialog() {
        // Shows a long toast built from trade_hint12 and Global.LastLoginInfo, and nothing when
        // that info is empty.
        StringBuffer dialogMsgText = new StringBuffer();
        if(!Utils.isEmpty(Global.LastLoginInfo)) {
            dialogMsgText.append(StringUtils.getString(R.string.trade_hint12) + Global.LastLoginInfo);
            ToastUtil.showLong(dialogMsgText.toString());
        }
    }

    /**
     * 相同IP地址提示
     */
    private void showLoginSameIpDialog() {
        // Puts each same-IP entry's IpPort on its own line after trade_hint13; an empty list shows
        // nothing.
        StringBuffer dialogMsgText = new StringBuffer();
        if(Global.LoginSameIpList.size()>0) {
            dialogMsgText.append(StringUtils.getString(R.string.trade_hint13));
            for (int i = 0; i < Global.LoginSameIpList.size(); i++) {
                dialogMsgText.append("\n" + Global.LoginSameIpList.get(i).IpPort);
            }
            ToastUtil.showLong(dialogMsgText.toString());
        }
    }

    /**
     * 重置行情结算价、交易时间和夏令时信息，重启K图连接，已登录时刷新交易数据
     */
    private void showResetSystemDialog() {
        // The flag stays true for the whole call, so update() queues no further message 16
        // meanwhile. Cached closing prices replace Global.oldCloseMap only when the database map
        // is non-null and non-empty, so an empty database keeps the current values. The server is
        // asked for fresh ones in every case.
        Global.isResetSysDialogShow = true;
        HashMap<String, String> map = dbManager.getAllContract_Oldclose();
        if (map != null) {
            if (!map.isEmpty()) {
                Global.oldCloseMap.clear();
                Global.oldCloseMap.putAll(map);
            }
        }
        MarketDataFeedFactory.getInstances().doreqMarketOldClose();
        // Trade time and daylight-saving lists are emptied, or created when null, so readers never
        // see a null list after a reset.
        if (Global.lstTradeTimeInfo != null)
            Global.lstTradeTimeInfo.clear();
        else
            Global.lstTradeTimeInfo = new ArrayList<>();
        if (Global.lstDstInfo != null)
            Global.lstDstInfo.clear();
        else
            Global.lstDstInfo = new ArrayList<>();
        // The chart connection is restarted, and the trade feed refreshes its six lists only when
        // logged in.
        ChartsDataFeedFactory.getInstances().stop();
        ChartsDataFeedFactory.getInstances().start();
        // 请求交易数据
        if (Global.isLogin) {
            TraderDataFeed traderDataFeed = TraderDataFeedFactory.getInstances(getApplicationContext());
            traderDataFeed.refreshHoldTotalList();
            traderDataFeed.refreshQueueList();
            traderDataFeed.refreshOrderList();
            traderDataFeed.refreshFilledList();
            traderDataFeed.refreshAccountList();
            traderDataFeed.refreshYingSunList();
        }
        // Moving the startup time to now is what stops update() from firing message 16 again on
        // the same day.
        Global.gStartupTime.setTimeInMillis(System.currentTimeMillis());//软件启动的时间
        Global.isResetSysDialogShow = false;
    }

    /**
     * 对话框关闭
     */
    public void dialogDismmiss() {
        // Dismisses only when a dialog exists and is showing, so a second call or a call before
        // any dialog does nothing.
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public class ForeBackSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A foreground switch sets the process-wide default time zone to GMT+8 each time, then
            // restarts the chart and market connections if more than 30 seconds passed since the
            // last background switch. Example: background at 10:00:00 and foreground at 10:00:45
            // gives 45 000 ms > 30 000, so both restart; returning at 10:00:20 keeps them.
            String action = intent.getAction();
            if (ACTION_SWITCH_FOREGROUND.equals(action)) {
                LogUtil.e("service接收到切换到前台");
                /*时区设置为GMT+8*/
                TimeZone chinaTimeZone = TimeZone.getTimeZone("GMT+8");
                TimeZone.setDefault(chinaTimeZone);
                if ((System.currentTimeMillis() - stayBackgroundTime) > BACKGROUND_TO_FOREGROUND_TIME) {
                    //后台超过半分钟,重启K图和行情连接
                    ChartsDataFeedFactory.getInstances().stop();
                    ChartsDataFeedFactory.getInstances().start();
                    MarketDataFeedFactory.getInstances().stop();
                    MarketDataFeedFactory.getInstances().start();
                }
                Global.gIsInBackGround = false;

            } else if (ACTION_SWITCH_BACKGROUND.equals(action)) {
                LogUtil.e("service接收到切换到后台");
                // The timestamp feeds the next foreground check. Setting gIsInBackGround pauses
                // Work and suppresses foreground-only toasts.
                stayBackgroundTime = System.currentTimeMillis();
                Global.gIsInBackGround = true;
            }
        }
    }

    /**
     * The context is ignored; the answer is the flag that ForeBackSwitchReceiver maintains.
     */
    public static boolean isApplicationToBackground(final Context context) {
        return Global.gIsInBackGround;
    }

    class Work extends TimerTask {

        @Override
        public void run() {
            // pingtime stays 0 on ticks without a ping, which counts as a good reading. Nothing
            // runs before Global.hasEnterApp or while in background, so the counters freeze there.
            long pingtime = 0;
            if (Global.hasEnterApp && !Global.gIsInBackGround) { //前台时再干活
                if (!Utils.isNetworkAvailable(getApplicationContext())) { //首先检测网络连接
                    // A disconnect is reported once per outage: message 22 is sent and the flag
                    // set. The first tick with network again sends 21 and clears it.
                    if (!Global.gIsNetDisconnect) {
                        Message message = new Message();
                        message.what = 22;
                        workhandler.sendMessage(message);
                        Global.gIsNetDisconnect = true;
                    }

                } else {
                    //判断之前是否断开，是的话，发送消息
                    if (Global.gIsNetDisconnect) {
                        Message message = new Message();
                        message.what = 21;
                        workhandler.sendMessage(message);
                        Global.gIsNetDisconnect = false;
                    }

                    //一个周期执行满了30次重新置零
                    if (cycletimes >= ONE_CYCLE_TIMES) {
                        cycletimes = 0;
                        failtimes = 0;
                    }

                    //周期内前10次才ping
                    if (cycletimes < ONE_CYCLE_PING_TIMES) {
                        //检测外网延迟用baidu地址
                        pingtime = Utils.pingSuccessTime(Global.host("www.baidu.com"));
                    }

                    //判断延迟时间
                    if (pingtime >= 3000) {
                        failtimes++;
                    }

                    // Besides four slow pings, one ping of 10000 ms or more marks the network bad
                    // at once, except for the value 55554. The gIsNetBad check keeps message 20 to
                    // one send until recovery.
                    if (failtimes >= 4 || (pingtime >= 10000 && pingtime != 55554)) {
                        //延迟过高或失败
                        if (!Global.gIsNetBad) {
                            //Global.gIsNetBad在这里空判断就是为了保证下面消息每个周期发送一次
                            Global.gIsNetBad = true;
                            Message message = new Message();
                            message.what = 20;
                            workhandler.sendMessage(message);
                        }
                        cycletimes++;
                    } else {
                        // Recovery is reported only after the ping window, so all ten pings of a
                        // cycle are in before the bad flag clears.
                        if (cycletimes >= ONE_CYCLE_PING_TIMES && Global.gIsNetBad) {
                            Global.gIsNetBad = false;
                            Message message = new Message();
                            message.what = 21;
                            workhandler.sendMessage(message);
                        }
                        cycletimes++;
                    }
                }
            }
        }
    }

    //WORKHANDLER,进入工作线程网络检测用
    Handler workhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {
                case 20:
                    if (!isApplicationToBackground(getApplication())) {
                        ToastUtil.showLong(StringUtils.getString(R.string.trade_hint4));
                    }
                    intent.setAction(ACTION_NETCHANGE_BAD);
                    MarketDataService.this.sendBroadcast(intent);//广播网络服务不好了
                    break;
                case 21:
                    intent.setAction(ACTION_NETCHANGE_GOOD);
                    MarketDataService.this.sendBroadcast(intent);//广播网络服务好了
                    break;
                case 22:
                    if (!isApplicationToBackground(getApplication())) {
                        ToastUtil.showLong(StringUtils.getString(R.string.trade_hint5));
                    }
                    intent.setAction(ACTION_NETCHANGE_DISCONNECT);
                    MarketDataService.this.sendBroadcast(intent);//广播网络断掉了
                    break;
            }
        }
    };

    /**
     * Carries out every UI reaction queued by update(). It shares alertDialog with
     * showErrorDialog, so dialogDismmiss always closes the one created most recently.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case 0:
                    MarketInfo marketInfo = (MarketInfo) message.obj;
                    compareRemindPrice(marketInfo);
                    break;
                // laststartTime moves only if 5 seconds passed since its last move; the toast
                // shows each time in foreground.
                case 1:
                    if (!isApplicationToBackground(getApplication()))
                        ToastUtil.showShort(StringUtils.getString(R.string.market_hint2));
                    long time = System.currentTimeMillis();
                    //每五秒才判断一次。
                    if ((time - laststartTime) >= MIN_START_DELAY_TIME) {
                        laststartTime = time;
                    }
                    break;
                case 2:
                    if (!isApplicationToBackground(getApplication())) {
                        if (needhintconnect)
                            ToastUtil.showShort(StringUtils.getString(R.string.market_hint1));
                        needhintconnect = true;
                    }
                    // Closing prices are requested again while Global.gIsNeedReloadOldClose is
                    // set, even when in background.
                    if (Global.gIsNeedReloadOldClose) {
                        LogUtil.e("sky----------请求前结算");
                        MarketDataFeedFactory.getInstances().doreqMarketOldClose();
                    }
                    break;
                // In background the event is dropped. Confirm stops the current trade feed and
                // takes the factory's instance again. It re-registers as observer so later trade
                // events still reach update(), then opens LoginActivity with NEW_TASK, which
                // starting from a non-activity context requires.
                case 3:
                    if (!isApplicationToBackground(getApplication())) {
                        CustomDialog customDialog = new CustomDialog(MarketDataService.this);
                        alertDialog = customDialog.createButtonDialog(
                                StringUtils.getString(R.string.trade_hint7),
                                StringUtils.getString(R.string.trade_hint8),
                                StringUtils.getString(R.string.trade_hint9),
                                StringUtils.getString(R.string.trade_hint10),
                                Gravity.LEFT,
                                false);
                        alertDialog.setCancelable(false);
                        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);   //设置窗口类型
                        customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDismmiss();
                                // 清除登录缓存
                                if (traderDataFeed != null) {
                                    traderDataFeed.stop();
                                    traderDataFeed = null;
                                }
                                traderDataFeed = TraderDataFeedFactory.getInstances(getApplicationContext());
                                traderDataFeed.addObserver(MarketDataService.this);
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplication().startActivity(intent);
                            }
                        });
                        customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDismmiss();
                            }
                        });
                        alertDialog.show();
                    }
                    break;

                // Follows the closing-price thread started in update().
                case 4:
                    MarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
                    break;
                case 5:
                    if (!isApplicationToBackground(getApplication())) {
                        ToastUtil.showLong(StringUtils.getString(R.string.market_hint3));
                    }
                    break;
                // An empty text means success and shows a default hint; any other text is shown as
                // is. A non-String obj throws, and the exception is ignored.
                case 6:
                    try {
                        RemindPlay.play(getApplicationContext(), Global.EntrustSound, Global.EntrustVibrator);
                        if (Utils.isEmpty((String) message.obj)) {
                            ToastUtil.showShort(StringUtils.getString(R.string.trade_hint21));
                        } else {
                            ToastUtil.showLong((String) message.obj);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 7:
                    try {
                        RemindPlay.play(getApplicationContext(), Global.CancleSound, Global.CancleVibrator);
                        if (Utils.isEmpty((String) message.obj)) {
                            ToastUtil.showShort(StringUtils.getString(R.string.cancel_order_success));
                        } else {
                            ToastUtil.showLong((String) message.obj);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Same rule as message 6, but without a sound.
                case 8:
                    try {
                        if (Utils.isEmpty((String) message.obj)) {
                            ToastUtil.showShort(StringUtils.getString(R.string.modify_order_success));
                        } else {
                            ToastUtil.showLong((String) message.obj);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Error text is shown only when it is non-empty.
                case 9:
                    try {
                        if (!Utils.isEmpty((String) message.obj)) {
                            ToastUtil.showShort((String) message.obj);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 10:
                    try {
                        RemindPlay.play(getApplicationContext(), Global.DealSound, Global.DealVibrator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    // gYingSunHasSet is cleared before the toast, so it is reset even if showing
                    // the text fails.
                    Global.gYingSunHasSet = false;
                    try {
                        if (Utils.isEmpty((String) message.obj)) {
                            ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_cancel1_success));
                        } else {
                            ToastUtil.showLong((String) message.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    Global.gYingSunHasSet = false;
                    try {
                       if (Utils.isEmpty((String) message.obj)) {
                           // A Global.gWhereSetYingSun value of 0 picks the set-success text; any
                           // other value picks the modify-success text.
                           if(Global.gWhereSetYingSun==0) {
                               ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_set_success));
                           }else{
                               ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_modify_success));
                           }
                       } else {
                            ToastUtil.showLong((String) message.obj);
                       }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    try {
                        // Title and content are built here, while the sound and notification id
                        // are decided in notifyYingsunStatus.
                        YingSunSetStatusInfo info = (YingSunSetStatusInfo)message.obj;
                        notifyYingsunStatus(info.status,
                                StringUtils.getString(R.string.stop_loss_profit),
                                info.contractName+StringUtils.getString(R.string.stop_loss_profit)+info.statusCHS,
                                info.yingsunNo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    try {
                        String mIsSuccess = (String) message.obj;

                        // Compared with ErrorCode.SUCCESS; any other value is itself the text
                        // shown. A null obj throws, the exception is ignored, and nothing is
                        // shown.
                        if (mIsSuccess.equals(ErrorCode.SUCCESS)) {
                            ToastUtil.showShort(StringUtils.getString(R.string.modify_password_hint5));
                        } else {
                            ToastUtil.showLong(mIsSuccess);
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 15: //返回最后一次登陆IP
                    try {
                        if (!isApplicationToBackground(getApplication())) {
                            showLoginLastIpDialog();
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 16:
                    try {
                        showResetSystemDialog();
                    } catch (Exception e) {
                    }
                    break;
                case 17://返回相同IP用户
                    try {
                        if (!isApplicationToBackground(getApplication())) {
                            showLoginSameIpDialog();
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 18://香港版支持
                    // Also posts HKEXMultiLoginChargeSuccess on the default EventBus for its
                    // subscribers; case 19 only clears the flag and toasts.
                    Global.isHKEXMarket=true;
                    ToastUtil.showShort(StringUtils.getString(R.string.futures_hkex_exchange_check1));
                    EventBus.getDefault().post(new EventBusUtil.HKEXMultiLoginChargeSuccess());
                    break;
                case 19://非香港版支持
                    Global.isHKEXMarket=false;
                    ToastUtil.showShort(StringUtils.getString(R.string.futures_hkex_exchange_check2));
                    break;
                case 20://香港版或欧洲限制
                    try {
                        // Either toast, both or neither may appear, depending on the two notify
                        // flags.
                        if (Global.isNeedNotifyHKEXMarket) {
                            ToastUtil.showLong(StringUtils.getString(R.string.other_hint1));
                        }
                        if (Global.isNeedNotifyEurexMarket) {
                            ToastUtil.showLong(StringUtils.getString(R.string.other_hint2));
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Cases 100 to 102 toast the trade socket events only in foreground.
                case 100:
                    if (!isApplicationToBackground(getApplication())) {
                        ToastUtil.showLong(StringUtils.getString(R.string.trade_hint1));
                    }
                    break;
                case 101:
                    if (!isApplicationToBackground(getApplication())) {
                        ToastUtil.showLong(StringUtils.getString(R.string.trade_hint2));
                    }
                    break;
                case 102:
                    if (!isApplicationToBackground(getApplication())) {
                        ToastUtil.showLong(StringUtils.getString(R.string.trade_hint3));
                    }
                    break;
            }
        }
    }

    /**
     * 推送报警Handler处理函数
     *
     * @param mi
     */
    public void compareRemindPrice(MarketInfo mi) {
        // An empty price returns early; otherwise the price is parsed as a double. The low and
        // high limits are checked independently, and a blank limit is skipped by the empty
        // branches. Example: with low 10.5 and high 12.0, a price of 10.4 triggers only the low
        // alert. A price of 12.0 triggers the high alert, because both tests are inclusive.
        if (!Global.remindMap.containsKey(mi.code) || mi.currPrice.equals(""))
            return;
        double currPrice = Double.parseDouble(mi.currPrice);
        ToPriceRemind val = Global.remindMap.get(mi.code);
        if (val == null)
            return;
        StringBuffer strcode = new StringBuffer();
        strcode.append(val.getFExchangeNo() + "," + mi.code);
        //从Service拿下数据进行判断，如果满足提醒，则更新UI
        if (val.getFLowPrice() == null || "".equals(val.getFLowPrice()))
            ;
        else if (currPrice <= Double.parseDouble(val.getFLowPrice())) {
            updateRemind("" + currPrice, val.getFLowPrice(), val, StringUtils.getString(R.string.to_alert_low));
        }
        if (val.getFHighPrice() == null || "".equals(val.getFHighPrice()))
            ;
        else if (currPrice >= Double.parseDouble(val.getFHighPrice())) {
            updateRemind("" + currPrice, val.getFHighPrice(), val, StringUtils.getString(R.string.to_alert_high));
        }
    }

    /**
     * 执行推送，并更新推送设置
     *
     * @param price       当前价
     * @param remindPrice 价位设置
     * @param remind      提醒设置
     * @param fx          关系
     */
    public void updateRemind(String price, String remindPrice, ToPriceRemind remind, String fx) {
        // Removing the contract code from remindMap makes each reminder fire once, because
        // update() forwards only quotes whose code is still in the map. The list entry is removed
        // by the same exchange-comma-code form. Trigger price and time are set before saving, then
        // action.remind.updateUI tells listeners to refresh.
        Global.isChangeMyremind = true;
        showNotification(remind.getFContractName(), StringUtils.getString(R.string.current_price) + price + StringUtils.getString(R.string.to_alert) + fx + StringUtils.getString(R.string.to_alert_limit) + remindPrice);
        Global.remindMap.remove(remind.getFContractCode());
        Global.reqMarketRemindList.remove(remind.getFExchangeNo() + "," + remind.getFContractCode());
        remind.setFTriggerPrice(price);
        remind.setFTriggerTime(Utils.getTime());
        dbManager.updateToPrice(remind);
        Intent intent = new Intent();
        intent.setAction("action.remind.updateUI");
        sendBroadcast(intent);
    }

    /**
     * 止盈止损状态提醒
     */
    private void notifyYingsunStatus(String status, String msgTitle, String msgContent, String yingsunno) {
        // The status string selects a sound: 2, 8 and 9 play the entrust sound, 3 the cancel sound
        // and 5 the deal sound. Status 4 plays nothing and posts nothing, and every other status,
        // unknown ones included, posts a notification. The id is yingsunno parsed as an int, so a
        // later status for the same number replaces the earlier notification. A non-numeric number
        // throws, the exception is ignored, and only the sound remains.
        try {
            if ("2".equals(status) || "8".equals(status)) {
                RemindPlay.play(getApplicationContext(), Global.EntrustSound, Global.EntrustVibrator);
            }
            if ("3".equals(status))
            {
                RemindPlay.play(getApplicationContext(), Global.CancleSound, Global.CancleVibrator);
            }
            if ("4".equals(status))
            {
            } else {
                if ("5".equals(status))
                {
                    RemindPlay.play(getApplicationContext(), Global.DealSound, Global.DealVibrator);
                }
                if ("9".equals(status))
                {
                    RemindPlay.play(getApplicationContext(), Global.EntrustSound, Global.EntrustVibrator);
                }
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(msgTitle)
                        .setContentText(msgContent);
                mBuilder.setAutoCancel(true);

                //点击回到顶层页面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                //点击进来,在主页面显示
                intent.setClass(this, Class.forName("com.drateren.zhida.start.MainActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // ++i shares the counter with showNotification, giving each one-shot PendingIntent
                // its own request code.
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), ++i, intent, PendingIntent.FLAG_ONE_SHOT);
                mBuilder.setContentIntent(contentIntent);

                manager.notify(Integer.parseInt(yingsunno), mBuilder.build());

            }
        } catch (Exception e) {
        }
    }
}
