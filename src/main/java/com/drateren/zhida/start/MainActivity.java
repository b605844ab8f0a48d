/*
 * Startup screen that loads reference data over HTTP in a fixed chain, then hands off to the guide
 * or market screen and closes itself. onResume asks for the institution list. Each HttpRespParser
 * reports back through updateFruit, keyed by its cmdType, and each successful step starts the next
 * one: institution list, time table, contracts when needed, main contracts, option commodities,
 * then LoadClosePrice and init. When a step fails, showDialog shows a dialog whose integer code
 * rides on both buttons' Tag, and onClick matches that code to either retry the step or exit. Most
 * loaded results go into Global static fields and into DBManager tables, and later screens rely on
 * them.
 */
package com.drateren.zhida.start;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.bean.ExcComOptionCommodity;
import com.drateren.mtrader.bean.ExchangeInfo;
import com.drateren.mtrader.bean.JGTIpPort;
import com.drateren.mtrader.bean.OptionCommodityInfo;
import com.drateren.mtrader.charts.ChartsDataFeedFactory;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.http.HttpRespParser;
import com.drateren.mtrader.http.HttpUtil;
import com.drateren.mtrader.listener.UpdateFruitListener;
import com.drateren.mtrader.log.AppStatusManager;
import com.drateren.mtrader.market.ListTitleShowStatusSet;
import com.drateren.mtrader.market.MarketDataFeed;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.market.RemindWayStatusSet;
import com.drateren.mtrader.market.ScreenBrightSet;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.OptionCommodityUtil;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.SortByFileName;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.Tag;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.utils.language.AppLanguageUtils;
import com.drateren.mtrader.view.GuideActivity;
import com.drateren.mtrader.view.MarketActivity;
import com.drateren.mtrader.view.SelectJGTActivity;
import com.nh.mtrader.start.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements UpdateFruitListener,
        android.view.View.OnClickListener, Observer {
    /**
     * Holds only the most recently shown dialog, which dialogDismmiss closes; showing a new dialog
     * replaces the reference.
     */
    private Dialog alertDialog;
    private MarketDataFeed dataFeed;
    private DBManager dbManager;
    /**
     * Assigned only in the "time" branch of updateFruit and posted only by reqContractHttpPost, so
     * that branch must set it before the contract request is sent.
     */
    private RequestParams params;
    private ListTitleShowStatusSet listTitleShowStatusSet;
    private RemindWayStatusSet remindWayStatusSet;
    private ScreenBrightSet brightSet;
    private Timer timer;
    private TimerTask task;
    /**
     * Starts true and is cleared by the first Integer the Observer callback receives; the timeout
     * task reads it to decide whether to show its dialog.
     */
    private Boolean isTimeout = true;
    /**
     * Replaced in onCreate by Utils.selectJGTTomcatIpAddr(); only reqJGTListHttpPost uses it,
     * because the per-institution addresses are not known until an institution is selected.
     */
    private String JGTTomcatAddress = "http://" + Global.MARKETIP + ":18080/ZDDataServiceForMobile/";
    /**
     * Request code for the institution selection screen, checked in onActivityResult.
     */
    final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app status is set before the base activity's onCreate runs.
        AppStatusManager.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);
        LogUtil.e("MainActivity > onCreate");
        // When the launcher brings an existing task to the front, this extra instance closes at
        // once, so the startup chain does not run a second time over the live app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        LogUtil.e("MainActivity > onCreate-----1");

        setContentView(R.layout.activity_main);

        dbManager = new DBManager(getApplicationContext());
        listTitleShowStatusSet = new ListTitleShowStatusSet(
                getApplicationContext());
        remindWayStatusSet = new RemindWayStatusSet(
                getApplicationContext());
        brightSet = new ScreenBrightSet(getApplicationContext());
        timer = new Timer();

        JGTTomcatAddress = Utils.selectJGTTomcatIpAddr();
        // A value of -1 means no institution has been chosen yet; the "jgtlist" branch then opens
        // SelectJGTActivity instead of continuing.
        Global.gJGTSelectId = SharedPrefsUtil.getValue(Global.SELECTJGTID, -1);//首次启动为-1：选择机构

        int currentVersion = Utils.getVersionCode();
        int prevVersion = SharedPrefsUtil.getValue(Global.VERSIONCODE_KEY, 0);
        // On an upgrade (a stored version exists and is lower than the current one), clearing the
        // stored contract update time makes the next "time" response send an empty reqDate, which
        // requests the full contract set. A fresh install (stored 0) skips this step.
        if (prevVersion != 0 && currentVersion > prevVersion) {
            String result = dbManager.getSetValue(Global.CONTRACT_UPDATE_TIME);
            if (!result.equals("")) {
                dbManager.updateTSet(Global.CONTRACT_UPDATE_TIME, "");
            }
        }

        // Both lists are emptied so that onResume sees an empty institution list and starts the
        // chain from its first request.
        Global.gOptionCommodityList.clear();
        Global.gJGTList.clear();

        // The service is started by its action name with the package set explicitly, because newer
        // Android versions reject implicit service intents.
        Intent intent = new Intent().setAction("MarketData.NH.Service");
        intent.setPackage(this.getPackageName());
        startService(intent);

        Global.gRestartOnce = true;
        Global.gIsCrashException = false;
        Global.gIsInBackGround = false;
        Global.gIsNeedReloadOldClose = true;
        Global.hasEnterApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("MainActivity > onResume");
        // The chain starts only while the institution list is empty, so resuming after it is
        // filled, for example back from the selection screen, does not request it again.
        if (Utils.isNetworkAvailable(this)) {

            if(Global.gJGTList.isEmpty())
            {
                reqJGTListHttpPost();
            }

        } else {
            // Code 0 is the no-network dialog; after the user visits settings and returns,
            // onResume runs again and checks the network once more.
            showDialog(
                    StringUtils.getString(R.string.abnormal_network),
                    StringUtils.getString(R.string.invalid_network_hint1),
                    StringUtils.getString(R.string.setting),
                    StringUtils.getString(R.string.exit), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view that reaches here is a dialog button that showDialog tagged with its code. In
        // each block below, the cancel button dismisses the dialog and finishes the activity, and
        // the confirm button retries the step that failed.
        Tag type = (Tag) v.getTag();
        if (type.mType == Tag.DIALOG_BUTTON_TYPE_A) {//设置网络
            if (v.getId() == R.id.dialog_btn_cancel) {
                dialogDismmiss();
                finish();
            } else if (v.getId() == R.id.dialog_btn_confirm) {
                Intent intent;
                // Above API level 10 the generic settings action is used; older devices get an
                // intent aimed directly at the settings app's class.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                } else {
                    intent = new Intent();
                    intent.setClassName("com.android.settings", "com.android.settings");
                }
                startActivity(intent);
                dialogDismmiss();
            }
        }
        if (type.mType == Tag.DIALOG_BUTTON_TYPE_B) {//更新时间表
            if (v.getId() == R.id.dialog_btn_cancel) {
                dialogDismmiss();
                finish();
            } else if (v.getId() == R.id.dialog_btn_confirm) {
                dialogDismmiss();
                reqTimeHttpPost();
            }
        }
        if (type.mType == Tag.DIALOG_BUTTON_TYPE_C) {//更新合约
            if (v.getId() == R.id.dialog_btn_cancel) {
                // Clearing the update time before exiting makes the next launch download contracts
                // again rather than trust a partial update.
                dbManager.updateTSet(Global.CONTRACT_UPDATE_TIME, "");
                dialogDismmiss();
                finish();
            } else if (v.getId() == R.id.dialog_btn_confirm) {
                dialogDismmiss();
                reqContractHttpPost();
            }
        }
        if (type.mType == Tag.DIALOG_BUTTON_TYPE_D) {//行情服务器超时
            if (v.getId() == R.id.dialog_btn_cancel) {
                dialogDismmiss();
                finish();
            } else if (v.getId() == R.id.dialog_btn_confirm) {
                dialogDismmiss();
                // The market feed is stopped, its endtime is reset to 0 and the feed is started
                // again, and TimeOut then re-arms the 10-second watchdog for the new connection
                // attempt.
                MarketDataFeedFactory.getInstances().stop();
                MarketDataFeedFactory.getInstances().endtime = 0;
                MarketDataFeedFactory.getInstances().start();
                TimeOut();
            }
        }
        if (type.mType == Tag.DIALOG_BUTTON_TYPE_E) {//更新主力合约
            if (v.getId() == R.id.dialog_btn_cancel) {
                dialogDismmiss();
                finish();
            } else if (v.getId() == R.id.dialog_btn_confirm) {
                dialogDismmiss();
                reqMainContractHttpPost();
            }
        }
        if (type.mType == Tag.DIALOG_BUTTON_TYPE_JGT) {
            if (v.getId() == R.id.dialog_btn_cancel) {
                dialogDismmiss();
                finish();
            } else if (v.getId() == R.id.dialog_btn_confirm) {
                dialogDismmiss();
                reqJGTListHttpPost();
            }
        }
    }

    /**
     * Name key in Global.gNameCommodityNoListMap, chosen in the "option_commodity" branch and read
     * back in the "option_contract" branch.
     */
    private String krxoptionname = "";

    @Override
    public void updateFruit(String cmdType, boolean fruit) {
        // The time table arrives first after an institution is chosen. Its result decides whether
        // contracts are downloaded or the chain skips straight to LoadClosePrice.
        if (cmdType.equals("time")) {//更新时间表返回

            if (fruit) {
                String result = dbManager
                        .getSetValue(Global.CONTRACT_UPDATE_TIME);
                params = new RequestParams();
                // With no stored date, an empty reqDate asks for every contract. With a stored
                // date that differs from Global.SYSTEM_TIME, the stored date is sent so only later
                // changes return. When the dates are equal, no download happens. The new date is
                // written right after the asynchronous post, before any response arrives; the
                // failure branches reset it to "".
                if ("".equals(result)) {//本地没有更新时间
                    params.put("reqDate", "");
                    reqContractHttpPost();
                    dbManager.updateTSet(Global.CONTRACT_UPDATE_TIME,
                            Global.SYSTEM_TIME);
                } else if (!Global.SYSTEM_TIME.equals(result)) {//上次更新时间不是在今天
                    params.put("reqDate", result);
                    reqContractHttpPost();
                    dbManager.updateTSet(Global.CONTRACT_UPDATE_TIME,
                            Global.SYSTEM_TIME);
                } else {
                    LoadClosePrice();
                }
            } else {//更新时间表返回失败
                showDialog(
                        StringUtils.getString(R.string.obtain_data_error),
                        StringUtils.getString(R.string.update_time_failed_hint),
                        StringUtils.getString(R.string.retry),
                        StringUtils.getString(R.string.exit), 1);
            }
        } else if (cmdType.equals("contract")) {//更新合约返回
            // When contracts succeed, the main contracts are requested; the failure branches below
            // use the same reset-and-retry-dialog pattern with their own codes.
            if (fruit) {
                reqMainContractHttpPost();//更新合约返回成功更新主力合约
            } else {//更新合约返回失败
                dbManager.updateTSet(Global.CONTRACT_UPDATE_TIME, "");
                showDialog(
                        StringUtils
                                .getString(R.string.update_data_error),
                        StringUtils
                                .getString(R.string.update_contract_failed_hint),
                        StringUtils.getString(R.string.retry),
                        StringUtils.getString(R.string.exit), 2);
            }
        } else if(cmdType.equals("main_contract")){//更新主力合约返回
            if(fruit){
                reqOptionCommodityPost();//更新合约返回成功更新期权品种
            }
            else {
                dbManager.updateTSet(Global.CONTRACT_UPDATE_TIME, "");
                showDialog(
                        StringUtils
                                .getString(R.string.update_data_error),
                        StringUtils
                                .getString(R.string.update_main_contract_failed_hint),
                        StringUtils.getString(R.string.retry),
                        StringUtils.getString(R.string.exit), 4);
            }
        }else if (cmdType.equals("option_commodity")) {//更新期权品种返回
            // Here a failure does not stop the chain. The update time is cleared only when the
            // response failed or left no option commodities, so the next launch asks again.
            if (!fruit || Global.gOptionCommodityList.isEmpty()) {
                dbManager.updateTSet(Global.CONTRACT_UPDATE_TIME, "");
            }
            SharedPrefsUtil.putValue("lastUpdateTime", "");
            // For each downloaded option commodity with an empty registration date, the date is
            // set to the largest FLastRegDate among option commodities whose name starts with its
            // name. compareTo orders the strings lexicographically, so for equal-length digit
            // strings "0300" beats "0120". The entry is then stored again.
            if (OptionCommodityUtil.showOptionCommodity()) {
                if (Global.gOptionCommodityList != null && !Global.gOptionCommodityList.isEmpty()) {
                    List<OptionCommodityInfo> optionDownLoadList = OptionCommodityUtil.getDownloadedOptionCommodityList();
                    OptionCommodityInfo showoptioncommodityinfo = OptionCommodityUtil.getShowOptionCommodityInfo();
                    if (optionDownLoadList != null && !optionDownLoadList.isEmpty()) {
                        for (int i = 0; i < optionDownLoadList.size(); i++) {
                            OptionCommodityInfo downloadoptioncommodityinfo = optionDownLoadList.get(i);
                            String downloadoptioncommodityinfoname = downloadoptioncommodityinfo.getmOptionCommodityName();
                            if (downloadoptioncommodityinfo.getmOptionCommodityRegDate().equals("")) {
                                for (int j = 0; j < Global.gOptionCommodityList.size(); j++) {
                                    ExcComOptionCommodity excComOptionCommodity = Global.gOptionCommodityList.get(j);
                                    String optioncommodityname = excComOptionCommodity.getFCommodityName();
                                    if (optioncommodityname.startsWith(downloadoptioncommodityinfoname)) {
                                        String lastregdate = excComOptionCommodity.getFLastRegDate();
                                        String downloadlastregdate = downloadoptioncommodityinfo.getmOptionCommodityRegDate();
                                        if (lastregdate.compareTo(downloadlastregdate) > 0)
                                            downloadoptioncommodityinfo.setmOptionCommodityRegDate(lastregdate);
                                    }
                                }
                                OptionCommodityUtil.addOptionCommodityInfoToDownloaded(downloadoptioncommodityinfo);
                            }
                            if (showoptioncommodityinfo != null) {
                                // The shown option commodity takes the date of the downloaded
                                // entry with the same name. It is saved on every pass while its
                                // own date is still empty, and once it has a date, later passes
                                // leave it alone.
                                if (showoptioncommodityinfo.getmOptionCommodityRegDate().equals("")) {
                                    String showoptioncommodityinfoname = showoptioncommodityinfo.getmOptionCommodityName();
                                    if (showoptioncommodityinfoname.equals(downloadoptioncommodityinfoname)) {
                                        showoptioncommodityinfo.setmOptionCommodityRegDate(downloadoptioncommodityinfo.getmOptionCommodityRegDate());
                                    }
                                    OptionCommodityUtil.saveShowOptionCommodityInfo(showoptioncommodityinfo);
                                }
                            }
                        }
                    }
                }
                LoadClosePrice();
            } else {
                // loadOptionCommodity rebuilds the name-to-codes map, then the first name whose
                // codes include "201" or "301" is kept. HashMap iteration order is unspecified, so
                // when several names match, which one is chosen is not fixed. When the option list
                // is empty, loadOptionCommodity has already finished the activity and the map
                // stays empty, so LoadClosePrice is skipped.
                loadOptionCommodity();//更新期权合约列表
                if (Global.gNameCommodityNoListMap != null
                        && !Global.gNameCommodityNoListMap.isEmpty()) {
                    Set<String> keySet = Global.gNameCommodityNoListMap.keySet();
                    Iterator<String> iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        List<String> FCommodityNos = Global.gNameCommodityNoListMap.get(name);
                        if (FCommodityNos.contains("201") || FCommodityNos.contains("301")) {
                            krxoptionname = name;
                            break;
                        }
                    }
                    LoadClosePrice();
                }
            }
        } else if (cmdType.equals("option_contract")) {//更新期权合约返回
            // Reads the contract months for the remembered name's commodity codes and records them
            // as downloaded, but only when at least one month comes back; the chain then continues
            // either way.
            if (fruit) {
                List<String> FCommodityNos = Global.gNameCommodityNoListMap.get(krxoptionname);
                List<String> monthList = dbManager.getOptionCommodityContractMonths(FCommodityNos, "0");
                String lastRegDate = OptionCommodityUtil.getOptionCommodityLastRegDate(Global.gOptionCommodityList, krxoptionname);
                if (monthList != null && !monthList.isEmpty())
                    OptionCommodityUtil.addOptionCommodityInfoToDownloaded(krxoptionname, monthList, lastRegDate);
                LoadClosePrice();
            } else {
                dbManager.updateTSet(Global.CONTRACT_UPDATE_TIME, "");
                // Uses the same dialog code as the contract failure, so confirming retries the
                // contract request.
                showDialog(
                        StringUtils
                                .getString(R.string.update_data_error),
                        StringUtils
                                .getString(R.string.update_contract_failed_hint),
                        StringUtils.getString(R.string.retry),
                        StringUtils.getString(R.string.exit), 2);
            }
        }else if(cmdType.equals("jgtlist")){
            if (fruit) {
                // A previously saved institution id goes straight to the time table when the id
                // still exists in the list; otherwise code 20 offers a retry of the list request.
                if(Global.gJGTSelectId != -1)
                {
                    Global.gSelectJGT = getSelectJGT(Global.gJGTSelectId);
                    if(Global.gSelectJGT != null)
                    {
                        reqTimeHttpPost();
                    }else
                    {
                        showDialog( "数据获取异常",
                                "获取机构数据失败，是否重试?",
                                "重试",
                                "退出", 20);
                    }

                }else {
                    if(!Global.gJGTList.isEmpty()) {
                        Intent intent = new Intent(this, SelectJGTActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    else
                    {
                        showDialog( "数据获取异常",
                                "获取机构数据失败，是否重试?",
                                "重试",
                                "退出", 20);

                    }

                }
            }else {
                // When the network request fails, the list cached in the database is used, with
                // the same saved-id and selection logic as the success path. If the cache is also
                // empty, the list is left non-null and empty before the retry dialog is shown.
                Global.gJGTList = dbManager.getJGTList();
                if (Global.gJGTList != null && !Global.gJGTList.isEmpty()) {
                    if(Global.gJGTSelectId != -1) {
                        Global.gSelectJGT = getSelectJGT(Global.gJGTSelectId);
                        if (Global.gSelectJGT != null) {
                            reqTimeHttpPost();
                        }
                        else {
                            showDialog( "数据获取异常",
                                    "获取机构数据失败，是否重试?",
                                    "重试",
                                    "退出", 20);
                        }
                    } else {
                        Intent intent = new Intent(this, SelectJGTActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }
                else {
                    if(Global.gJGTList == null) {
                        Global.gJGTList = new ArrayList<JGTIpPort>();
                    }else
                    {
                        Global.gJGTList.clear();
                    }
                    showDialog( "数据获取异常",
                            "获取机构数据失败，是否重试?",
                            "重试",
                            "退出", 20);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. The selected institution is looked up from
        // Global.gJGTSelectId as it stands now, and the chain continues with the time table only
        // when the lookup finds an entry.
        if(requestCode == REQUEST_CODE)
        {
            Global.gSelectJGT = getSelectJGT(Global.gJGTSelectId);
            if (Global.gSelectJGT != null) {
                reqTimeHttpPost();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载旧的收盘价
     */
    public void LoadClosePrice() {

        // Each cache is replaced only when the database returns entries, so an empty or null
        // result keeps whatever the cache held before.
        HashMap<String, String> map = dbManager.getAllContract_Oldclose();
        if (map != null && !map.isEmpty()) {
            Global.oldCloseMap.clear();
            Global.oldCloseMap.putAll(map);
        }
        HashMap<String, String> codemap = dbManager.getSeries2MainMap();
        if (codemap != null && !codemap.isEmpty()) {
            Global.gSeries2MainCodeMap.clear();
            Global.gSeries2MainCodeMap.putAll(codemap);
        }

        Global.gStartupTime = Calendar.getInstance();
        Global.gStartupTime.setTimeInMillis(System.currentTimeMillis());

        // A feed already held is stopped, while the first call takes the factory instance; init
        // starts it again just before the activity finishes.
        if (dataFeed != null) {
            dataFeed.stop();
        } else {
            dataFeed = MarketDataFeedFactory.getInstances();
        }
        init();
    }

    /**
     * 期权初始化代码
     */
    private void loadOptionCommodity() {
        LogUtil.e("loadOptionCommodity start");

        // Both derived structures are rebuilt from scratch on every call, so repeated calls do not
        // accumulate entries.
        Global.gNameCommodityNoListMap.clear();
        Global.exchangeOptionChildList.clear();

        if (Global.gOptionCommodityList.isEmpty()) {
            Global.gOptionCommodityList = dbManager.getOptionCommodity();
        }

        //按FExchangeNo排序
        if (Global.gOptionCommodityList != null
                && !Global.gOptionCommodityList.isEmpty()) {
            LogUtil.e("Global.gOptionCommodityList size = "
                    + Global.gOptionCommodityList.size());
            // Sorting by exchange number keeps each exchange's commodities together, so the rows
            // added below follow their exchange's title row.
            Collections.sort(Global.gOptionCommodityList,
                    new Comparator<ExcComOptionCommodity>() {

                        @Override
                        public int compare(ExcComOptionCommodity lhs,
                                           ExcComOptionCommodity rhs) {
                            return lhs.getFExchangeNo().compareTo(
                                    rhs.getFExchangeNo());
                        }
                    });
            HashMap<String, List<ExcComOptionCommodity>> exchangecommoditymap = new HashMap<String, List<ExcComOptionCommodity>>();
            ArrayList<ExchangeInfo> exchangeInfoArrayList = new ArrayList<>();
            for (int i = 0; i < Global.gOptionCommodityList.size(); i++) {
                ExcComOptionCommodity excComOptionCommodity = Global.gOptionCommodityList
                        .get(i);
                String name = excComOptionCommodity.getFCommodityName();
                String code = excComOptionCommodity.getFCommodityNo();
                // The grouping key is the name before the first 看, then before the first （欧. For
                // example, "ABC" followed by 看 and more text gives "ABC", and several options of
                // one product share one list of commodity codes without duplicates.
                String[] nameSplit = name.split("看")[0].split("（欧");
                List<String> codeList = Global.gNameCommodityNoListMap.get(nameSplit[0]);
                if (codeList == null) {
                    codeList = new ArrayList<String>();
                    codeList.add(code);
                } else {
                    if (!codeList.contains(code))
                        codeList.add(code);
                }
                Global.gNameCommodityNoListMap.put(nameSplit[0], codeList);
                List<ExcComOptionCommodity> mapList = exchangecommoditymap.get(excComOptionCommodity.getFExchangeNo());
                ExchangeInfo exchangeInfo = new ExchangeInfo();
                // The first commodity seen for an exchange adds a title row whose name is the
                // exchange number and whose exchange number is the marker "title".
                if (mapList == null) {
                    mapList = new ArrayList<ExcComOptionCommodity>();
                    ExchangeInfo info = new ExchangeInfo();
                    info.setExchangeName(excComOptionCommodity.getFExchangeNo());
                    info.setExchangeNo("title");
                    exchangeInfoArrayList.add(info);
                }
                mapList.add(excComOptionCommodity);
                exchangecommoditymap.put(excComOptionCommodity.getFExchangeNo(), mapList);

                // The check compares the part before an ASCII "(" in every row, title rows
                // included, with the key. Only the first commodity of each key adds a row, named
                // key(FFutureNo) and carrying that commodity's number.
                boolean has = false;
                for (int f = 0; f < exchangeInfoArrayList.size(); f++) {
                    if (!has) {
                        String infoName = exchangeInfoArrayList.get(f).getExchangeName();
                        if (infoName.split("\\(")[0].equals(nameSplit[0])) {
                            has = true;
                            break;
                        }
                    }
                }
                if (!has) {
                    exchangeInfo.setExchangeName(nameSplit[0] + "(" + excComOptionCommodity.getFFutureNo() + ")");
                    exchangeInfo.setExchangeNo(excComOptionCommodity.getFCommodityNo());
                    exchangeInfoArrayList.add(exchangeInfo);
                }
            }
            // Stored under "selectoption", the same exchange number that init gives the option row
            // in Global.exchangeList.
            Global.exchangeOptionChildList.put("selectoption", exchangeInfoArrayList);

        } else {
            // With no option commodities at all, the update time is cleared and the activity
            // closes without starting the market screen.
            dbManager.updateTSet(Global.CONTRACT_UPDATE_TIME, "");
            finish();
        }
    }

    /**
     * The back key is ignored during startup, so it cannot interrupt the request chain.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any pending timeout task, so its dialog cannot appear after
        // the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 请求所有的合约信息
     */
    private void reqContractHttpPost() {
        // The base URL is built from the selected institution's contract ip and port. When no
        // institution is selected the address stays empty and nothing is posted, so no callback
        // arrives. The same pattern is used by the other request methods below.
        String tomcataddress = "";
        HttpRespParser respParser = new HttpRespParser("contract",
                getApplicationContext());
        respParser.setFruitListener(this);
        if(Global.gSelectJGT != null)
        {
            LogUtil.e("reqContractHttpPost getContract_ip = " + Global.gSelectJGT.getContract_ip() + " getContract_port = " + Global.gSelectJGT.getContract_port());
            tomcataddress = "http://" + Global.gSelectJGT.getContract_ip() + ":" + Global.gSelectJGT.getContract_port() + "/ZDMobileDataService/";
        }
        if(!Utils.isEmpty(tomcataddress)) {
            HttpUtil.post(tomcataddress + "getSeriesContract.action", params, respParser);
        }
    }

    /**
     * 请求主力合约信息
     */
    private void reqMainContractHttpPost() {
        String tomcataddress = "";
        HttpRespParser respParser = new HttpRespParser("main_contract",
                getApplicationContext());
        respParser.setFruitListener(this);
        if(Global.gSelectJGT != null)
        {
            LogUtil.e("reqMainContractHttpPost getContract_ip = " + Global.gSelectJGT.getContract_ip() + " getContract_port = " + Global.gSelectJGT.getContract_port());
            tomcataddress = "http://" + Global.gSelectJGT.getContract_ip() + ":" + Global.gSelectJGT.getContract_port() + "/ZDMobileDataService/";
        }
        if(!Utils.isEmpty(tomcataddress)) {
            HttpUtil.post(tomcataddress + "getMainContract.action", respParser);
        }
    }

    /**
     * 请求时间表
     */
    private void reqTimeHttpPost() {
        String tomcataddress = "";
        HttpRespParser respParser = new HttpRespParser("time",
                getApplicationContext());
        respParser.setFruitListener(this);
        if(Global.gSelectJGT != null)
        {
            LogUtil.e("reqTimeHttpPost getContract_ip = " + Global.gSelectJGT.getContract_ip() + " getContract_port = " + Global.gSelectJGT.getContract_port());
            tomcataddress = "http://" + Global.gSelectJGT.getContract_ip() + ":" + Global.gSelectJGT.getContract_port() + "/ZDMobileDataService/";
        }
        if(!Utils.isEmpty(tomcataddress)) {
            HttpUtil.post(tomcataddress + "getDate.action", respParser);
        }
    }

    /**
     * 请求期权品种
     */
    private void reqOptionCommodityPost() {
        String tomcataddress = "";
        HttpRespParser respParser = new HttpRespParser("option_commodity",
                getApplicationContext());
        respParser.setFruitListener(this);
        if(Global.gSelectJGT != null)
        {
            LogUtil.e("reqOptionCommodityPost getContract_ip = " + Global.gSelectJGT.getContract_ip() + " getContract_port = " + Global.gSelectJGT.getContract_port());
            tomcataddress = "http://" + Global.gSelectJGT.getContract_ip() + ":" + Global.gSelectJGT.getContract_port() + "/ZDMobileDataService/";
        }
        if(!Utils.isEmpty(tomcataddress)) {
            HttpUtil.post(tomcataddress + "getOptionCommodity.action", respParser);
        }
    }

    /**
     * 请求期权合约
     */
    private void reqKRXOptionContractPost() {
        String tomcataddress = "";
        HttpRespParser respParser = new HttpRespParser("option_contract",
                getApplicationContext());
        respParser.setFruitListener(this);
        if(Global.gSelectJGT != null)
        {
            LogUtil.e("reqKRXOptionContractPost getContract_ip = " + Global.gSelectJGT.getContract_ip() + " getContract_port = " + Global.gSelectJGT.getContract_port());
            tomcataddress = "http://" + Global.gSelectJGT.getContract_ip() + ":" + Global.gSelectJGT.getContract_port() + "/ZDMobileDataService/";
        }
        if(!Utils.isEmpty(tomcataddress)) {
            // The codes "301" and "201" are passed in the query string, the same codes the
            // "option_commodity" branch searches for.
            HttpUtil.post(tomcataddress + "getOptionContract.action?reqDate=301@201", respParser);
        }
    }

    /**
     * 弹出提示窗
     */
    public void showDialog(String title, String Content, String btCon,
                           String btCan, int tag) {
        // The dialog cannot be cancelled, so only its two buttons close it. Both buttons carry the
        // same Tag code and this activity as their listener, and onClick tells them apart by view
        // id.
        CustomDialog customDialog = new CustomDialog(this);
        alertDialog = customDialog.createButtonDialog(title, Content, btCon,
                btCan, Gravity.CENTER, false);
        alertDialog.setCancelable(false);
        customDialog.getConfirmBtn().setOnClickListener(this);
        customDialog.getConfirmBtn().setTag(new Tag(tag));
        customDialog.getCancelBtn().setOnClickListener(this);
        customDialog.getCancelBtn().setTag(new Tag(tag));
        alertDialog.show();
    }

    public void dialogDismmiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * 所有数据处理完毕，初始化所有信息
     */
    public void init() {
        // The order matters: stored statuses and database checks against Global.SYSTEM_TIME run
        // first, then the saved settings, then the exchange list, and last the feeds and the next
        // screen.
        getAllStatus();
        dbManager.checkRemind(Global.SYSTEM_TIME);
        dbManager.checkMyContract(Global.SYSTEM_TIME);
        dbManager.checkContract(Global.SYSTEM_TIME);
        dbManager.checkOptionContract(Global.SYSTEM_TIME);
        getKlineCycle();
        getKlineIndicator();
        getCommonTraderNum();
        getNeedOrderComfirm();
        Global.userAccount = dbManager.getSetValue(Global.userSaveKey);
        Global.gPointPriceListViewHeight = SharedPrefsUtil.getValue(
                "point_price_list_view_height_tag", 0);
        Global.gPointPriceBuyValue = SharedPrefsUtil.getValue(
                "point_price_buy_value", 1);
        Global.gPointPriceSellValue = SharedPrefsUtil.getValue(
                "point_price_sell_value", 1);
        Global.gThemeSelectValue = SharedPrefsUtil.getValue("theme_select_value", 0);
        Global.isShowMingXi = SharedPrefsUtil.getValue("isshow_mingxi", true);
        //预警行
        Global.exchangeList.clear();
        // The fixed rows are added in order: reminders, chosen contracts, the option row (only
        // when option commodities exist), main contracts, exchanges from the database, and finally
        // the spread row.
        ExchangeInfo remindInfo = new ExchangeInfo();
        remindInfo.setExchangeNo("myremindno");
        remindInfo.setExchangeName("预警合约列表");
        Global.exchangeList.add(remindInfo);
        //选择行
        ExchangeInfo selectionInfo = new ExchangeInfo();
        selectionInfo.setExchangeNo("mychoseno");
        selectionInfo.setExchangeName("自选合约列表");
        Global.exchangeList.add(selectionInfo);
        //期权行（有期权品种时）
        if (Global.gOptionCommodityList != null && !Global.gOptionCommodityList.isEmpty()) {
            ExchangeInfo optionInfo = new ExchangeInfo();
            optionInfo.setExchangeNo("selectoption");
            optionInfo.setExchangeName("选择期权");
            Global.exchangeList.add(optionInfo);
        }
        //主力合约行
        ExchangeInfo mainInfo = new ExchangeInfo();
        mainInfo.setExchangeNo("maincontract");
        mainInfo.setExchangeName("主力合约列表");
        Global.exchangeList.add(mainInfo);
        //其他品种
        Global.exchangeList.addAll(dbManager.getExchangeInfo());
        //跨期合约行
        ExchangeInfo startegyInfo = new ExchangeInfo();
        startegyInfo.setExchangeNo("startegy");
        startegyInfo.setExchangeName("跨期合约");
        Global.exchangeList.add(startegyInfo);
        //读取当前屏幕宽度
        int width = Utils.getScreenWidth(getApplicationContext());
        int height = Utils.getScreenHeight(getApplicationContext());
        // The item count uses the longer screen side. For example, 1080x1920 gives 1920 / 40 + 1 =
        // 49.
        if (width > height) {
            Global.MARKETLISTSHOWITEMSIZE = width / 40 + 1;
        } else {
            Global.MARKETLISTSHOWITEMSIZE = height / 40 + 1;
        }
        ArrayList<String> list = dbManager.getContractNos("mychoseno");
        if (list != null) {
            Global.mychoseContractNoList.addAll(list);
        }
        ChartsDataFeedFactory.getInstances().stop();
        ChartsDataFeedFactory.getInstances().start();
        Intent intent = new Intent();
        int currentVersion = Utils.getVersionCode();
        // prevVersion must be read before the version code is written below. Every upgrade check
        // and the guide-or-market choice use this local copy.
        int prevVersion = SharedPrefsUtil.getValue(Global.VERSIONCODE_KEY, 0);
        if (prevVersion != 0 && Utils.isEmpty(Global.gHasShowGreenHand))
        {
            Global.gHasShowGreenHand = "1234567";
            SharedPrefsUtil.putValue(Global.HAS_SHOW_GREENHAND_KEY, Global.gHasShowGreenHand);
        }
        // These one-time data migrations run only on upgrades that cross the versions named in
        // their conditions. For example, 28 to 30 runs settleMyChose, and 29 to 30 runs only the
        // deletion.
        if (prevVersion != 0 && prevVersion <= 28 && currentVersion > 28) {
            dbManager.settleMyChose();
        }
        if (prevVersion != 0 && prevVersion == 29 && currentVersion > 29) { //除去合约号合约
            dbManager.deleteMyContractNoContractWhenUpgrade();
        }
        if (currentVersion > prevVersion) {
            // 版本号更新
            SharedPrefsUtil.putValue(Global.VERSIONCODE_KEY, currentVersion);
            // 读取系统语言
            if (AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getApplicationContext())) {
                SharedPrefsUtil.putValue("colorSwitchType", true);
            } else {
                SharedPrefsUtil.putValue("colorSwitchType", false);
            }
        }
        if (SharedPrefsUtil.getValue("colorSwitchType", true)) {
            Global.gMarketPriceRise = 0xFFEA3D5B;
            Global.gMarketPriceFall = 0xFF00AC82;
        } else {
            Global.gMarketPriceRise = 0xFF00AC82;
            Global.gMarketPriceFall = 0xFFEA3D5B;
        }

        // A fresh install or an upgrade (currentVersion > prevVersion) opens GuideActivity;
        // otherwise MarketActivity opens.
        if (currentVersion > prevVersion) {
            //首次安装或升级
            SharedPrefsUtil.putValue(Global.VERSIONCODE_KEY, currentVersion);
            intent.setClass(this, GuideActivity.class);
        } else {
            //开启行情界面
            intent.setClass(this, MarketActivity.class);
        }
        startActivity(intent);
        Utils.updateExternalStorageState();
        //删除旧的交易日志文件
        deleteOldTraderLog();
        // The market feed is started only after the next screen has been launched and old logs
        // cleaned; the activity then closes.
        dataFeed.start();
        finish();
    }

    /**
     * 获取全局状态
     */
    public void getAllStatus() {
        listTitleShowStatusSet.getAllStatus();
        remindWayStatusSet.getAllRemindWay();
        brightSet.getScreenBrightStatus();
    }

    /**
     * 获取上次设置K线周期
     */
    public void getKlineCycle() {
        // An empty stored value keeps the current global default, and the getters below follow the
        // same rule.
        String status = dbManager.getSetValue("kline_cycle");
        if (!status.equals("")) {
            Global.gKlineCycle = status;
        }
    }

    /**
     * 获取上次K线指标
     */
    public void getKlineIndicator() {
        String status = dbManager.getSetValue("kline_indicator");
        if (!status.equals("")) {
            // The stored value must be an integer string, or parseInt throws
            // NumberFormatException.
            Global.gKlineIndicator = Integer.parseInt(status);
        }
    }

    /**
     * 获取上次默认交易账号
     */
    public void getCommonTraderNum() {
        String status = dbManager.getSetValue("common_tradernum");
        if (!status.equals("")) {
            Global.gCommonTraderNum = status;
        }
    }

    /**
     * 获取上次是否需要确定下单
     */
    public void getNeedOrderComfirm() {
        String status = dbManager.getSetValue("order_comfirm");
        if (!status.equals("")) {
            // "1" gives true and any other non-empty value gives false.
            Global.gNeedOrderComfirm = status.equals("1") ? true : false;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any Integer from the observed feed counts as a connection event and clears isTimeout,
        // which stops the watchdog from showing its dialog. Codes 1 and 2 show a toast, and other
        // values do nothing more.
        if (data instanceof Integer) {
            isTimeout = false;
            Integer pos = (Integer) data;
            switch (pos) {
                case 0:
                    break;
                case 1:
                    ToastUtil.showShort(StringUtils
                            .getString(R.string.market_hint2));
                    break;
                case 2:
                    ToastUtil.showShort(StringUtils
                            .getString(R.string.market_hint3));
                    break;
            }
        }
    }

    /**
     * 行情服务器超时
     */
    public void TimeOut() {
        // Cancelling the previous task keeps at most one watchdog pending.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // The flag is read on the timer thread, and the dialog is posted to the UI thread
                // because views may only be shown from there. Code 3 is the dialog whose confirm
                // button restarts the feed.
                if (MainActivity.this.isTimeout) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(
                                    "服务器连接",
                                    "行情服务器连接创建超时，是否重试?",
                                    "重试",
                                    StringUtils.getString(R.string.exit),
                                    3);
                        }
                    });
                }
            }
        };
        timer.schedule(task, 10 * 1000);
    }

    /**
     * 删除旧的交易日志文件，按文件名排序后只保留前7个
     */
    private void deleteOldTraderLog() {

        try {
            if (Global.TARDERLOGFILEPATH != null) {
                File root = new File(Global.TARDERLOGFILEPATH);
                File[] files = root.listFiles();
                // Logs are removed only when there are at least 7 files. After sorting by
                // SortByFileName, the files at index 7 and beyond are deleted; for example, with
                // 10 files, indices 7 to 9 go. Arrays.asList wraps the array, so sorting the list
                // reorders the array too.
                if (files != null && files.length >= 7) {
                    List<File> fileList = Arrays.asList(files);
                    // Sets the system property that asks Java's sort to use its legacy merge sort
                    // before this sort runs.
                    java.lang.System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    Collections.sort(fileList, new SortByFileName());
                    for (int i = 7; i < fileList.size(); i++) {
                        fileList.get(i).delete();
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while listing or deleting files is only printed, so cleaning the logs
            // cannot stop startup.
            e.printStackTrace();
        }

    }

    /**
     * 请求所有的机构信息
     */
    private void reqJGTListHttpPost() {
        HttpRespParser respParser = new HttpRespParser("jgtlist",
                getApplicationContext());
        respParser.setFruitListener(this);
        HttpUtil.post(JGTTomcatAddress + "getJGTList.action", respParser);
    }

    private JGTIpPort getSelectJGT(int id)
    {
        // A linear scan over Global.gJGTList with no early exit, so if ids repeat the last match
        // wins. It returns null when no entry has the id.
        JGTIpPort retobj = null;
        for(JGTIpPort jgttemp:Global.gJGTList)
        {
            if(id == jgttemp.getId())
            {
                retobj = jgttemp;
            }
        }
        return retobj;
    }
}
