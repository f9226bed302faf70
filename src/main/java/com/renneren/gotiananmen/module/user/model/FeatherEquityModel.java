/*
 * Sends three user requests through the shared NetworkRequestMethods instance and hands each
 * result to a caller callback. Each method builds a listener, stores it in a field, wraps it in a
 * ProgressSubscriber and passes that to the matching request method. All three listeners handle
 * results the same way: success goes to onSuccessful with a null second argument, an ApiException
 * goes to onFaild with its two message forms, and any other error goes to onOtherFailed. The
 * methods share no state with one another, so they can be called in any order.
 */
package com.renneren.gotiananmen.module.user.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.home.entity.ExchageCodeEntry;
import com.renneren.gotiananmen.module.user.entity.EquityEntry;
import com.renneren.gotiananmen.module.user.entity.FeatherEquityEntry;

import java.util.List;

public class FeatherEquityModel {
    /**
     * Replaced on every call to postFeatherEquity, so only the latest request's listener is kept
     * here.
     */
    private SubscriberOnNextListener postFeatherEquityListener;
    private SubscriberOnNextListener postEquityListener;
    private SubscriberOnNextListener exchangeCodeListener;


    public void postFeatherEquity(Context context, final OnHttpCallWithErrorBack<FeatherEquityEntry,List<String>> callBack) {
        postFeatherEquityListener = new SubscriberOnNextListener<FeatherEquityEntry>() {
            @Override
            public void onNext(FeatherEquityEntry o) {
                callBack.onSuccessful(o, null);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException){
                    ApiException apiException = (ApiException) e;
                    // getMsgString and getMessage are passed as separate arguments, so the
                    // callback gets both forms of the server's error.
                    callBack.onFaild(apiException.getMsgString(),apiException.getMessage());
                }else {
                    // Errors that are not ApiException, such as transport failures, carry no
                    // message to the caller, only the signal that the request failed.
                    callBack.onOtherFailed();
                }
            }
        };
        NetworkRequestMethods.getInstance(context)
                .postFeatherEquity(new ProgressSubscriber<FeatherEquityEntry>(postFeatherEquityListener, context,"数据加载中...","123123"));

    }

    public void postEquity(Context context, final OnHttpCallWithErrorBack<EquityEntry,List<String>> callBack) {
        postEquityListener = new SubscriberOnNextListener<EquityEntry>() {
            @Override
            public void onNext(EquityEntry o) {
                callBack.onSuccessful(o, null);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException){
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(),apiException.getMessage());
                }else {
                    callBack.onOtherFailed();
                }
            }
        };
        NetworkRequestMethods.getInstance(context)
                .postEquity(new ProgressSubscriber<EquityEntry>(postEquityListener, context,"数据加载中...","123123"));

    }

    public void exchangeCode(Context context, final String code, final OnHttpCallWithErrorBack<ExchageCodeEntry,List<String>> callBack) {
        exchangeCodeListener = new SubscriberOnNextListener<ExchageCodeEntry>() {
            @Override
            public void onNext(ExchageCodeEntry o) {
                callBack.onSuccessful(o, null);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException){
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(),apiException.getMessage());
                }else {
                    callBack.onOtherFailed();
                }
            }
        };
        NetworkRequestMethods.getInstance(context)
                .exchangeCode(new ProgressSubscriber<ExchageCodeEntry>(exchangeCodeListener, context,"null","1244"),code);

    }

}
