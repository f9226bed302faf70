/*
 * Ignores clicks that come within 800 ms of the last accepted click, using one static timestamp
 * shared by all callers.
 */
package com.renneren.gotiananmen.common.utils;

import android.os.SystemClock;

/**
 * 防止按钮连续点击
 */
public class ButtontimeUtil {
    /**
     * 两次有效点击的最小间隔（毫秒）
     */
    private static final long MIN_CLICK_INTERVAL = 800;
    /**
     * -1 means no click has been accepted yet, so the first click always passes.
     */
    private static long lastClickTime = -1;

    /**
     * 距上一次有效点击不足 MIN_CLICK_INTERVAL 时返回 true（这次点击应忽略）。
     * 被忽略的点击不重新计时。
     */
    public static synchronized boolean isFastDoubleClick() {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block clicks.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
