/*
 * Sends the shop list, cart count, category list and add-to-cart requests, and turns each response
 * or error into calls on the caller's callback. Each method builds a new listener, stores it in
 * its field (overwriting any earlier one) and wraps it in a ProgressSubscriber for the
 * NetworkRequestMethods call. Error handling differs per method: some split ApiException from
 * other failures, getShopClass turns an HTTP error into an empty success, and addShopCart forwards
 * only the message.
 */
package com.renneren.gotiananmen.module.shop.home.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopClassEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

public class ShopListModel {

    private OnHttpCallBack<ShopListEntry, List<String>> callBack;
    private SubscriberOnNextListener shopListListener;
    private SubscriberOnNextListener shopClassListener;
    private SubscriberOnNextListener categoryListener;
    private SubscriberOnNextListener cartNumListener;
    private SubscriberOnNextListener addShopListener;

    /**
     * 获取 列表
     */
    public void getNetData(Context context, String id, String page, String sort, String title, final OnHttpCallWithErrorBack<ShopListEntry, List<String>> callBack) {
        // Loads one page of goods for a category; page, sort and title go to the request unchanged
        // as strings.
        shopListListener = new SubscriberOnNextListener<ShopListEntry>() {
            @Override
            public void onNext(ShopListEntry shopListEntity) {
                callBack.onSuccessful(shopListEntity, null);
            }

            @Override
            public void onError(Throwable e) {

                // ApiException gives a message and a code to onFaild; other failures reach
                // onOtherFailed without detail.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(), apiException.getMessage());
                } else {
                    callBack.onOtherFailed();
                }
            }
        };
        NetworkRequestMethods.getInstance(context, true).getCategory(new ProgressSubscriber(shopListListener, context, "null", "12"), id, page, sort, title);
    }

    /**
     * 获取 购物车数量
     */
    public void getCartNum(Context context, String user_id, String class_id, final OnHttpCallBack<CartNumEntry, List<String>> callBack) {
        // Asks for the cart count of one user within one category.
        cartNumListener = new SubscriberOnNextListener<CartNumEntry>() {
            @Override
            public void onNext(CartNumEntry cartNumEntry) {
                callBack.onSuccessful(cartNumEntry, null);
            }

            @Override
            public void onError(Throwable e) {
                ApiException apiException = (ApiException) e;
                callBack.onFaild(apiException.getMsgString());
            }
        };
        NetworkRequestMethods.getInstance(context, true).getCartNum(new ProgressSubscriber(cartNumListener, context, "null"), user_id, class_id);
    }

    public void getShopClass(Context context, final OnHttpCallBack<ArrayList<ShopClassEntry>, List<String>> callBack) {
        shopClassListener = new SubscriberOnNextListener<ArrayList<ShopClassEntry>>() {

            @Override
            public void onNext(ArrayList<ShopClassEntry> shopClassEntries) {
                callBack.onSuccessful(shopClassEntries, null);
            }

            @Override
            public void onError(Throwable e) {

                // An HTTP error is reported as a success with null data, so the caller takes its
                // empty-list path instead of its failure path.
                if (e instanceof HttpException) {
                    callBack.onSuccessful(null, null);
                } else if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString());
                } else {
                    // Any other error is reported with its toString text.
                    callBack.onFaild(e.toString());
                }

            }
        };
        // Unlike the other calls, the instance is fetched without the second flag.
        NetworkRequestMethods.getInstance(context).getShopClass(new ProgressSubscriber(shopClassListener, context, "数据加载中", "121212"));
    }

    public void addShopCart(Context context, final OnHttpCallBack<String, List<String>> callBack, String user_id, String goods_id, String goods_num) {
        // Sends the goods id and count for the user; the result string is passed through
        // unchanged.
        addShopListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                callBack.onSuccessful(s, null);
            }

            @Override
            public void onError(Throwable e) {
                // All errors, whatever their type, are reduced to their message.
                callBack.onFaild(e.getMessage());
            }
        };
        NetworkRequestMethods.getInstance(context, true).addCart(new ProgressSubscriber(addShopListener, context), user_id, goods_id, goods_num);
    }


}
