package com.drateren.mtrader.utils.language;

/**
 * APP 语言环境 变量
 */
public class ConstantLanguages {

    // 各语言简称
    public static final String ENGLISH = "en";  // 英文
    public static final String SIMPLIFIED_CHINESE = "zh"; // 简体中文
    public static final String TRADITIONAL_CHINESE = "zh-hant"; // 繁体中文
    public static final String AUTO = "auto"; // 自动
    public static final String FRANCE = "fr"; //FRANCE,法语
    public static final String GERMAN = "de"; //GERMAN,德语
    public static final String ITALIAN = "it"; //ITALIAN,意大利语
    public static final String HINDI = "hi"; //HINDI,印地语

    public static final String APP_LANGUAGE_PREF_KEY = "app_language_pref_key";// 保存app当前语言的key

}
