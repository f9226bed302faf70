/*
 * Fetches a user's coupon list and forwards the parsed response to the caller's callback. Success
 * carries a null second argument, and any error is reduced to its getMessage text.
 */
package com.renneren.gotiananmen.module.shop.order.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;

import java.util.List;

/**
 * 优惠券列表
 */

public class CouponsModel {

    /**
     * Holds the listener of the latest request; replaced on each call.
     */
    private SubscriberOnNextListener couponsListener;
    private SubscriberOnNextListener getFreightListener;


    public void getCouponsList(Context context, String user_id, final OnHttpCallBack<AddressAllEntry, List<String>> callBack) {
        couponsListener = new SubscriberOnNextListener<AddressAllEntry>() {
            @Override
            public void onNext(AddressAllEntry addressEntity) {
                callBack.onSuccessful(addressEntity, null);
            }

            @Override
            public void onError(Throwable e) {
                callBack.onFaild(e.getMessage());
            }
        };
        // Uses the two-argument ProgressSubscriber constructor, with no loading text passed.
        NetworkRequestMethods.getInstance(context, true).getCouponsList(
                new ProgressSubscriber<>(couponsListener, context), user_id);
    }

}
