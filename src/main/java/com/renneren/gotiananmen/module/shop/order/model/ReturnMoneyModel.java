/*
 * Cancels an order: cancelOrder sends the RequestParam through NetworkRequestMethods inside a
 * ProgressSubscriber, passes the CancelOrderEntry reply to onSuccessful with a null second
 * argument, and reports any failure to onFaild.
 */
package com.renneren.gotiananmen.module.shop.order.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.CancelOrderEntry;

import java.util.List;

public class ReturnMoneyModel {
	private SubscriberOnNextListener<CancelOrderEntry> cancelOrderListener;
	
	public void cancelOrder(Context context, RequestParam mRequestParam,
							 final OnHttpCallBack<CancelOrderEntry, List<String>> callBack) {
		cancelOrderListener = new SubscriberOnNextListener<CancelOrderEntry>() {
			@Override
			public void onNext(CancelOrderEntry cancelOrderEntry) {
				callBack.onSuccessful(cancelOrderEntry, null);
			}
			
			@Override
			public void onError(Throwable e) {
				// Every throwable, ApiException included, passes getMessage, so the getMsgString
				// text is not used here.
				callBack.onFaild(e.getMessage());
			}
		};
		NetworkRequestMethods.getInstance(context, true)
				.cancelOrder(new ProgressSubscriber<>(cancelOrderListener, context, "null"), mRequestParam);
	}
}
