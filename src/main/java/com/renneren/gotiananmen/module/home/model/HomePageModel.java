/*
 * Issues three home-page requests through NetworkRequestMethods: an exchange-code check, a scenic
 * activation and a feather-or-equity query. Each method builds a listener, stores it in its own
 * field and wraps it in a ProgressSubscriber. On success the entity goes to onSuccessful with null
 * as the second argument. An ApiException goes to onFaild with its message string and its message,
 * and any other error goes to onOtherFailed.
 */
package com.renneren.gotiananmen.module.home.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.home.entity.ActiveScenicEntry;
import com.renneren.gotiananmen.module.home.entity.ExchangeCodeEntity;
import com.renneren.gotiananmen.module.home.entity.NeedFeatherEquityEntity;

import java.util.List;

public class HomePageModel {


    /**
     * Each listener field is overwritten every time its method runs, so only the listener of the
     * latest request stays referenced.
     */
    private SubscriberOnNextListener exchangeCodeListener;
    private SubscriberOnNextListener exchangeListener;
    private SubscriberOnNextListener activeScenicListener;
    private SubscriberOnNextListener needFeatherEquityListener;



    public void checkCode(Context context,String exchange_code,  OnHttpCallWithErrorBack<ExchangeCodeEntity,List<String>> callBack) {

        exchangeListener = new SubscriberOnNextListener<ExchangeCodeEntity>() {
            @Override
            public void onNext(ExchangeCodeEntity entry) {
                callBack.onSuccessful(entry,null);
            }

            @Override
            public void onError(Throwable e) {

                // Only an ApiException supplies the two message strings; any other Throwable
                // carries none and goes to onOtherFailed.
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    callBack.onFaild(exception.getMsgString(),exception.getMessage());
                } else {
                    callBack.onOtherFailed();
                }
            }

        };

        // checkCode uses the two-argument ProgressSubscriber constructor, with no message string.
        NetworkRequestMethods.getInstance(context).checkCode(new ProgressSubscriber<ExchangeCodeEntity>(exchangeListener, context),exchange_code);

    }

    /**
     * Activates a scenic spot by id; on success the user counters arrive in ActiveScenicEntry.
     */
    public void activeScenic(Context context, int scenic_id,  OnHttpCallWithErrorBack<ActiveScenicEntry, List<String>> callBack) {

        activeScenicListener = new SubscriberOnNextListener<ActiveScenicEntry>() {
            @Override
            public void onNext(ActiveScenicEntry entry) {
                callBack.onSuccessful(entry,null);
            }

            @Override
            public void onError(Throwable e) {

                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    callBack.onFaild(exception.getMsgString(),exception.getMessage());
                } else {
                    callBack.onOtherFailed();
                }

            }

        };

        // The ProgressSubscriber here gets the "null" message and a fourth argument, "121";
        // needFeatherOrEquity passes "122" in the same position.
        NetworkRequestMethods.getInstance(context).activeScenic(new ProgressSubscriber<ActiveScenicEntry>(activeScenicListener, context,"null","121"),scenic_id);

    }





    /**
     * Queries a type code and a gold coin amount for one scenic id.
     */
    public void needFeatherOrEquity(Context context, int scenic_id,  OnHttpCallWithErrorBack<NeedFeatherEquityEntity, List<String>> callBack) {

        needFeatherEquityListener = new SubscriberOnNextListener<NeedFeatherEquityEntity>() {
            @Override
            public void onNext(NeedFeatherEquityEntity entry) {
                callBack.onSuccessful(entry,null);
            }

            @Override
            public void onError(Throwable e) {

                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    callBack.onFaild(exception.getMsgString(),exception.getMessage());
                } else {
                    callBack.onOtherFailed();
                }

            }

        };

        NetworkRequestMethods.getInstance(context).needFeatherOrEquity(new ProgressSubscriber<NeedFeatherEquityEntity>(needFeatherEquityListener, context,"null","122"),scenic_id);

    }


}
