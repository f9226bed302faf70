/*
 * Turns each connectivity broadcast into one of three network codes for the listener held in
 * Variable.netChangeInterface; with no listener set the broadcast is ignored.
 */
package com.renneren.gotiananmen.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renneren.gotiananmen.common.Variable;

/**
 * 监听网络变化（注册 ConnectivityManager.CONNECTIVITY_ACTION），把网络类型交给 Variable.netChangeInterface
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * The only three values getNetworkType returns.
     */
    public static final int NETWORK_TYPE_WIFI = 512;
    public static final int NETWORK_TYPE_MOBILE = 513;
    public static final int NETWORK_TYPE_NO_NETWORK = 516;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Variable.netChangeInterface != null) {
            Variable.netChangeInterface.onNetChange(getNetworkType(context));
        }
    }

    /**
     * 当前网络：已连接的 WiFi 为 512，其他已连接的网络为 513，没有连接为 516
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NO_NETWORK;
        }
        // Any connected type other than WiFi, not only mobile data, gives 513.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE_WIFI : NETWORK_TYPE_MOBILE;
    }
}
