/*
 * Loads a user's orders filtered by status and confirms receipt of an order, turning each
 * asynchronous response into calls on the caller's callback. Both requests go through
 * NetworkRequestMethods with a ProgressSubscriber. The list request splits ApiException failures
 * from other failures, while receipt confirmation reports only the error message.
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
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */

public class OrderListModel {


    /**
     * Each field keeps the listener of the latest request of its kind and is replaced on every
     * call.
     */
    private SubscriberOnNextListener orderListListener;
    private SubscriberOnNextListener confirmReceiveListener;

    /**
     * user_id, order_status and p are passed to getOrderList in that order.
     */
    public void getNetData(Context context, boolean isKeepDialog, String user_id, String order_status, String p, final OnHttpCallWithErrorBack<ArrayList<OrderEntry>, List<String>> callBack) {
        orderListListener = new SubscriberOnNextListener<ArrayList<OrderEntry>>() {
            @Override
            public void onNext(ArrayList<OrderEntry> orderEntry) {
                callBack.onSuccessful(orderEntry, null);
            }

            @Override
            public void onError(Throwable e) {
                // An ApiException passes getMsgString and getMessage to onFaild; other failures
                // call onOtherFailed with no detail.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(), apiException.getMessage());
                } else {
                    callBack.onOtherFailed();
                }
            }
        };
        // isKeepDialog picks the loading text: "数据请求中" when true, otherwise the same "null" text
        // the other background requests pass.
        NetworkRequestMethods.getInstance(context, true).getOrderList(
                new ProgressSubscriber<>(orderListListener, context, isKeepDialog ? "数据请求中" : "null", "12"), user_id, order_status, p);
    }


    public void confirmReceive(Context context, RequestParam params, final OnHttpCallBack<String, List<String>> callBack) {
        confirmReceiveListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                callBack.onSuccessful(s, null);
            }

            @Override
            public void onError(Throwable e) {
                // Every failure reaches onFaild as getMessage, which can be null.
                callBack.onFaild(e.getMessage());
            }
        };
        NetworkRequestMethods.getInstance(context, true).
                confirmReceive(new ProgressSubscriber<>(confirmReceiveListener, context, "null"), params);
    }
}
