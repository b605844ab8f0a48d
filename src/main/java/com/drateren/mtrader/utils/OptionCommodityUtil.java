/*
 * Keeps the user's downloaded option commodities in shared prefs as a JSON list, and the one
 * currently shown as a separate JSON object. Every read parses the stored JSON again and sorts it
 * by name, and every write serializes and stores the whole list. The name-and-months entry point
 * normalizes the months and builds the entity. It then adds it to the list, replacing any entry
 * with the same name, and finally saves it as the shown commodity, which also rewrites its list
 * entry. Entries are matched by commodity name throughout.
 */
package com.drateren.mtrader.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateren.mtrader.bean.ExcComOptionCommodity;
import com.drateren.mtrader.bean.OptionCommodityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：期权品种工具类
 */

public class OptionCommodityUtil
{
    private static Gson mGson = new Gson();
    
    private OptionCommodityUtil()
    {}
    
    private static final String SHOW_OPTION_COMMODITY_TAG = "show_option_commodity";// 展示的期权品种名称以及月份
    
    private static final String DOWNLOADED_OPTION_COMMODITY_TAG = "downloaded_show_option_commodity";// 已经下载的期权品种
    
    /**
     * 获取已经下载期权品种列表
     * 
     * @return 已经下载的 List<OptionCommodityInfo>
     */
    public static List<OptionCommodityInfo> getDownloadedOptionCommodityList()
    {
        List<OptionCommodityInfo> mDownloadedOptionCommodityList;
        String strDownloadedCommodityInfo = SharedPrefsUtil.getValue(DOWNLOADED_OPTION_COMMODITY_TAG, "");
        // Gson returns null for an empty string, so when nothing has been stored this method
        // returns null, not an empty list.
        mDownloadedOptionCommodityList = mGson.fromJson(strDownloadedCommodityInfo,
                new TypeToken<List<OptionCommodityInfo>>() {}.getType());
        
        if (mDownloadedOptionCommodityList != null)
        {
            // The sort is a plain String.compareTo on names, so the order is lexicographic and
            // case-sensitive. Entries are sorted on each read, not at the time they are stored.
            Collections.sort(mDownloadedOptionCommodityList, new Comparator<OptionCommodityInfo>()
            {
                @Override
                public int compare(OptionCommodityInfo lhs, OptionCommodityInfo rhs)
                {
                    // 升序排列
                    return lhs.getmOptionCommodityName().compareTo(rhs.getmOptionCommodityName());
                }
            });
        }
        return mDownloadedOptionCommodityList;
    }
    
    /**
     * 将期权品种及月份添加到已经下载期权品种ShardPrefs里面
     * 
     * @param OptionCommodityName 期权品种名称
     * @param mOptionCommodityMonthList 期权品种月份
     */
    public static void addOptionCommodityInfoToDownloaded(String OptionCommodityName, List<String> mOptionCommodityMonthList, String lastRegDate)
    {
        for(int i=0; i<mOptionCommodityMonthList.size(); i++){
            String monthNo = mOptionCommodityMonthList.get(i);
            // Month codes longer than four characters lose their first two, for example "123456"
            // becomes "3456" and "12345" becomes "345". Remove and add at the same index keep the
            // order, and this changes the caller's list in place.
            if(monthNo.length() > 4) { // 超过4位时去掉前两位
                mOptionCommodityMonthList.remove(i);
                monthNo = monthNo.substring(2, monthNo.length());
                mOptionCommodityMonthList.add(i, monthNo); // 完成转换
            }
        }
        OptionCommodityInfo optionCommodityInfo = new OptionCommodityInfo();
        optionCommodityInfo.setmOptionCommodityName(OptionCommodityName);
        optionCommodityInfo.setmOptionCommodityMonthList(mOptionCommodityMonthList);
        // The month list must not be empty, or get(0) throws IndexOutOfBoundsException.
        optionCommodityInfo.setmOptionCommodityShowMonth(mOptionCommodityMonthList.get(0));// 默认展示第一个月份
        optionCommodityInfo.setmOptionCommodityRegDate(lastRegDate); // 设置最后注册日期
        // The entry must be added before saveShowOptionCommodityInfo runs, because that call's
        // update step changes the list only when an entry with the same name already exists.
        addOptionCommodityInfoToDownloaded(optionCommodityInfo);
        saveShowOptionCommodityInfo(optionCommodityInfo);// 添加成功后默认当前展示
    }
    
    /**
     * 将期权品种及月份添加到已经下载期权品种ShardPrefs里面
     * 
     * @param optionCommodityInfo 期权品种的实体类
     */
    public static void addOptionCommodityInfoToDownloaded(OptionCommodityInfo optionCommodityInfo)
    {
        List<OptionCommodityInfo> list = getDownloadedOptionCommodityList();
        if (list == null)
        {
            list = new ArrayList<>();
        }
        
        // 添加之前，先查看已添加，如果已添加，先移除
        for (int i = 0; i < list.size(); i++)
        {
            OptionCommodityInfo commodityInfo = list.get(i);
            // Matching is by name only, so adding a commodity again replaces the earlier entry's
            // months, shown month and date.
            if (commodityInfo.getmOptionCommodityName().equals(optionCommodityInfo.getmOptionCommodityName()))
            {
                list.remove(commodityInfo);
            }
        }
        // The new entry goes at the end; the next read sorts it into place by name.
        list.add(optionCommodityInfo);
        SharedPrefsUtil.putValue(DOWNLOADED_OPTION_COMMODITY_TAG, mGson.toJson(list));
    }
    
    /**
     * 用传入的实体替换已经下载列表中同名的期权品种并保存
     * 
     * @param optionCommodityInfo
     */
    private static void updateOptionCommodityInfoToDownloaded(OptionCommodityInfo optionCommodityInfo) 
    {
        List<OptionCommodityInfo> list = getDownloadedOptionCommodityList();
        
        // The list is written back only if an entry with the same name is found, otherwise nothing
        // is stored. The break is needed because the list was changed inside the for-each loop.
        for (OptionCommodityInfo info : list)
        {
            if (info.getmOptionCommodityName().equals(optionCommodityInfo.getmOptionCommodityName()))
            {
                list.remove(info);
                list.add(optionCommodityInfo);
                SharedPrefsUtil.putValue(DOWNLOADED_OPTION_COMMODITY_TAG, mGson.toJson(list));
                break;
            }
        }
    }
    
    /**
     * 根据期权品种名称获取期权品种实体类
     * @param optionCommodityName 期权品种名
     * @return
     */
    public static OptionCommodityInfo getOptionCommodityInfoByName(String optionCommodityName)
    {
        List<OptionCommodityInfo> list = getDownloadedOptionCommodityList();
        Iterator<OptionCommodityInfo> iterator = list.iterator();
        while (iterator.hasNext())
        {
            OptionCommodityInfo info = iterator.next();
            // Returns the first entry whose name matches exactly. The object is freshly parsed, so
            // changes to it are not stored until it is passed to a save method.
            if (info.getmOptionCommodityName().equals(optionCommodityName))
            {
                return info;
            }
        }
        return null;
    }
    
    /**
     * 获取当前展示期权品种名称以及月份
     * 
     * @return OptionCommodityInfo
     */
    public static OptionCommodityInfo getShowOptionCommodityInfo()
    {
        String strShowCommodityInfo = SharedPrefsUtil.getValue(SHOW_OPTION_COMMODITY_TAG, "");
        // Returns null when no shown commodity has been saved.
        return mGson.fromJson(strShowCommodityInfo, OptionCommodityInfo.class);
    }
    
    /**
     * 保存期权品种以及月份为当前展示期权产品
     *
     * @param optionCommodityInfo
     */
    public static void saveShowOptionCommodityInfo(OptionCommodityInfo optionCommodityInfo)
    {
        SharedPrefsUtil.putValue(SHOW_OPTION_COMMODITY_TAG, mGson.toJson(optionCommodityInfo));
        // Writing the list entry as well keeps the downloaded list in step with the shown one, for
        // example after the shown month changes.
        updateOptionCommodityInfoToDownloaded(optionCommodityInfo);
    }
    
    /**
     * 是否显示期权品种
     *
     * @return true:显示  false:不显示
     */
    public static boolean showOptionCommodity()
    {
        List<OptionCommodityInfo> mOptionCommodityInfoList = getDownloadedOptionCommodityList();
        if (mOptionCommodityInfoList != null && !mOptionCommodityInfoList.isEmpty())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * 根据期权品种名称判断是否已下载期权品种
     * 
     * @param optionCommodityName 期权品种名称
     * @return true：已经下载，false：未下载
     */
    public static boolean isOptionCommodityAlreadyDownload(String optionCommodityName)
    {
        boolean isDownLoad = false;
        List<OptionCommodityInfo> mDownloadedOptionCommodityInfoList = getDownloadedOptionCommodityList();
        if (mDownloadedOptionCommodityInfoList != null && !mDownloadedOptionCommodityInfoList.isEmpty())
        {
            for (OptionCommodityInfo downloadedOptionCommodity : mDownloadedOptionCommodityInfoList)
            {
                if (downloadedOptionCommodity.getmOptionCommodityName().equals(optionCommodityName))
                {
                    isDownLoad = true;
                    break;
                }
            }
        }
        return isDownLoad;
    }
    
    /**
     * 获取指定的期权品种名称的最大FLastRegDate
     * 
     * @param optionCommodityList 所有期权品种信息数据
     * @param downloadOptionName 期权品种名称
     * @return 返回最大的FLastRegDate，如果没有匹配的期权品种则返回空字符
     */
    public static String getOptionCommodityLastRegDate(List<ExcComOptionCommodity> optionCommodityList, String downloadOptionName)
    {
        String retlastregdate = "";
        if(optionCommodityList != null && !optionCommodityList.isEmpty()){
            for(int i=0; i<optionCommodityList.size(); i++){
                ExcComOptionCommodity optionCommodity = optionCommodityList.get(i);
                String optionName = optionCommodity.getFCommodityName();
                
                // This is a prefix match, not an equality check: "AB" matches both "AB1" and
                // "ABC".
                if(optionName.startsWith(downloadOptionName)) {// 找到相同的期权品种数据
                    String lastregdate = optionCommodity.getFLastRegDate();
                    // Dates are compared as strings, starting from the empty string, so the first
                    // non-empty date always wins. After that, a later string replaces the result
                    // only if it sorts higher; for example, "B" replaces "A". This gives
                    // chronological order only when the dates have the same width and format.
                    if(lastregdate.compareTo(retlastregdate) > 0) {
                        retlastregdate = lastregdate;
                    }
                }
            }
        }
        return retlastregdate;
    }

}
