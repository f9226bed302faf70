/*
 * Starts two network requests: one for the current scenic spot's PoiInfoEntity and one for a
 * single point's JSON text by id. Each method wraps the caller's listener in a ProgressSubscriber
 * and hands it to the shared NetworkRequestMethods instance, which delivers the result to that
 * listener.
 */
package com.renneren.gotiananmen.module.guide.entity;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class PoiInfoModel {

    /**
     * 获取当前景点的整个详情请求接口，回调。
     */
    public static void getEntity(Context context, SubscriberOnNextListener<PoiInfoEntity> getPoiInfoListener){
        // The third and fourth arguments are the literal texts "null" and "1", not Java null.
        ProgressSubscriber<PoiInfoEntity> subscriber = new ProgressSubscriber<PoiInfoEntity>(getPoiInfoListener,context,"null","1");
        NetworkRequestMethods.getInstance(context).getPoiInfo(subscriber);
    }

    /**
     * 下载指定id的景点json文本，回调。
     */
    public static void getTxtJson(Context context, SubscriberOnNextListener<PoiJsonTxtEntity> getPoiInfoJsonListener,int id){
        ProgressSubscriber<PoiJsonTxtEntity> subscriber = new ProgressSubscriber<PoiJsonTxtEntity>(getPoiInfoJsonListener,context,"null","1");
        // The id is passed through unchanged; the listener receives the downloaded
        // PoiJsonTxtEntity for that id.
        NetworkRequestMethods.getInstance(context).downLoadJsonTxt(subscriber,id);
    }
}
