/*
 * Runs the network calls of the order confirmation step: loading the user's addresses, quoting
 * freight for given parameters, and submitting the order. Each method wraps the caller's callback
 * in a SubscriberOnNextListener and hands it to a ProgressSubscriber. It then fires the matching
 * NetworkRequestMethods request, whose result arrives later in onNext or onError. Address and
 * freight errors are split into ApiException failures and other failures, while order submission
 * passes only the error message.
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
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.FreightEntry;

import java.util.List;

/**
 * 确认订单
 */

public class ConfirmOrderModel {
    /**
     * Each field holds the listener of the latest request of its kind and is replaced on every
     * call.
     */
    private SubscriberOnNextListener confirmOrderListener;
    private SubscriberOnNextListener getFreightListener;
    private SubscriberOnNextListener postOrderListener;

    public void getAddressData(Context context, final OnHttpCallWithErrorBack<AddressAllEntry, List<String>> callBack, String user_id) {
        confirmOrderListener = new SubscriberOnNextListener<AddressAllEntry>() {
            @Override
            public void onNext(AddressAllEntry addressEntity) {
                // Success passes null as the callback's second argument.
                callBack.onSuccessful(addressEntity, null);
            }

            @Override
            public void onError(Throwable e) {
                // An ApiException reports both getMsgString and getMessage through onFaild; any
                // other throwable goes to onOtherFailed with no detail.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(), apiException.getMessage());
                } else {
                    callBack.onOtherFailed();
                }

            }
        };
        // Unlike the freight and order requests, this one gets NetworkRequestMethods through
        // getInstance(context) without the boolean flag, and shows the "数据请求中" loading text.
        NetworkRequestMethods.getInstance(context).getUserAddress(
                new ProgressSubscriber<>(confirmOrderListener, context, "数据请求中", "12"), user_id);
    }

    public void getFreight(Context context, RequestParam params, final OnHttpCallWithErrorBack<FreightEntry, List<String>> callBack) {
        getFreightListener = new SubscriberOnNextListener<FreightEntry>() {
            @Override
            public void onNext(FreightEntry freightEntry) {
                callBack.onSuccessful(freightEntry, null);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(), apiException.getMessage());
                } else {
                    // Non-API failures of the freight quote reach the caller only as
                    // onOtherFailed.
                    callBack.onOtherFailed();
                }
            }
        };
        NetworkRequestMethods.getInstance(context, true).
                getFreight(new ProgressSubscriber<>(getFreightListener, context, "null", "12"), params);
    }

    public void postOrder(Context context, RequestParam params, final OnHttpCallBack<String, List<String>> callBack) {
        postOrderListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                callBack.onSuccessful(s, null);
            }

            @Override
            public void onError(Throwable e) {
                // Every failure, server or transport, becomes onFaild with getMessage, which is
                // null for throwables built without a message.
                callBack.onFaild(e.getMessage());
            }
        };
        NetworkRequestMethods.getInstance(context, true).
                postOrder(new ProgressSubscriber<>(postOrderListener, context, "null"), params);
    }

}
