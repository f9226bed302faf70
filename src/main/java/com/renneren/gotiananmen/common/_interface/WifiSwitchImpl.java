package com.renneren.gotiananmen.common._interface;

/**
 * WiFi 开关变化的回调（WifiSwitchPresenter）
 */
public interface WifiSwitchImpl {
    /**
     * @param state 0 正在打开，1 已打开，2 正在关闭，3 已关闭，4 未知
     */
    void wifiSwitchState(int state);
}
