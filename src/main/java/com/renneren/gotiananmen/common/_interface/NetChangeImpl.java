package com.renneren.gotiananmen.common._interface;

/**
 * 网络变化的回调（NetBroadcastReceiver，经 Variable.netChangeInterface）
 */
public interface NetChangeImpl {
    /**
     * @param networkType NetBroadcastReceiver.NETWORK_TYPE_WIFI (512)、NETWORK_TYPE_MOBILE (513)
     *                    或 NETWORK_TYPE_NO_NETWORK (516)
     */
    void onNetChange(int networkType);
}
