/*
 * Watches the system location-provider broadcast and reports to a GPSChangeImpl only when the GPS
 * provider turns on or off. The constructor records the current GPS state and registers an inner
 * receiver on the given Context. Each broadcast re-reads the state and compares it with the stored
 * one. onDestroy unregisters the receiver and drops the context and the callback.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.renneren.gotiananmen.common._interface.GPSChangeImpl;

/**
 * <p>监听手机 GPS 开启/关闭
 */
public class GPSPresenter {
    private Context mContext;
    private GPSChangeImpl mInterface;
    private Receiver receiver;
    /**
     * The GPS state seen last. A broadcast that leaves it unchanged produces no callback.
     */
    private boolean lastGpsOpen;

    /**
     * 创建时即注册监听，用完须在同一个 Context 上调用 onDestroy() 注销。
     */
    public GPSPresenter(Context context, GPSChangeImpl impl) {
        mContext = context;
        mInterface = impl;
        // Read before registering, so the first broadcast is compared with the state at creation
        // time.
        lastGpsOpen = gpsIsOpen(context);
        observeGpsSwitch();
    }

    private void observeGpsSwitch() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);//监听定位开关变化
        receiver = new Receiver();
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * GPS 定位是否打开
     */
    public boolean gpsIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 注销监听，之后不再回调。
     */
    public void onDestroy() {
        // receiver is set to null after unregistering, so a second onDestroy does not unregister
        // again.
        if (receiver != null && mContext != null) {
            mContext.unregisterReceiver(receiver);//注销监听GPS状态变化的广播
            receiver = null;
        }
        mContext = null;
        mInterface = null;
    }

    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 任一定位源变化都会收到广播，只在 GPS 的开关状态变了时回调
            boolean gpsOpen = gpsIsOpen(context);
            if (gpsOpen != lastGpsOpen) {
                lastGpsOpen = gpsOpen;
                // mInterface is null after onDestroy. A broadcast handled after that still updates
                // lastGpsOpen but notifies no one.
                if (mInterface != null) {
                    mInterface.gpsSwitchState(gpsOpen);
                }
            }
        }
    }
}
