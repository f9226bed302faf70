/*
 * Listeners are kept in a static list. The first registration registers the receiver, and removing
 * the last listener unregisters it. Both calls are synchronized on the class, so the receiver and
 * its context change together. On each change, onReceive first stores availability and Wi-Fi in
 * SettingManager and then calls the listeners.
 */
package com.renneren.gotiananmen.module.shop.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.shop.app.SettingManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络变化监听。Screens register a ConnectivityChangeListener; while at least one is registered,
 * one receiver instance listens for CONNECTIVITY_ACTION on the application context
 * (Variable.BASECONTEXT) and hands each change to every listener. netType is the
 * ConnectivityManager type of the active network (0 mobile, 1 Wi-Fi), or -1 without a network.
 */
public class SystemBroadcastReceiver extends BroadcastReceiver {

    public interface ConnectivityChangeListener {
        void onConnectivityChange(boolean isNetworkAvailable, int netType);
    }

    /**
     * A copy-on-write list lets onReceive iterate while a listener adds or removes itself during
     * its callback, without ConcurrentModificationException.
     */
    private static final List<ConnectivityChangeListener> sListeners = new CopyOnWriteArrayList<>();
    private static SystemBroadcastReceiver sReceiver;
    /**
     * Unregistering must use the same context the receiver was registered on, so it is kept here.
     */
    private static Context sRegisteredContext;

    public static synchronized void registerConnectivityChangeListener(ConnectivityChangeListener listener) {
        // Null and duplicate listeners are ignored, so each is called once per change and one
        // unregister call removes it.
        if (listener == null || sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        // While BASECONTEXT is null the listener is stored but no receiver exists; a later
        // registration, with BASECONTEXT set, registers one.
        if (sReceiver == null && Variable.BASECONTEXT != null) {
            sRegisteredContext = Variable.BASECONTEXT.getApplicationContext();
            sReceiver = new SystemBroadcastReceiver();
            sRegisteredContext.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregisterConnectivityChangeListener(ConnectivityChangeListener listener) {
        sListeners.remove(listener);
        if (sListeners.isEmpty() && sReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is ignored so the fields still reset.
            try {
                sRegisteredContext.unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            sReceiver = null;
            sRegisteredContext = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean isNetworkAvailable = info != null && info.isConnected();
        // On Wi-Fi getType() is TYPE_WIFI (1), so setWifi(true). With no connected network netType
        // is -1 and setWifi(false).
        int netType = isNetworkAvailable ? info.getType() : -1;

        // The flags are set before the listeners run, so a listener that reads SettingManager sees
        // the new state.
        SettingManager.getInstance().setNetworkReachable(isNetworkAvailable);
        SettingManager.getInstance().setWifi(netType == ConnectivityManager.TYPE_WIFI);

        for (ConnectivityChangeListener listener : sListeners) {
            listener.onConnectivityChange(isNetworkAvailable, netType);
        }
    }
}
