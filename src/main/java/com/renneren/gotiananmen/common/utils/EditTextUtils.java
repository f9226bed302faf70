/*
 * Reads an EditText's text as a trimmed string, returning the empty string for a null view or null
 * text.
 */
package com.renneren.gotiananmen.common.utils;

import android.widget.EditText;

/**
 * 输入框工具
 */
public class EditTextUtils {

    /**
     * 输入框的文字，去掉首尾空白；从不返回 null。
     */
    public static String getString(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }
}
