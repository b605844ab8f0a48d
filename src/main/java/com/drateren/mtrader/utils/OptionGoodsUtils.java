/*
 * Scans position, order and fill records whose contract name is empty, picks out the codes that
 * look like options and offers to download the contract data for them. checkAll clears the shared
 * static name list, checkList fills it with distinct option names resolved through
 * Global.gNameCommodityNoListMap, and promptToDownload shows a dialog whose confirm button posts
 * the URL from buildUrl. On success the months of each name are registered as downloaded, old
 * close prices are merged into Global.oldCloseMap, old-close quotes are requested and the listener
 * fires. The static list is read when the URL is built and again when the response arrives, so the
 * lists must be checked before the prompt.
 */
package com.drateren.mtrader.utils;

import android.content.Context;
import android.view.View;

import com.nh.mtrader.start.R;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.customwidget.MyProgressDialog;
import com.drateren.mtrader.http.HttpRespParser;
import com.drateren.mtrader.http.HttpUtil;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/****
 * 期权管理类
 */
public class OptionGoodsUtils {

    /**期权没有下载的集合*/
    private static List<String> optionNotDownloadedList = new ArrayList<>();

    /**
     * Private, so the class is used only through its static methods.
     */
    private OptionGoodsUtils() {}

    /***
     * @param chicangList   持仓集合
     * @param guadanList    挂单集合
     * @param weituoList    委托集合
     * @param chengjiaoList 成交集合
     */
    public static void checkAll(List<OrderStatusInfo> chicangList, List<OrderResponseInfo> guadanList,
                                List<OrderResponseInfo> weituoList, List<FilledResponseInfo> chengjiaoList,
                                Context context, DBManager dbManager, OptionDownloadedListener optionDownloadedListener) {
        // Cleared first so that names from an earlier call do not reach this prompt or its request
        // URL.
        optionNotDownloadedList.clear();
        // The order of these calls only sets the order of names in the list, and so the order of
        // commodity numbers in the URL.
        checkList(chicangList);
        checkList(guadanList);
        checkList(weituoList);
        checkList(chengjiaoList);
        // Runs only after all four lists have been checked, because it reads the shared list they
        // filled.
        promptToDownload(context, dbManager, optionDownloadedListener);
    }

    /***
     * 只检查是否期权
     * @param list  集合
     */
    public static void checkList(List list) {
        // A null list is skipped. Elements of any other type leave optionCode null and are
        // ignored. For positions the code comes from contractNo, for orders and fills from code.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String optionCode = null;
                Object obj = list.get(i);
                if (obj instanceof OrderStatusInfo) {
                    // Only records whose contractName is empty are examined; records that already
                    // carry a name never add anything.
                    if (Utils.isEmpty(((OrderStatusInfo) obj).contractName)) {
                        optionCode = ((OrderStatusInfo) obj).contractNo;
                    }
                } else if (obj instanceof OrderResponseInfo) {
                    if (Utils.isEmpty(((OrderResponseInfo) obj).contractName)) {
                        optionCode = ((OrderResponseInfo) obj).code;
                    }
                } else if (obj instanceof FilledResponseInfo) {
                    if (Utils.isEmpty(((FilledResponseInfo) obj).contractName)) {
                        optionCode = ((FilledResponseInfo) obj).code;
                    }
                }
                //期权
                if (optionCode != null && isOption(optionCode)) {
                    //记录未下载的期权名称
                    String optionName = optionCodeConversionToOptionName(optionCode);
                    // A null name means no group in the name map lists the code, so it is dropped.
                    // The contains check keeps each name once, so each name's commodity numbers
                    // appear once in the URL.
                    if (optionName != null && !optionNotDownloadedList.contains(optionName)) {
                        optionNotDownloadedList.add(optionName);
                    }
                }
            }
        }
    }

    /***
     * 是否期权
     * @param commodityNo   商品合约号
     * @return  true-是期权
     */
    public static boolean isOption(String commodityNo) {
        boolean isOption = false;
        // The prefix tests are anchored, but the "_P" and "_C" tests match anywhere in the code.
        // Callers pass a non-null code, since checkList filters null before calling.
        if (commodityNo.startsWith("201") || commodityNo.startsWith("301") || commodityNo.contains("_P") || commodityNo.contains("_C")) {
            isOption = true;
        }
        return isOption;
    }

    /***
     * 根据期权代码查询期权名称
     * @param optionCode    期权代码
     * @return  null-没有找到相应的名称
     */
    public static String optionCodeConversionToOptionName(String optionCode) {
        //将商品合约号转为商品代码
        if (optionCode.startsWith("201")) {
            // Reduces the code to the key form kept in the name map. The prefix branches come
            // first, so a code with one of those prefixes becomes just the prefix even if it also
            // contains "_P". For example, "ABC_P2500" splits into ["ABC", "2500"] and becomes
            // "ABC_P".
            optionCode = "201";
        } else if (optionCode.startsWith("301")) {
            optionCode = "301";
        } else if (optionCode.contains("_P")) {
            String[] split = optionCode.split("_P");
            optionCode = split[0] + "_P";
        } else if (optionCode.contains("_C")) {
            String[] split = optionCode.split("_C");
            optionCode = split[0] + "_C";
        }
        // A linear scan that returns the first name whose list holds the key. If several names
        // list the same key, the result depends on the map's iteration order.
        Set<String> keySet = Global.gNameCommodityNoListMap.keySet();
        for (String optionName : keySet) {
            List<String> FCommodityNos = Global.gNameCommodityNoListMap.get(optionName);
            if (FCommodityNos.contains(optionCode)) {
                return optionName;
            }
        }
        return null;
    }

    /***
     * 提示是否下载
     * @param context   上下文对象
     * @param dbManager 数据库管理类
     */
    public static void promptToDownload(Context context, DBManager dbManager, OptionDownloadedListener optionDownloadedListener) {
        // With no collected names nothing is shown and the listener is not called.
        if (optionNotDownloadedList.size() != 0) {
            // The URL is built once, here, so every press of confirm, including retries after a
            // failure, posts the same request.
            String url = buildUrl();
            HttpRespParser respParser = new HttpRespParser("option_contract", context);
            MyProgressDialog myProgressDialog = new MyProgressDialog(context);
            myProgressDialog.setMessageText(StringUtils.getString(R.string.option_hint3));
            // Cancel only closes the dialog; no download happens and the listener gets no
            // callback.
            myProgressDialog.setCancelOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { myProgressDialog.dismiss(); } });
            myProgressDialog.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpUtil.post(url, respParser);
                    myProgressDialog.setMessageText(StringUtils.getString(R.string.option_hint2));
                    myProgressDialog.showProgressBar();
                }
            });
            respParser.setmHttpProgressListener(new HttpRespParser.HttpProgressListener() {
                @Override
                public void onProgress(int status) {

                }

                @Override
                public void onFailure() {
                    // The dialog stays open and confirm is relabelled as retry. The confirm
                    // handler is unchanged, so pressing it reposts the same URL.
                    myProgressDialog.hideProgressBar();
                    myProgressDialog.setMessageText(StringUtils.getString(R.string.option_hint4));
                    myProgressDialog.setConfirmText(StringUtils.getString(R.string.retry));
                }

                @Override
                public void onSuccess(String result) {
                    // The loop reads the shared static list at the time the response arrives, not
                    // a copy taken when the prompt was shown.
                    myProgressDialog.dismiss();
                    for (int i = 0; i < optionNotDownloadedList.size(); i++) {
                        String optionName = optionNotDownloadedList.get(i);
                        List<String> FCommodityNos = Global.gNameCommodityNoListMap.get(optionName);
                        // Only names for which the local database returns at least one month are
                        // recorded as downloaded, together with their last reg date from
                        // Global.gOptionCommodityList.
                        List<String> monthList = dbManager.getOptionCommodityContractMonths(FCommodityNos, "0");
                        String lastRegDate = OptionCommodityUtil.getOptionCommodityLastRegDate(Global.gOptionCommodityList, optionName);
                        if (monthList != null && !monthList.isEmpty()) {
                            OptionCommodityUtil.addOptionCommodityInfoToDownloaded(optionName, monthList, lastRegDate);
                        }
                    }
                    // The merge only adds keys missing from Global.oldCloseMap, so values already
                    // present are kept.
                    HashMap<String, String> map = dbManager.getAllContract_Oldclose();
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
                    // Old-close quotes are requested after the map has been filled. The listener
                    // is then called without a null check, so callers of checkAll must supply one.
                    MarketDataFeedFactory.getInstances().doreqMarketOldClose();
                    optionDownloadedListener.onDownloaded();
                }
            });
            // Shown only after the button and HTTP handlers are wired, so a reply cannot arrive
            // before its handler is set.
            myProgressDialog.showDialog();
        }
    }

    /**
     * 组合未下载期权的合约请求地址
     */
    public static String buildUrl() {
        String tomcatAddress = Utils.selectTomcatIpAddr();
        // All commodity numbers of all collected names are joined with "@" after "reqDate=". For
        // example, names mapping to ["X1", "X2"] and ["Y1"] give "...reqDate=X1@X2@Y1".
        StringBuffer urlsb = new StringBuffer(tomcatAddress + "getOptionContract.action?reqDate=");
        for (int i = 0; i < optionNotDownloadedList.size(); i++) {
            String optionName = optionNotDownloadedList.get(i);
            List<String> FCommodityNos = Global.gNameCommodityNoListMap.get(optionName);
            for (int j = 0; j < FCommodityNos.size(); j++) {
                urlsb.append(i == 0 && j == 0 ? FCommodityNos.get(j) : "@" + FCommodityNos.get(j));
            }
        }
        return urlsb.toString();
    }

    /**
     * Called once the contracts have downloaded and the global maps have been refreshed.
     */
    public interface OptionDownloadedListener {
        void onDownloaded();
    }

}
