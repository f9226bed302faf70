/*
 * Runs four shopping-cart and address requests through NetworkRequestMethods, each with a fresh
 * listener kept in its own field and wrapped in a ProgressSubscriber for the given context.
 * Replies reach the caller's callback through onSuccessful with a null second argument. getNetData
 * reports failures in two forms, split on ApiException; the other methods pass one message string
 * to onFaild. The calls share nothing but the listener fields, so their order does not matter.
 */
package com.renneren.gotiananmen.module.shop.order.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.EditOrDeleteAddressEntry;

import java.util.ArrayList;
import java.util.List;

public class ShopCartModel {
	private SubscriberOnNextListener<ArrayList<CartEntry>> cartListListener;
	private SubscriberOnNextListener<ArrayList<EditOrDeleteAddressEntry>> deleteAddressListener;
	private SubscriberOnNextListener<String> deleteCartListener;
	private SubscriberOnNextListener<String> changeCartNumListener;

	/**
	 * Loads the cart list for user_id and category_id and passes the list to onSuccessful
	 * unchanged.
	 */
	public void getNetData(Context context, String user_id, String category_id,
						   final OnHttpCallWithErrorBack<ArrayList<CartEntry>, List<String>> callBack) {
		cartListListener = new SubscriberOnNextListener<ArrayList<CartEntry>>() {
			@Override
			public void onNext(ArrayList<CartEntry> cartEntry) {
				callBack.onSuccessful(cartEntry, null);
			}
			
			@Override
			public void onError(Throwable e) {
				// An ApiException yields onFaild with both getMsgString and getMessage; any other
				// throwable only calls onOtherFailed, so the caller gets no message for non-API
				// failures.
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;
					callBack.onFaild(apiException.getMsgString(), apiException.getMessage());
				}else {
					callBack.onOtherFailed();
				}
			}
		};
		NetworkRequestMethods.getInstance(context, true)
				.getCartList(new ProgressSubscriber<>(cartListListener, context, "null", "12"), user_id, category_id);
	}
	
	public void deleteAddress(Context context, String id, String request_type,
							 final OnHttpCallBack<EditOrDeleteAddressEntry, List<String>> callBack) {
		// The listener is typed on the list the network call returns, while the callback takes a
		// single entry. A null or empty list therefore reaches onSuccessful as (null, null), and
		// the caller must handle a null entry.
		deleteAddressListener = new SubscriberOnNextListener<ArrayList<EditOrDeleteAddressEntry>>() {
			@Override
			public void onNext(ArrayList<EditOrDeleteAddressEntry> entries) {
				// The address call answers with a list; this caller takes its first entry.
				callBack.onSuccessful(entries == null || entries.isEmpty() ? null : entries.get(0), null);
			}
			
			@Override
			public void onError(Throwable e) {
				// Failure text comes from getMessage for every throwable, ApiException included.
				callBack.onFaild(e.getMessage());
			}
		};
		NetworkRequestMethods.getInstance(context, true)
				.deleteAddress(new ProgressSubscriber<>(deleteAddressListener, context,"null"), id, request_type);
	}
	
	/**
	 * Passes user_id and cart_id unchanged to the network call; the reply is a plain String handed
	 * straight to onSuccessful.
	 */
	public void deleteCart(Context context, String user_id, String cart_id,
							 final OnHttpCallBack<String, List<String>> callBack) {
		deleteCartListener = new SubscriberOnNextListener<String>() {
			@Override
			public void onNext(String string) {
				callBack.onSuccessful(string, null);
			}
			
			@Override
			public void onError(Throwable e) {
				// ApiException text comes from getMsgString; other throwables give getMessage,
				// which can be null.
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;
					callBack.onFaild(apiException.getMsgString());
				} else {
					callBack.onFaild(e.getMessage());
				}
			}
		};
		NetworkRequestMethods.getInstance(context, true)
				.deleteCart(new ProgressSubscriber<>(deleteCartListener, context, "null"), user_id, cart_id);
	}
	
	/**
	 * All ids and the new count travel as strings, unchanged, to the network call; the String
	 * reply goes straight to onSuccessful.
	 */
	public void changeCartNum(Context context, String user_id, String goods_id, String cart_id, String goods_num,
							 final OnHttpCallBack<String, List<String>> callBack) {
		changeCartNumListener = new SubscriberOnNextListener<String>() {
			@Override
			public void onNext(String string) {
				callBack.onSuccessful(string, null);
			}
			
			@Override
			public void onError(Throwable e) {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;
					callBack.onFaild(apiException.getMsgString());
				} else {
					callBack.onFaild(e.getMessage());
				}
			}
		};
		NetworkRequestMethods.getInstance(context, true)
				.changeCartNum(new ProgressSubscriber<>(changeCartNumListener, context, "null"), user_id, goods_id, cart_id, goods_num);
	}

}
