/*
 * Loads a user's address list and deletes addresses by wrapping network calls behind caller
 * callbacks. Each method builds a SubscriberOnNextListener, wraps it in a ProgressSubscriber and
 * starts the request through the NetworkRequestMethods instance for the given context. The list
 * load separates ApiException failures, which carry two messages, from any other error, which is
 * reported without detail.
 */
package com.renneren.gotiananmen.module.shop.address.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.EditOrDeleteAddressEntry;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressModel {
    private SubscriberOnNextListener addressListListener;
    private SubscriberOnNextListener deleteAddressListener;

    /**
     * 获取地址列表
     *
     * @param context
     * @param callBack
     * @param user_id
     */
    public void getNetData(Context context,
                           OnHttpCallWithErrorBack<AddressAllEntry, List<String>> callBack,
                            String user_id) {
        addressListListener = new SubscriberOnNextListener<AddressAllEntry>() {
            @Override
            public void onNext(AddressAllEntry addressEntity) {
                callBack.onSuccessful(addressEntity, null);
            }

            @Override
            public void onError(Throwable e) {
                // ApiException failures pass both getMsgString and getMessage; any other throwable
                // calls onOtherFailed, so the caller can tell server errors from other failures.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(), apiException.getMessage());
                }else {
                    callBack.onOtherFailed();
                }

            }
        };
        NetworkRequestMethods.getInstance(context).getUserAddress(
                new ProgressSubscriber<AddressAllEntry>(addressListListener, context,"数据请求中","12"),
                user_id);
    }

    /**
     * Deletes the address with the given id; request_type is passed through unchanged, and
     * failures report only e.getMessage().
     */
    public void deleteAddress(Context context, String id, String request_type,
                              OnHttpCallBack<ArrayList<EditOrDeleteAddressEntry>, List<String>> callBack) {
        deleteAddressListener = new SubscriberOnNextListener<ArrayList<EditOrDeleteAddressEntry>>() {
            @Override
            public void onNext(ArrayList<EditOrDeleteAddressEntry> editOrDeleteAddressEntry) {
                callBack.onSuccessful(editOrDeleteAddressEntry, null);
            }
            @Override
            public void onError(Throwable e) {
                callBack.onFaild(e.getMessage());
            }
        };
        NetworkRequestMethods.getInstance(context).deleteAddress(
                new ProgressSubscriber<ArrayList<EditOrDeleteAddressEntry>>(deleteAddressListener, context,"null"),
                id, request_type);
    }
}
