/*
 * Each converter first normalizes its input with toText, so null or blank input returns the
 * default. The text is then parsed, and the default is returned when parsing fails.
 */
package com.renneren.gotiananmen.common.utils;

import java.math.BigDecimal;

/**
 * 类型转换：转换失败时返回给定的默认值
 */
public class ConvertUtil {

    public static int convertToInt(Object value, int defaultValue) {
        String s = toText(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // The fallback accepts decimal text and truncates it, so "12.7" gives 12.
            try {
                // "12.0" 之类的小数取整数部分
                return Double.valueOf(s).intValue();
            } catch (NumberFormatException e1) {
                return defaultValue;
            }
        }
    }

    public static float convertToFloat(Object value, float defaultValue) {
        String s = toText(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double convertToDouble(Object value, double defaultValue) {
        String s = toText(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 金额转字符串：四舍五入到分，去掉末尾的 0，不用科学计数法。例：31.5 -> "31.5"，30.0 -> "30"。
     */
    public static String doubleToString(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        // Going through Double.toString avoids the binary expansion of the double. For example,
        // 2.675 rounds half-up to 2.68, not 2.67.
        BigDecimal decimal = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Values that round to zero, such as 0.004 or -0.001, return "0".
        if (decimal.signum() == 0) {
            return "0";
        }
        // toPlainString stops 100.0 from printing as "1E+2" once its trailing zeros are stripped.
        return decimal.stripTrailingZeros().toPlainString();
    }

    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        // Trimming lets " 12 " parse.
        String s = value.toString().trim();
        return s.length() == 0 ? null : s;
    }
}
