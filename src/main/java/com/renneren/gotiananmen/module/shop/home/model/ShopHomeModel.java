/*
 * Fetches the shop home data for one scenic spot and hands the outcome to a callback the caller
 * supplies. The listener is kept in a field and wrapped in a ProgressSubscriber, which delivers
 * the response or the error back to it.
 */
package com.renneren.gotiananmen.module.shop.home.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.List;

public class ShopHomeModel {

    private OnHttpCallBack<ShopListEntry, List<String>> callBack;
    private SubscriberOnNextListener shopListListener;
    private SubscriberOnNextListener categoryListener;
    private SubscriberOnNextListener cartNumListener;
    private SubscriberOnNextListener addShopListener;

    /**
     * 获取 列表
     */
    public void getNetData(Context context, String scenic_id, final OnHttpCallWithErrorBack<ShopHomeEntry, List<String>> callBack) {
        shopListListener = new SubscriberOnNextListener<ShopHomeEntry>() {
            @Override
            public void onNext(ShopHomeEntry shopHomeEntry) {
                // The second callback argument is passed as null on this path.
                callBack.onSuccessful(shopHomeEntry, null);
            }

            @Override
            public void onError(Throwable e) {

                // ApiException errors pass both a message and a code to onFaild; any other
                // throwable goes to onOtherFailed with no detail.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(), apiException.getMessage());
                } else {
                    callBack.onOtherFailed();
                }
            }
        };
        // scenic_id is the only request parameter.
        NetworkRequestMethods.getInstance(context, true).postShopHome(new ProgressSubscriber(shopListListener, context, "null", "12"), scenic_id);
    }

}
