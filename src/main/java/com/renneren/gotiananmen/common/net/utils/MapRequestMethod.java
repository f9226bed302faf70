/*
 * Sends walking-route requests through a Retrofit service and delivers the parsed WalkingEntity on
 * the main thread. getInstance resolves the base URL on every call and keeps one cached instance
 * until that URL changes. checkWalking adds the output format and key to each request.
 */
package com.renneren.gotiananmen.common.net.utils;

import android.content.Context;

import com.renneren.gotiananmen.common.net.ConstantsNet;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.RequestServiceInterface;
import com.renneren.gotiananmen.module.guide.entity.WalkingEntity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 高德地图Web服务请求(步行路线规划)；设置了"gotiananmen.server"时发往该服务器
 */
public class MapRequestMethod {

    /** 高德Web服务根目录 */
    private static final String BASE_URL_MAP = "https://restapi.amap.com/";
    /** 高德Web服务key */
    private static final String MAP_KEY = "AMAP_WEB_KEY_PLACEHOLDER";

    private static MapRequestMethod instance;

    private final String baseUrl;
    private final RequestServiceInterface service;

    private MapRequestMethod(String baseUrl) {
        this.baseUrl = baseUrl;
        // The connect and read timeouts both use ConstantsNet.DEFAULT_TIMEOUT, in seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(ConstantsNet.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(ConstantsNet.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Gson turns the JSON body into entity objects, and the RxJava adapter lets the service
        // methods return Observables.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(RequestServiceInterface.class);
    }

    public static synchronized MapRequestMethod getInstance(Context context) {
        String base = NetworkRequestMethods.serverUrl(BASE_URL_MAP);
        // Retrofit fixes its base URL at build time. If serverUrl now resolves to a different
        // address than the cached instance uses, a new client is built. Otherwise the existing one
        // is reused.
        if (instance == null || !instance.baseUrl.equals(base)) {
            instance = new MapRequestMethod(base);
        }
        return instance;
    }

    /**
     * 步行路线规划
     *
     * @param origin      起点 "经度,纬度"
     * @param destination 终点 "经度,纬度"
     */
    public void checkWalking(Subscriber<? super WalkingEntity> subscriber, String origin, String destination) {
        // The network call runs on the io scheduler and is also unsubscribed there. Results and
        // errors reach the subscriber on the Android main thread.
        service.checkWalking(origin, destination, "json", MAP_KEY)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
