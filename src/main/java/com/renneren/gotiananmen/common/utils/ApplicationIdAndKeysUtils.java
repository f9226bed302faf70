package com.renneren.gotiananmen.common.utils;

import android.content.Context;

/**
 * 第三方 SDK 的 app id 和 key（微信开放平台、阿里百川云旺 IM / 淘宝开放平台）。
 * 真实的值由各平台发给应用的开发者，不在代码库里：这里是占位值，与 SettingPresenter 的
 * "YOUR_USE_ID_..." 同样写法，发布时替换。
 */
public class ApplicationIdAndKeysUtils {
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String YW_APP_KEY = "YOUR_YW_APP_KEY";
    private static final String YW_APP_SECRET = "YOUR_YW_APP_SECRET";

    private static ApplicationIdAndKeysUtils instance;

    private ApplicationIdAndKeysUtils() {
    }

    public static synchronized ApplicationIdAndKeysUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ApplicationIdAndKeysUtils();
        }
        return instance;
    }

    /**
     * 微信开放平台的 AppID（分享、支付）
     */
    public String getWeChatAppID() {
        return WECHAT_APP_ID;
    }

    /**
     * 云旺 IM 的 appkey，也是淘宝开放平台请求的 app_key
     */
    public String getYWAppKey() {
        return YW_APP_KEY;
    }

    /**
     * 淘宝开放平台请求签名用的 secret（Utils.signTopRequest）
     */
    public String getYWAppSecret() {
        return YW_APP_SECRET;
    }
}
