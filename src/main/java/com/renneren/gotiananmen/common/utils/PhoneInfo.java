/*
 * Reports whether Wi-Fi is switched on, using the application context stored in
 * Variable.BASECONTEXT.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.renneren.gotiananmen.common.Variable;

/**
 * 手机状态（用应用的 Context：Variable.BASECONTEXT）
 */
public class PhoneInfo {

    /**
     * WiFi 开关是否打开（不要求已连上热点）
     */
    public static boolean isWiFiOpen() {
        // Returns false instead of throwing when that context has not been set yet.
        Context context = Variable.BASECONTEXT;
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
