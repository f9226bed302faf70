/*
 * Sends the logout request through the shared network singleton and turns the subscriber callbacks
 * into the caller's three-way callback. A success passes on the result list. An ApiException
 * passes on its two strings. Any other error makes a bare other-failure call.
 */
package com.renneren.gotiananmen.module.shop.setting.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

import java.util.ArrayList;
import java.util.List;

public class SettingModel {
    /**
     * Replaced on each loginOut call and used only as the target handed to the ProgressSubscriber.
     */
    private SubscriberOnNextListener loginOutListener;

    public void loginOut(Context context, final OnHttpCallWithErrorBack<ArrayList<String>, List<String>> callBack) {
        loginOutListener = new SubscriberOnNextListener<ArrayList<String>>() {

            @Override
            public void onNext(ArrayList<String> loginModel) {
                // The second argument is always null on success.
                callBack.onSuccessful(loginModel, null);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(), apiException.getMessage());
                } else {
                    callBack.onOtherFailed();
                }
            }
        };
        NetworkRequestMethods.getInstance(context).postLoginOut(new ProgressSubscriber<>(loginOutListener, context, "null", "12"));
    }
}
