/*
 * Watches the system Wi-Fi on/off state and reports it to a WifiSwitchImpl as the app's own code
 * from 0 to 4. The constructor registers a broadcast receiver at once. onDestroy must be called to
 * unregister that receiver and drop the context.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.renneren.gotiananmen.common._interface.WifiSwitchImpl;

/**
 * <p>监听手机wifi开启/关闭
 */

public class WifiSwitchPresenter {
    private Context mContext;
    private WifiSwitchImpl mInterface;
    private Receiver receiver;

    public WifiSwitchPresenter(Context context, WifiSwitchImpl impl){
        mContext = context;
        mInterface = impl;
        observeWifiSwitch();
    }

    private void observeWifiSwitch() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//监听wifi是开关变化
        receiver = new Receiver();
        // The platform sends this broadcast as sticky, so the receiver fires with the current
        // state right after registering, not only on the next change.
        mContext.registerReceiver(receiver, filter);
    }

    public void onDestroy(){
        if(receiver != null){
            mContext.unregisterReceiver(receiver);//注销监听wifi状态变化的广播
        }
        if(mContext != null){
            mContext = null;
        }
    }

    class Receiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which equals WIFI_STATE_DISABLING, so it is reported as
            // 2.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // 系统wifi状态转换为回调使用的状态码
            switch (wifiState) {
                // The mapping is enabling 0, enabled 1, disabling 2, disabled 3 and unknown 4.
                // These codes differ from the platform constants, so callers must use these codes:
                // for example, disabled (platform value 1) is reported as 3.
                case WifiManager.WIFI_STATE_DISABLED:
                    if(mInterface != null){
                        mInterface.wifiSwitchState(3);
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    if(mInterface != null){
                        mInterface.wifiSwitchState(2);
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if(mInterface != null){
                        mInterface.wifiSwitchState(1);
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    if(mInterface != null){
                        mInterface.wifiSwitchState(0);
                    }
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    if(mInterface != null){
                        mInterface.wifiSwitchState(4);
                    }
                    break;

            }
        }
    }

}
