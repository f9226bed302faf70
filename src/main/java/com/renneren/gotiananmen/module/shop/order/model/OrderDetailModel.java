/*
 * Wraps the network calls for one order: loading it by id, confirming receipt, cancelling and
 * fetching logistics tracking. Each method builds a SubscriberOnNextListener that turns the
 * asynchronous result into calls on the caller's callback, and passes it inside a
 * ProgressSubscriber to the matching NetworkRequestMethods request. Error handling differs per
 * call. Detail loading splits ApiException from other failures. Cancel and logistics report the
 * ApiException message string or the raw message. Receipt confirmation passes getMessage.
 */
package com.renneren.gotiananmen.module.shop.order.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.CancelOrderEntry;
import com.renneren.gotiananmen.module.shop.entry.LookLogisticsEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */

public class OrderDetailModel {

    /**
     * orderListener and lookLogisticsListener keep the listener of the latest request;
     * confirmReceive and cancelOrder hold theirs in local variables.
     */
    private SubscriberOnNextListener orderListener;
    private SubscriberOnNextListener lookLogisticsListener;
    private SubscriberOnNextListener cancelOrderListener;

    public void getNetData(Context context, String id, final OnHttpCallWithErrorBack<OrderDetailEntry, List<String>> callBack) {
        orderListener = new SubscriberOnNextListener<OrderDetailEntry>() {
            @Override
            public void onNext(OrderDetailEntry orderDetailEntry) {
                // The callback's second argument is null on success.
                callBack.onSuccessful(orderDetailEntry, null);
            }

            @Override
            public void onError(Throwable e) {
                // An ApiException yields two texts, getMsgString and getMessage; any other
                // throwable goes to onOtherFailed with no detail.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(), apiException.getMessage());
                } else {
                    callBack.onOtherFailed();
                }
            }
        };
        // Shows the "数据请求中" loading text while the detail request runs.
        NetworkRequestMethods.getInstance(context, true).getOrderDetail(
                new ProgressSubscriber<>(orderListener, context, "数据请求中", "12"), id);
    }

    public void confirmReceive(Context context, RequestParam params, final OnHttpCallBack<String, List<String>> callBack ) {
        SubscriberOnNextListener confirmReceiveListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                callBack.onSuccessful(s, null);
            }

            @Override
            public void onError(Throwable e) {
                // Every failure becomes onFaild with getMessage, which can be null.
                callBack.onFaild(e.getMessage());
            }
        };
        NetworkRequestMethods.getInstance(context, true).
                confirmReceive(new ProgressSubscriber<>(confirmReceiveListener, context, "null"), params);
    }

    public void cancelOrder(Context context, RequestParam params, final OnHttpCallBack<CancelOrderEntry, List<String>> callBack) {
        SubscriberOnNextListener cancelOrderListener = new SubscriberOnNextListener<CancelOrderEntry>() {
            @Override
            public void onNext(CancelOrderEntry cancelOrderEntry) {
                callBack.onSuccessful(cancelOrderEntry, null);
            }

            @Override
            public void onError(Throwable e) {
                // Server errors report getMsgString; other failures fall back to getMessage.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString());
                } else {
                    callBack.onFaild(e.getMessage());
                }
            }
        };
        NetworkRequestMethods.getInstance(context,true).cancelOrder(
                new ProgressSubscriber<>(cancelOrderListener, context, "null"), params);
    }

    /**
     * The response is a list of logistics entries, handed to the callback in one call.
     */
    public void lookLogistics(Context context, RequestParam params, final OnHttpCallBack<ArrayList<LookLogisticsEntry>, List<String>> callBack) {
        lookLogisticsListener = new SubscriberOnNextListener<ArrayList<LookLogisticsEntry>>() {
            @Override
            public void onNext(ArrayList<LookLogisticsEntry> lookLogisticsEntry) {
                callBack.onSuccessful(lookLogisticsEntry, null);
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
        NetworkRequestMethods.getInstance(context, true).lookLogistics(
                new ProgressSubscriber<>(lookLogisticsListener, context,"null"), params);
    }

}
