/*
 * Runs double arithmetic through BigDecimal built from each value's shortest decimal string, so
 * results match decimal hand calculation. It also formats numbers as plain strings with HALF_UP
 * rounding.
 */
package com.drateren.mtrader.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点数运算（BigDecimal），价格、盈亏计算用
 */
public class ArithDecimal {

    /** 除法默认精度 */
    private static final int DEF_DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        return toDecimal(v1).add(toDecimal(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return toDecimal(v1).subtract(toDecimal(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return toDecimal(v1).multiply(toDecimal(v2)).doubleValue();
    }

    /**
     * 除法，保留10位小数（四舍五入）
     */
    public static double div(double v1, double v2) {
        // A zero divisor throws ArithmeticException; with scale 10, 1 divided by 3 gives
        // 0.3333333333.
        return toDecimal(v1).divide(toDecimal(v2), DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 四舍五入保留scale位小数
     */
    public static double round(double v, int scale) {
        // Because the value goes through Double.toString, 2.345 rounds to 2.35 at scale 2 instead
        // of rounding down as its binary value would.
        return toDecimal(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double negate(double v) {
        return toDecimal(v).negate().doubleValue();
    }

    /**
     * 格式化为固定dotNum位小数的字符串（四舍五入），如 ("5", 2) 为 "5.00"
     */
    public static String formatDouNum(String value, int dotNum) {
        // Null input throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        return new BigDecimal(value.trim()).setScale(dotNum, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDouNum(double value, int dotNum) {
        return toDecimal(value).setScale(dotNum, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 去掉小数末尾的0，不用科学计数法，如 0.250 为 "0.25"，2.0 为 "2"
     */
    public static String formatDotZero(double value) {
        BigDecimal d = toDecimal(value).stripTrailingZeros();
        // 0的stripTrailingZeros在旧版本JDK上不变
        if (d.signum() == 0) {
            return "0";
        }
        return d.toPlainString();
    }

    /**
     * float转double，按float的十进制写法转换，不带出float的尾数误差（如 0.1f 为 0.1 而非 0.10000000149）。
     * K线价格已是换算后的价格，lowertick和unit不再参与计算
     */
    public static double float2double(float value, double lowertick, double unit) {
        return new BigDecimal(Float.toString(value)).doubleValue();
    }

    private static BigDecimal toDecimal(double v) {
        // Double.toString gives the shortest decimal form, so add(0.1, 0.2) returns 0.3 and not
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v));
    }
}
