/*
 * Fetches a list of purchase-feather entries for a given integer type and hands it to the caller's
 * callback. The request goes through the shared NetworkRequestMethods instance inside a
 * ProgressSubscriber. An ApiException is passed on with both message forms, and any other error
 * triggers onOtherFailed. The listener is kept in a field and replaced on each call.
 */
package com.renneren.gotiananmen.module.user.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherEntry;

import java.util.ArrayList;
import java.util.List;

public class PurchaseFeatherModel {
    private SubscriberOnNextListener getPurchaseFeatherListener;


    /**
     * Despite the method name, this calls getPuchaseFeather. type goes to it unchanged, and the
     * list arrives as an ArrayList with a null second argument on success.
     */
    public void postFeatherEquity(Context context, int type, final OnHttpCallWithErrorBack<ArrayList<PurchaseFeatherEntry>,List<String>> callBack) {
        getPurchaseFeatherListener = new SubscriberOnNextListener<ArrayList<PurchaseFeatherEntry>>() {
            @Override
            public void onNext(ArrayList<PurchaseFeatherEntry> o) {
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
                .getPuchaseFeather(new ProgressSubscriber<ArrayList<PurchaseFeatherEntry>>(getPurchaseFeatherListener, context,"null","121"),type);

    }



}
