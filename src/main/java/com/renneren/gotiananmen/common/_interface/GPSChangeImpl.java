package com.renneren.gotiananmen.common._interface;

/**
 * GPS 开关变化的回调（GPSPresenter）
 */
public interface GPSChangeImpl {
    /**
     * @param gpsOpen GPS 定位是否已打开
     */
    void gpsSwitchState(boolean gpsOpen);
}
