/*
 * Starts a continuous high-accuracy AMap location client as soon as it is constructed, and passes
 * each fix with its address parts to one registered listener. A failed fix passes its error code
 * and text instead. The constructor calls startLocation, which builds the client on the
 * application context, attaches mLocationListener, applies the options from initOption and starts
 * it. Fixes then keep arriving at the configured interval until onDestory destroys the client.
 * Each successful fix also overwrites the public latitude-to-street fields, so they hold the
 * latest fix.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtils {
    private OnLocationListener mOnLocationListener;
    /**
     * Each LocationUtils has its own client, and onDestory destroys that one.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Built in initOption and kept so the same options object can be applied to the client.
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Latitude through street hold the last successful fix; before any fix they keep Java
     * defaults, 0.0 and null.
     */
    public double latitude;
    public double longitude;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public Context mContext;

    public void setOnLocationListener(OnLocationListener onLocatinListener) {
        this.mOnLocationListener = onLocatinListener;
    }

    /**
     * Caller-side callback: onLocation gets each successful fix, and error gets one string made of
     * the error code, ", errInfo:" and the error text.
     */
    public interface OnLocationListener {
        void onLocation(double latitude, double longitude, String country, String province, String city, String district, String street);

        void error(String string);
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location, or one that comes before setOnLocationListener (such as the
            // missing-permission error while the screen still asks for it), is dropped.
            if (amapLocation != null && mOnLocationListener != null) {
                // Error code 0 marks a successful fix; any other code goes to the error branch and
                // leaves the stored fields at their previous fix.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    StringBuffer sb = new StringBuffer();
                    sb.append("纬度" + amapLocation.getLatitude() + "  ");
                    sb.append("经度" + amapLocation.getLongitude() + "  ");
                    sb.append("国家" + amapLocation.getCountry() + "  ");
                    sb.append("省" + amapLocation.getProvince() + "  ");
                    sb.append("城市" + amapLocation.getCity() + "  ");
                    sb.append("城区" + amapLocation.getDistrict() + "  ");
                    sb.append("街道" + amapLocation.getStreet() + "  ");
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    country = amapLocation.getCountry();
                    province = amapLocation.getProvince();
                    city = amapLocation.getCity();
                    district = amapLocation.getDistrict();
                    street = amapLocation.getStreet();
                    mOnLocationListener.onLocation(latitude, longitude, country, province, city, district, street);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    mOnLocationListener.error(amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Location starts right here, before the caller can call setOnLocationListener, so the
     * earliest results may reach no listener.
     */
    public LocationUtils(Context mContext) {
        this.mContext = mContext;
        startLocation();
    }

    /**
     * The listener and options are attached before startLocation, so the first request already
     * uses them and reports to mLocationListener.
     */
    private void startLocation() {
//初始化定位
        mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
//设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
//初始化AMapLocationClientOption对象
        initOption();
//设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
    }

    /**
     * mLocationClient must already exist, because the last step applies the options to it;
     * startLocation creates the client before calling this.
     */
    private void initOption() {
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
//设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        // With both once-only flags false the client keeps locating at the interval instead of
        // stopping after one fix.
        mLocationOption.setOnceLocationLatest(false);
//将定位间隔改为1000毫秒
        mLocationOption.setInterval(1000);
//设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
//设置是否主动刷新WIFI
        mLocationOption.setWifiActiveScan(true);
//不允许模拟位置
        mLocationOption.setMockEnable(false);
//联网超时时间,单位毫秒
        mLocationOption.setHttpTimeOut(8000);
//开启定位缓存机制
        mLocationOption.setLocationCacheEnable(true);
//设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Stops and releases this instance's client; without it the client keeps locating every
     * second.
     */
    public void onDestory() {
        mLocationClient.onDestroy();
    }
}
