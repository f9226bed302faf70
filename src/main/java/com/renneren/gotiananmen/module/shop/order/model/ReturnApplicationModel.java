/*
 * Submits a return application and the logistics details for a return. Each goes through
 * NetworkRequestMethods with a ProgressSubscriber and a listener that forwards the asynchronous
 * result to the caller's callback. The application is sent as multipart parts the caller builds,
 * while logistics info uses a RequestParam. Both report server errors with the ApiException
 * message string and any other failure with getMessage.
 */
package com.renneren.gotiananmen.module.shop.order.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.LogisticsApplicationEntry;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * 申请退货
 */

public class ReturnApplicationModel {

    /**
     * Each field keeps the listener of the latest request of its kind and is replaced on every
     * call.
     */
    private SubscriberOnNextListener postReturnGoodsListener;
    private SubscriberOnNextListener postLogisticsInfoListener;

    /**
     * The caller builds the okhttp MultipartBody parts; this method hands them to postReturnGoods.
     */
    public void postReturnGoods(Context context, List<MultipartBody.Part> params, final OnHttpCallBack<ArrayList<String>, List<String>> callBack) {
        postReturnGoodsListener = new SubscriberOnNextListener<ArrayList<String>>() {
            @Override
            public void onNext(ArrayList<String> message) {
                // Success delivers the server's list of strings with a null second argument.
                callBack.onSuccessful(message, null);
            }

            @Override
            public void onError(Throwable e) {
                // Server errors report getMsgString; transport and other failures fall back to
                // getMessage, which can be null.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString());
                } else {
                    callBack.onFaild(e.getMessage());
                }
            }
        };
        NetworkRequestMethods.getInstance(context, true).
                postReturnGoods(new ProgressSubscriber<>(postReturnGoodsListener, context), params);
    }

    /**
     * The response is a single LogisticsApplicationEntry rather than a list.
     */
    public void logisticsInfo(Context context, RequestParam params, final OnHttpCallBack<LogisticsApplicationEntry, List<String>> callBack) {
        postLogisticsInfoListener = new SubscriberOnNextListener<LogisticsApplicationEntry>() {
            @Override
            public void onNext(LogisticsApplicationEntry logisticsApplicationEntry) {
                callBack.onSuccessful(logisticsApplicationEntry, null);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString());
                } else {
                    callBack.onFaild(e.getMessage());
                }
            }
        };
        // Both requests use the two-argument ProgressSubscriber, with no loading text passed.
        NetworkRequestMethods.getInstance(context, true).
                logisticsInfo(new ProgressSubscriber<>(postLogisticsInfoListener, context), params);
    }

}
