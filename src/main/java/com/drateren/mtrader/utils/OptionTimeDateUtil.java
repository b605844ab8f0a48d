/*
 * Decides when to refresh downloaded option contracts and carries out the refresh. updateByDay,
 * updateByMonth and forceUpdate compare dates stored in SharedPrefsUtil with Global.SYSTEM_TIME,
 * then either tell the listener no update is needed or call checkOptions. checkOptions fetches the
 * server's option commodity list, analysisOptions parses it, needUpdateOptions compares it with
 * the locally downloaded data, and updateDownloadedOptions either records the update time or shows
 * a dialog that downloads the contracts for the stale names. The server list is kept in
 * mCommodityList between the first response and the download's success handler, and "do not
 * remind" dates held per day and per month can suppress the prompts.
 */
package com.drateren.mtrader.utils;

import android.content.Context;
import android.view.View;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.ExcComOptionCommodity;
import com.drateren.mtrader.bean.OptionCommodityInfo;
import com.drateren.mtrader.customwidget.MyProgressRadioDialog;
import com.drateren.mtrader.http.HttpRespParser;
import com.drateren.mtrader.http.HttpUtil;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 如果当天第一次登陆app 就判断上次下载的时间，如果不是当天的，就提示用户点击更新
 * 如果不点击，就忽略这段时间。
 * 如果当月的，就提示用户 当前期权还有新的合约，是否更新那个分类。
 *
 */
public class OptionTimeDateUtil {
    /**
     * Preference keys for the three dates that persist across launches. Each stored value is
     * compared with Global.SYSTEM_TIME, either as a whole or by its first six characters for month
     * checks.
     */
    private static final String LAST_UPDATE_TIME = "lastUpdateTime"; //上次更新时间
    private static final String LAST_DAY_NOT_REMIND_TIME = "lastDayNotRemindTime"; //不再提示的时间
    private static final String LAST_MONTH_NOT_REMIND_TIME = "lastMonthNotRemindTime"; //不再提示的时间
    private DBManager mDBManager;
    private Context mContext;
    /**
     * The server commodity list from the latest successful checkOptions response. It is null until
     * then, and the download success handler reads reg dates from it.
     */
    List<ExcComOptionCommodity> mCommodityList;
    /**
     * Empty until the first save. It is written only when nothing needs updating or after a
     * successful download.
     */
    private String lastUpdateTime; //记录上次更新时间
    private String lastDayNotRemindTime; //记录上次不在提醒更新的时间
    private String lastMonthNotRemindTime; //记录上次不在提醒更新的时间
    private OptionUpdateListener mOptionUpdateListener;//更新完成后的回调

    /**
     * 构造实例
     *
     * @param context
     * @param dbManager
     */
    public OptionTimeDateUtil(Context context, DBManager dbManager) {
        mContext = context;
        mDBManager = dbManager;
        // The stored values are read once here. Afterwards each instance keeps its own copy, which
        // its own methods update together with the preferences.
        lastUpdateTime = SharedPrefsUtil.getValue(LAST_UPDATE_TIME, "");
        lastDayNotRemindTime = SharedPrefsUtil.getValue(LAST_DAY_NOT_REMIND_TIME, "");
        lastMonthNotRemindTime = SharedPrefsUtil.getValue(LAST_MONTH_NOT_REMIND_TIME, "");
    }

    /**
     * Optional: every call to the listener in this class is null-checked.
     */
    public void setOptionUpdateListener(OptionUpdateListener optionUpdateListener) {
        mOptionUpdateListener = optionUpdateListener;
    }

    /**
     * Once this is set, updateByMonth stays silent for the rest of the month, meaning as long as
     * the first six characters of SYSTEM_TIME match.
     */
    public void toMonthNotRemind() {
        lastMonthNotRemindTime = Global.SYSTEM_TIME.toString();
        SharedPrefsUtil.putValue(LAST_MONTH_NOT_REMIND_TIME, lastMonthNotRemindTime);
    }

    /**
     * Once this is set, updateByDay stays silent while SYSTEM_TIME equals the stored value.
     */
    public void toDayNotRemind() {
        lastDayNotRemindTime = Global.SYSTEM_TIME.toString();
        SharedPrefsUtil.putValue(LAST_DAY_NOT_REMIND_TIME, lastDayNotRemindTime);
    }

    /**
     * Skips every date and "do not remind" check and uses the daily dialog message.
     */
    public void forceUpdate() {
        checkOptions(true);
    }

    /**
     * 每天刷新
     */
    public void updateByDay() {
        // Passes true so the dialog uses the daily message. On a same-day call, or when reminders
        // are off for today, the listener is told no update is needed, without contacting the server.
        if (aDayNotUpToDate() && !doNotRemindByDay()) {
            checkOptions(true);
        } else {//两次更新时间同一天的更新
            if(mOptionUpdateListener!=null){
                mOptionUpdateListener.toDayNotNeedUpdte();
            }
        }
    }

    /**
     * 每月刷新
     */
    public void updateByMonth() {
        // The monthly opt-out is checked before staleness. Unlike the daily path, a skipped
        // monthly check sends the listener no callback.
        if (!doNotRemindByMonth()) { //如果本月内没有取消更新的。
            if (aMonthNotUpToDate()) { //两次更新时间不在同一月
                // False selects the monthly dialog message in updateDownloadedOptions.
                checkOptions(false);
            }
        }
    }

    /**
     * 今天是否不再提示更新
     */
    private boolean doNotRemindByDay() {
        // Needs an exact match with SYSTEM_TIME; an empty stored value means the user never opted
        // out.
        if (!Utils.isEmpty(lastDayNotRemindTime) && lastDayNotRemindTime.equals(Global.SYSTEM_TIME)) { //今天不再提示
            return true;
        }
        return false;
    }

    /**
     * 本月是否不再提示更新
     */
    private boolean doNotRemindByMonth() {
        // Compares only the first six characters, so an opt-out made on any day counts for every
        // later check whose SYSTEM_TIME shares that prefix.
        if (!Utils.isEmpty(lastMonthNotRemindTime) && lastMonthNotRemindTime.substring(0, 6).equals(Global.SYSTEM_TIME.substring(0, 6))) { //本月不再提示
            return true;
        }
        return false;
    }

    /**
     * 每天刷新
     */
    private boolean aDayNotUpToDate() {
        // Any difference, including an empty stored value, counts as out of date.
        if (!lastUpdateTime.equals(Global.SYSTEM_TIME)) {
            return true;
        }
        return false;
    }

    /**
     * 每月刷新
     */
    private boolean aMonthNotUpToDate() {
        // 从未更新过也算需要更新
        if (Utils.isEmpty(lastUpdateTime) || !lastUpdateTime.substring(0, 6).equals(Global.SYSTEM_TIME.substring(0, 6))) {
            // Testing for an empty value first also keeps substring(0, 6) from running on an empty
            // stored value.
            return true;
        }
        return false;
    }

    //组合需要更新的期权合约请求地址
    private static String buildUrl(List<String> needUpdateList) {
        // Same format as the download URL in OptionGoodsUtils, but built over the given names: all
        // of their commodity numbers joined with "@" after "reqDate=".
        String tomcatAddress = Utils.selectTomcatIpAddr();
        StringBuffer urlsb = new StringBuffer(tomcatAddress + "getOptionContract.action?reqDate=");
        for (int i = 0; i < needUpdateList.size(); i++) {
            String optionName = needUpdateList.get(i);
            List<String> FCommodityNos = Global.gNameCommodityNoListMap.get(optionName);
            for (int j = 0; j < FCommodityNos.size(); j++) {
                urlsb.append(i == 0 && j == 0 ? FCommodityNos.get(j) : "@" + FCommodityNos.get(j));
            }
        }
        return urlsb.toString();
    }

    /**
     * 最后的验证-去本地下载的数据里面查找 需要更新的合约
     *
     * @param needUpdateList
     */
    private void updateDownloadedOptions(boolean isDay, List<String> needUpdateList) {
        // Nothing is stale, so the listener is told no update is needed, today is saved as the
        // update time and a toast is shown. Saving the time also makes the daily and monthly
        // checks treat the data as current.
        if (needUpdateList.isEmpty()) { //说明没有指定合约需要更新
            if (mOptionUpdateListener != null) {
                mOptionUpdateListener.toDayNotNeedUpdte();
            }
            lastUpdateTime = Global.SYSTEM_TIME.toString();
            SharedPrefsUtil.putValue(LAST_UPDATE_TIME, lastUpdateTime);
            ToastUtil.showShort(StringUtils.getString(R.string.option_hint5));
        } else {
            MyProgressRadioDialog dialog = new MyProgressRadioDialog(mContext, isDay,this);
            dialog.setMessageText(isDay ? StringUtils.getString(R.string.option_hint6) : StringUtils.getString(R.string.option_hint7));
            // Cancel only closes the dialog; the listener gets no callback.
            dialog.setCancelOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dialog.dismiss(); } });
            HttpRespParser respParser = new HttpRespParser("option_contract", mContext);
            dialog.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.setMessageText(StringUtils.getString(R.string.option_hint2));
                    dialog.showProgressBar();
                    // The URL is rebuilt from needUpdateList on each press, so a retry after a
                    // failure requests the same names.
                    HttpUtil.post(buildUrl(needUpdateList), respParser);
                }
            });
            respParser.setmHttpProgressListener(new HttpRespParser.HttpProgressListener() {
                @Override
                public void onProgress(int status) {

                }

                @Override
                public void onFailure() {
                    // The dialog stays open with confirm relabelled as retry, and nothing is
                    // saved.
                    dialog.hideProgressBar();
                    dialog.setMessageText(StringUtils.getString(R.string.option_hint4));
                    dialog.setConfirmText(StringUtils.getString(R.string.retry));
                }

                @Override
                public void onSuccess(String result) {
                    dialog.dismiss();
                    for (int i = 0; i < needUpdateList.size(); i++) {
                        String optionName = needUpdateList.get(i);
                        List<String> FCommodityNos = Global.gNameCommodityNoListMap.get(optionName);
                        List<String> monthList = mDBManager.getOptionCommodityContractMonths(FCommodityNos, "0");
                        // Reg dates come from mCommodityList, the server list that produced this
                        // dialog, rather than from Global.gOptionCommodityList.
                        String lastRegDate = OptionCommodityUtil.getOptionCommodityLastRegDate(mCommodityList, optionName);
                        if (monthList != null && !monthList.isEmpty()) {
                            OptionCommodityUtil.addOptionCommodityInfoToDownloaded(optionName, monthList, lastRegDate);
                        }
                    }
                    // Only keys missing from Global.oldCloseMap are added, so values already there
                    // are kept.
                    HashMap<String, String> map = mDBManager.getAllContract_Oldclose();
                    if (map != null && !map.isEmpty()) {
                        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> next = iterator.next();
                            String key = next.getKey();
                            String value = next.getValue();
                            if (!Global.oldCloseMap.containsKey(key)) {
                                Global.oldCloseMap.put(key, value);
                            }
                        }
                    }
                    MarketDataFeedFactory.getInstances().doreqMarketOldClose();
                    // The update time is saved only on success. After a failure, or a cancel without
                    // "not today", the next daily check prompts again.
                    lastUpdateTime = Global.SYSTEM_TIME;
                    SharedPrefsUtil.putValue(LAST_UPDATE_TIME, lastUpdateTime);
                    if (mOptionUpdateListener != null) {
                        // Called after the downloaded info, the old-close map and the saved time
                        // have all been updated.
                        mOptionUpdateListener.onUpdated();
                    }
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * 1.检查是否有新的期权分类
     * 2.检查当前下载的商品有没有新的合约月份。
     */
    private void checkOptions(boolean isDay) {
        String tomcatAddress = Utils.selectTomcatIpAddr(); //期权分类
        StringBuffer urlsb = new StringBuffer(tomcatAddress + "getOptionContract.action?reqDate=");
        // The commodity list is posted to getOptionCommodity.action. The buffer built just above
        // is not part of that request.
        HttpRespParser respParser = new HttpRespParser("option_commodity_update", mContext);
        respParser.setmHttpProgressListener(new HttpRespParser.HttpProgressListener() {
            @Override
            public void onProgress(int status) {

            }

            // On failure nothing happens: no dialog, no listener callback and no saved time.
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String result) {
                // mCommodityList is stored before the dialog is built, because the dialog's
                // download success handler reads it later.
                mCommodityList = analysisOptions(result);
                List<String> needUpdateList = needUpdateOptions(mCommodityList);
                updateDownloadedOptions(isDay, needUpdateList);
            }
        });
        HttpUtil.post(tomcatAddress + "getOptionCommodity.action", respParser);
    }

    private List<ExcComOptionCommodity> analysisOptions(String result) {
        List<ExcComOptionCommodity> commodityList = new ArrayList<>();
        JSONArray jArr;
        // An exception ends parsing, and the entries already added are returned. For example, if
        // the third object lacks "FLastRegDate", getString throws and only the first two entries
        // are returned.
        try {
            jArr = new JSONArray(result);
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject temp = (JSONObject) jArr.get(i);
                ExcComOptionCommodity comOptionCommodity = new ExcComOptionCommodity();
                comOptionCommodity.setFExchangeNo(temp.getString("FExchangeNo"));
                comOptionCommodity.setFExchangeName(temp.getString("FExchangeName"));
                comOptionCommodity.setFCommodityNo(temp.getString("FCommodityNo"));
                comOptionCommodity.setFCommodityName(temp.getString("FCommodityName"));
                comOptionCommodity.setFFutureNo(temp.getString("FFutureNo"));
                comOptionCommodity.setFLastMonth(temp.getString("FLastMonth"));
                comOptionCommodity.setFLastRegDate(temp.getString("FLastRegDate"));
                commodityList.add(comOptionCommodity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commodityList;
    }

    //查找需要更新的合约
    private List<String> needUpdateOptions(List<ExcComOptionCommodity> cloulList) {
        List<String> needUpdateOptions = new ArrayList<>();
        // An empty server list, or no local downloads, yields an empty result, which
        // updateDownloadedOptions treats as up to date.
        if (!cloulList.isEmpty()) { //代表服务器有返回数据
            List<OptionCommodityInfo> downLoadList = OptionCommodityUtil.getDownloadedOptionCommodityList();
            if (downLoadList != null && !downLoadList.isEmpty()) { //代表本地有数据
                for (int i = 0; i < downLoadList.size(); i++) {
                    OptionCommodityInfo localOptionCommodityInfo = downLoadList.get(i);
                    String localName = localOptionCommodityInfo.getmOptionCommodityName(); //原合约名称
                    String locallastregdate = localOptionCommodityInfo.getmOptionCommodityRegDate(); //原时间
                    // A downloaded name is stale when its last reg date on the server differs from
                    // the locally stored one.
                    String cloullastregdate = OptionCommodityUtil.getOptionCommodityLastRegDate(cloulList, localName); //服务器时间

                    if(!cloullastregdate.equals(locallastregdate)){
                        if (!needUpdateOptions.contains(localName)) {
                            needUpdateOptions.add(localName);
                        }
                    }
                    for (int j = 0; j < cloulList.size(); j++) {
                        ExcComOptionCommodity cloulOptionCommodity = cloulList.get(j);
                        String cloulName = cloulOptionCommodity.getFCommodityName(); //新合约名称
                        // Only the first server entry whose name starts with the local name is
                        // compared, because of the break below. The local list of months must not
                        // be empty, since its last element is read.
                        if (cloulName.startsWith(localName)) { //原合约集合中找到和新合约名称相同的合约（同名）
                            //下载的商品月份
                            String cloulMonth = cloulOptionCommodity.getFLastMonth();
                            String cloalMonth = localOptionCommodityInfo.getmOptionCommodityMonthList().get(localOptionCommodityInfo.getmOptionCommodityMonthList().size() - 1);
                            // A substring test: the name is stale when the server's FLastMonth
                            // does not contain the last local month.
                            if (!cloulMonth.contains(cloalMonth)) {
                                if (!needUpdateOptions.contains(localName)) {
                                    needUpdateOptions.add(localName);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        return needUpdateOptions;
    }

    /**
     * Keeps the text before the first "看", then the text before "（欧". For example, "X看Y" gives "X"
     * and "X（欧Y" also gives "X".
     */
    private String getChineseName(ExcComOptionCommodity comOptionCommodity) {
        return comOptionCommodity.getFCommodityName().split("看")[0].split("（欧")[0];
    }

    /**
     * onUpdated fires after a successful download. toDayNotNeedUpdte fires when the daily check is
     * skipped or when no names need an update.
     */
    public interface OptionUpdateListener {
        void onUpdated();

        void toDayNotNeedUpdte();
    }
}
