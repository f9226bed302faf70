package com.renneren.gotiananmen.common.utils;

/**
 * 字符串工具（应用自己的，与 android.text.TextUtils 同名）
 */
public class TextUtils {

    /**
     * null 或长度为 0 时为空；只含空格的字符串不算空。
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 只由数字和英文字母组成（如物流单号）时为 true；空串为 false。
     */
    public static boolean isNumberLetter(String str) {
        return str != null && str.matches("[0-9a-zA-Z]+");
    }
}
