/*
 * Collects static helpers for the trading screens: number and price formatting, conversion between
 * chart prices and fractional display prices, GMT+8 date parsing and formatting, Chinese numeral
 * conversion for voice input, screen and keyboard helpers, and server selection by ping. Most
 * methods keep no state of their own. isFastDoubleClick keeps the last click time in a static
 * field, and getSeriesMainCode and updateExternalStorageState read and write fields of Global.
 * getChartDisplayPrice and getChartRealPrice are inverses and must be given the same lowertick and
 * unit.
 */
package com.drateren.mtrader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.drateren.mtrader.App;
import com.drateren.mtrader.bean.JGTIpPort;
import com.drateren.mtrader.sql.DBManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 通用工具：字符串、价格格式化、图表价格换算、日期、屏幕、网络、版本、选线
 */
public class Utils {

    /** 行情、图表、交易时间都按GMT+8（App.onCreate也把默认时区设为GMT+8） */
    private static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+8");

    /** 本地保存密码用的AES种子 */
    private static final String AES_SEED = "com.drateren.mtrader.userpass";

    /** 两次点击间隔小于此值算快速重复点击（毫秒） */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * This field is shared by every caller of isFastDoubleClick; its starting value of 0 makes the
     * first click count as slow.
     */
    private static long lastClickTime = 0;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 转float，空或非数字为0
     */
    public static float getFloat(String str) {
        try {
            // The string is trimmed before parsing; a null string throws inside the try and so
            // also returns 0.
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /*********************************** 价格格式化 ***********************************/

    /**
     * 价格显示格式。tickLength为合约小数位数，未知(-1)时按2位小数；
     * type 1为委托、触发、成交价，按合约小数位；type 2为持仓均价，多保留2位。
     * 如 (2, 1) 为 "0.00"，(0, 1) 为 "0"，(2, 2) 为 "0.0000"
     */
    public static String dataFormatPattern(int tickLength, int type) {
        // A tick length of -1 falls back to 2 digits, so (-1, 2) builds 2+2 = 4 zeros: "0.0000".
        int digits = tickLength < 0 ? 2 : tickLength;
        if (type == 2) {
            digits += 2;
        }
        StringBuilder pattern = new StringBuilder("0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        return pattern.toString();
    }

    /**
     * 按pattern（如 "0.00"）格式化数字字符串，四舍五入；空串返回空串，非数字抛出NumberFormatException
     */
    public static String dataFormat(String pattern, String value) {
        if (isEmpty(value)) {
            return "";
        }
        DecimalFormat df = new DecimalFormat(pattern);
        // HALF_UP replaces DecimalFormat's default HALF_EVEN, so 0.125 with "0.00" gives 0.13 and
        // not 0.12.
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(Double.parseDouble(value.trim()));
    }

    /*********************************** 图表价格换算 ***********************************/

    /**
     * 换算价格转显示价格。unit = 最小变动价位 / 10^小数位（如32/100 = 0.32，按1/32报价）；
     * 小数部分乘以unit，如 102.5 显示为 102.16。unit为1或lowertick为0时不换算（同MarketContract.getDisplayPrice）
     */
    public static float getChartDisplayPrice(float price, double lowertick, double unit) {
        // Prices whose unit is 1 or 0.1, or whose lowertick is 0, are already decimal and are
        // returned unchanged.
        if (unit == 1d || unit == 0.1 || lowertick == 0d) {
            return price;
        }
        // Going through Float.toString keeps the float's decimal form, so 102.5f becomes exactly
        // 102.5 before it is split.
        double p = Double.parseDouble(Float.toString(price));
        // The cast truncates toward zero, so for a negative price the fraction is negative and
        // keeps its sign after scaling: -1.5 with unit 0.32 gives -1.16.
        int intPart = (int) p;
        return (float) ArithDecimal.add(intPart, ArithDecimal.mul(ArithDecimal.sub(p, intPart), unit));
    }

    /**
     * 显示价格转换算价格，图表按换算价格画线：小数部分除以unit，如 102.16 为 102.5（getChartDisplayPrice的逆运算）
     */
    public static float getChartRealPrice(float price, double lowertick, double unit) {
        if (unit == 1d || unit == 0.1 || lowertick == 0d) {
            return price;
        }
        double p = Double.parseDouble(Float.toString(price));
        int intPart = (int) p;
        // With unit 0.32, 102.16 splits into 102 and 0.16, and 0.16 / 0.32 = 0.5 gives 102.5;
        // ArithDecimal.div rounds the quotient to 10 decimals.
        return (float) ArithDecimal.add(intPart, ArithDecimal.div(ArithDecimal.sub(p, intPart), unit));
    }

    /**
     * 连续合约（代码以Global.serialContractNoEnd结尾）对应的主力合约代码，没有时返回null
     */
    public static String getSeriesMainCode(String contractNo, DBManager dbManager) {
        // Global.gSeries2MainCodeMap acts as a cache in front of the database.
        String code = Global.gSeries2MainCodeMap.get(contractNo);
        // On a miss, the whole series-to-main map is loaded from the database and merged into the
        // cache, so later lookups for any series hit memory; a code missing from both reloads the
        // map on every call.
        if (isEmpty(code) && dbManager != null) {
            HashMap<String, String> map = dbManager.getSeries2MainMap();
            if (map != null) {
                Global.gSeries2MainCodeMap.putAll(map);
                code = map.get(contractNo);
            }
        }
        return code;
    }

    /*********************************** 日期 ***********************************/

    /**
     * 日期时间转字符串 "yyyy-MM-dd HH:mm:ss"（图表请求的开始、结束时间）
     */
    public static String parseCalendarToString(Calendar calendar) {
        return parseCalendarToStringByType("yyyy-MM-dd HH:mm:ss", calendar);
    }

    /**
     * 按pattern（如 "HH:mm"、"MM/dd-HH:mm"）格式化
     */
    public static String parseCalendarToStringByType(String pattern, Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // The zone is set explicitly so the output is in GMT+8 whatever zone the Calendar carries.
        sdf.setTimeZone(GMT8);
        return sdf.format(calendar.getTime());
    }

    /**
     * 行情时间、夏令时切换时间 "yyyy-MM-dd HH:mm[:ss]" 转Calendar（GMT+8）
     */
    public static Calendar parseStringToCalendar(String str) {
        return parseDigits(str);
    }

    /**
     * 图表数据的时间转Calendar（GMT+8）："yyyy/MM/dd/HH:mm:ss"、"yyyy/MM/dd HH:mm"、"yyyy/MM/dd"
     */
    public static Calendar parseStringToCalendarForChart(String str) {
        return parseDigits(str);
    }

    /**
     * 按数字段依次取年、月、日、时、分、秒，分隔符不限，缺的时间段为0
     */
    private static Calendar parseDigits(String str) {
        // Splitting on runs of non-digits accepts any separator: "yyyy/MM/dd HH:mm" gives five
        // parts and the seconds stay 0, and parts beyond six are ignored. The string must start
        // with a digit, otherwise the first part is empty and parseInt throws.
        String[] parts = str.trim().split("[^0-9]+");
        int[] fields = new int[6];
        for (int i = 0; i < parts.length && i < fields.length; i++) {
            fields[i] = Integer.parseInt(parts[i]);
        }
        Calendar calendar = Calendar.getInstance(GMT8);
        // clear() zeroes the milliseconds and the other fields, so equal strings produce equal
        // getTimeInMillis values.
        calendar.clear();
        // Calendar months start at zero, hence the minus one.
        calendar.set(fields[0], fields[1] - 1, fields[2], fields[3], fields[4], fields[5]);
        return calendar;
    }

    /**
     * 当前日期 "yyyyMMdd"
     */
    public static String getDate() {
        return parseCalendarToStringByType("yyyyMMdd", getGMT8Calendar());
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTime() {
        return parseCalendarToString(getGMT8Calendar());
    }

    /**
     * 今天星期几，Calendar.SUNDAY到Calendar.SATURDAY
     */
    public static int getWeekDay() {
        return getGMT8Calendar().get(Calendar.DAY_OF_WEEK);
    }

    public static Calendar getGMT8Calendar() {
        return Calendar.getInstance(GMT8);
    }

    public static boolean isSameDay(Calendar c1, Calendar c2) {
        // Both instants are read again in GMT+8, so the day boundary is midnight GMT+8 even if c1
        // or c2 carry another zone.
        Calendar a = getGMT8Calendar();
        a.setTimeInMillis(c1.getTimeInMillis());
        Calendar b = getGMT8Calendar();
        b.setTimeInMillis(c2.getTimeInMillis());
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 两个时间相差的分钟数（绝对值）
     */
    public static int getBetweenMinutes(Calendar c1, Calendar c2) {
        // Integer division truncates: a gap of 90 seconds gives 1 minute.
        return (int) (Math.abs(c2.getTimeInMillis() - c1.getTimeInMillis()) / (60 * 1000));
    }

    /*********************************** 语音 ***********************************/

    /**
     * 语音识别文字中的中文数字转阿拉伯数字，如 "五" 为 "5"，"十五" 为 "15"，"两百零三" 为 "203"；阿拉伯数字原样保留
     */
    public static String chnNum2Digit(String chnNum) {
        String chnDigits = "零一二三四五六七八九";
        long result = 0; // 万以上
        long section = 0; // 万以下已结算部分
        long number = 0; // 当前数字
        for (char c : chnNum.trim().toCharArray()) {
            int d = chnDigits.indexOf(c);
            if (c == '两') {
                d = 2;
            } else if (c == '〇') {
                d = 0;
            }
            // A Chinese digit replaces the current number, while an Arabic digit is appended to
            // it, so "12" builds 12 one digit at a time.
            if (d >= 0) {
                number = d;
            } else if (c >= '0' && c <= '9') {
                number = number * 10 + (c - '0');
            } else if (c == '十') {
                // 十 with no digit before it counts as one ten, so 十五 gives section 10 and then
                // number 5, for a total of 15.
                section += (number == 0 ? 1 : number) * 10;
                number = 0;
            } else if (c == '百') {
                // 百 moves the pending digit into section, so in 两百零三 section becomes 200, 零 resets
                // number, and 三 leaves 3, for a total of 203.
                section += number * 100;
                number = 0;
            } else if (c == '千') {
                section += number * 1000;
                number = 0;
            } else if (c == '万') {
                // 万 multiplies everything gathered since the last 万, so 三万五千 gives 30000 plus a
                // section of 5000.
                result += (section + number) * 10000;
                section = 0;
                number = 0;
            }
        }
        // Characters that are neither digits nor units are skipped, and an input with no digits
        // returns "0".
        return String.valueOf(result + section + number);
    }

    /*********************************** 屏幕 ***********************************/

    /**
     * 设置窗口背景透明度，弹窗显示时变暗（0.5），关闭时恢复（1）
     */
    public static void setTranslucenceBg(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing status_bar_height resource gives 0 instead of an exception.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 横屏时返回true
     */
    public static boolean isScreenOrientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void hideInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Hiding the keyboard needs the focused view's window token, so with nothing focused the
        // call is skipped.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 距上次点击不到500毫秒时返回true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // The timestamp is updated even when a click is judged fast, so a steady stream of clicks
        // less than 500 ms apart keeps counting as fast.
        lastClickTime = time;
        // Intervals of zero or less, from the same millisecond or a clock set backwards, do not
        // count as fast.
        return interval > 0 && interval < FAST_CLICK_INTERVAL;
    }

    /*********************************** 网络 ***********************************/

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * ping一次host（ICMP echo，不能发时用TCP echo端口），返回用时（毫秒）；10秒内不通返回不小于10000
     */
    public static long pingSuccessTime(String host) {
        long start = System.currentTimeMillis();
        try {
            if (java.net.InetAddress.getByName(host).isReachable(10000)) {
                return System.currentTimeMillis() - start;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unreachable hosts and lookup failures both report at least 10000, so selectAddr treats
        // them like a timeout.
        return Math.max(System.currentTimeMillis() - start, 10000);
    }

    /**
     * 行情数据服务地址：按Global.HTTPREQBASEURLTESTIPLIST的顺序取第一个ping得通（3秒内）的站点，都不通时用第一个
     */
    public static String selectTomcatIpAddr() {
        return selectAddr(Global.HTTPREQBASEURLTESTIPLIST, Global.HTTPREQBASEURLSELECTLIST);
    }

    /**
     * 机构列表服务地址，选法同selectTomcatIpAddr
     */
    public static String selectJGTTomcatIpAddr() {
        return selectAddr(Global.HTTPREQJGTTESTIPLIST, Global.HTTPREQJGTSELECTLIST);
    }

    private static String selectAddr(String[] testIps, String[] urls) {
        // Test hosts and URLs are paired by index, and the loop stops at the shorter array; each
        // unreachable host can hold up the caller for up to 10 seconds.
        for (int i = 0; i < testIps.length && i < urls.length; i++) {
            // The 3000 ms limit is tighter than the ping timeout, so a host that answers in 5
            // seconds is skipped.
            if (pingSuccessTime(testIps[i]) < 3000) {
                return urls[i];
            }
        }
        // An empty url array throws ArrayIndexOutOfBoundsException here.
        return urls[0];
    }

    /**
     * 数据库保存的机构列表中id为jgtId的机构，没有时返回null
     */
    public static JGTIpPort getSelectJGT(int jgtId, DBManager dbManager) {
        // The list is scanned in order and the first entry with a matching id is returned;
        // dbManager must not be null.
        ArrayList<JGTIpPort> list = dbManager.getJGTList();
        if (list != null) {
            for (JGTIpPort jgt : list) {
                if (jgt.getId() == jgtId) {
                    return jgt;
                }
            }
        }
        return null;
    }

    /*********************************** 其他 ***********************************/

    /**
     * 版本号，对应AndroidManifest.xml的android:versionCode
     */
    public static int getVersionCode() {
        Context context = App.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package gives 0 here and an empty string in getVersionName.
            return 0;
        }
    }

    /**
     * 版本名，对应AndroidManifest.xml的android:versionName
     */
    public static String getVersionName() {
        Context context = App.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAESSeed() {
        return AES_SEED;
    }

    /**
     * 日志目录放到外部存储下；外部存储不可用时为null（使用处判空）
     */
    public static void updateExternalStorageState() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The storage root is put in front of the relative strings from Global, and the
            // results stay in the Global fields until the next call.
            Global.LOGFILEPATH = root + Global.LOGFILEPATHSTRING;
            Global.TARDERLOGFILEPATH = root + Global.TARDERLOGFILEPATHSTRING;
        } else {
            Global.LOGFILEPATH = null;
            Global.TARDERLOGFILEPATH = null;
        }
    }

    /**
     * 手机号格式：1开头的11位数字
     */
    public static boolean checkMobile(String mobile) {
        // matches requires the whole string to fit: a 1, then 3 to 9, then nine more digits, so a
        // number starting "12" or one with 10 digits fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
