/*
 * Holds the base addresses for the API, the shop and the H5 pages, which ConstantsNet inherits.
 */
package com.renneren.gotiananmen.common.net;

public class EnvConstantsNet {

    /**
     * 公共根目录
     */
    public static final String BASE_URL = "https://api.guide-app.example/";
    public static final String BASE_URL_SHOP = "https://shop.guide-app.example";
    /**
     * H5根目录
     */
    public static final String BASE_H5_URL = "https://html.guide-app.example/";
}
