/*
 * Validates mainland mobile numbers, resident ID numbers, passport numbers and travel-permit
 * numbers with precompiled patterns. ID numbers also get a strict birth-date check, and 18-digit
 * numbers also get a weighted checksum.
 */
package com.renneren.gotiananmen.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 手机号、证件号格式校验
 */
public class RegexUtils {
    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 护照：5 到 17 位字母或数字（如 E12345678、EA1234567） */
    private static final Pattern PASSPORT = Pattern.compile("^[a-zA-Z0-9]{5,17}$");
    /**
     * 港澳居民往来内地通行证：H/M 加 8 位或 10 位数字；
     * 台湾居民往来大陆通行证：8 位或 10 位数字
     */
    private static final Pattern TRAFFIC = Pattern.compile("^([HMhm]\\d{8}(\\d{2})?|\\d{8}|\\d{10})$");
    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
    /**
     * Weights for the first 17 digits. The weighted sum modulo 11 indexes ID_CARD_CHECK to give
     * the expected last character.
     */
    private static final int[] ID_CARD_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isMobilePhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 居民身份证号：18 位（校验出生日期和末位校验码）或旧的 15 位（校验出生日期）。
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (ID_CARD_15.matcher(idCard).matches()) {
            // A 15-digit number holds a yyMMdd birth date after its first six digits, and the year
            // is taken as 19yy. For example, 800101 becomes 19800101.
            return isValidBirth("19" + idCard.substring(6, 12));
        }
        // In an 18-digit number the yyyyMMdd birth date follows the first six digits.
        if (!ID_CARD_18.matcher(idCard).matches() || !isValidBirth(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern guarantees that these 17 characters are digits, so subtracting '0' gives
            // 0 to 9.
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHT[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X. A
        // lowercase x is accepted through toUpperCase.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECK[sum % 11];
    }

    public static boolean checkPassport(String passport) {
        return passport != null && PASSPORT.matcher(passport).matches();
    }

    /**
     * 港澳、台湾居民来往内地（大陆）通行证号
     */
    public static boolean checkTraffic(String number) {
        return number != null && TRAFFIC.matcher(number).matches();
    }

    /**
     * yyyyMMdd 是真实存在且不晚于今天的日期
     */
    private static boolean isValidBirth(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them over into
        // March.
        format.setLenient(false);
        try {
            Date birth = format.parse(yyyyMMdd);
            // A date later than the current moment fails the check.
            return !birth.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
