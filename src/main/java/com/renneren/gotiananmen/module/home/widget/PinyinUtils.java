/*
 * Maps a pinyin string to the index heading it belongs under: its first character uppercased when
 * that is an ASCII letter, otherwise one of two fixed headings.
 */
package com.renneren.gotiananmen.module.home.widget;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {

    /**
     * 返回字符的第一个字母
     */

    public static String getFirstLetter(String pinyin) {
        // Default heading, returned for null or empty input and for any first character other than
        // a letter, "0" or "1"; "#abc" gives it.
        String letter = "当前";
        if (TextUtils.isEmpty(pinyin))
            return letter;
        // 获取第一个汉字拼音的第一个字母
        String first = pinyin.substring(0, 1);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(first).matches()) {
            letter = first.toUpperCase();
        } else {
            // "0" and "1" are markers picking the two fixed headings: "1x" yields the second one,
            // while "beijing" yields "B".
            if ("0".equals(first))
                letter = "当前";
            else if ("1".equals(first))
                letter = "热门";
        }
        return letter;
    }

}
