/*
 * Wraps three after-sale order calls. Each turns a RequestParam into a request through
 * NetworkRequestMethods and hands the reply to the caller's callback. Each method builds a
 * SubscriberOnNextListener that forwards onNext to onSuccessful with a null second argument and
 * turns onError into failure text. It keeps that listener in a field, wraps it in a
 * ProgressSubscriber bound to the context, and starts the call. Only those fields are shared, so
 * the methods can be called in any order.
 */
package com.renneren.gotiananmen.module.shop.order.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.LookLogisticsEntry;
import com.renneren.gotiananmen.module.shop.entry.ReturnGoodsEntry;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsModel {
	/**
	 * Each field is replaced on every call of its method, so it refers only to the listener of the
	 * latest request.
	 */
	private SubscriberOnNextListener<ArrayList<LookLogisticsEntry>> lookLogisticsListener;
	private SubscriberOnNextListener<ReturnGoodsEntry> returnGoodsListener;
	private SubscriberOnNextListener<ReturnGoodsEntry> returnMoneyListener;
	
	
	public void ReturnSchedule(Context context, RequestParam mRequestParam,
							   final OnHttpCallBack<ReturnGoodsEntry, List<String>> callBack) {
		returnGoodsListener = new SubscriberOnNextListener<ReturnGoodsEntry>() {
			@Override
			public void onNext(ReturnGoodsEntry returnGoodsEntry) {
				callBack.onSuccessful(returnGoodsEntry, null);
			}
			
			@Override
			public void onError(Throwable e) {
				// An ApiException gives its text through getMsgString; any other throwable falls
				// back to getMessage, which can be null.
				if (e instanceof ApiException) {
					callBack.onFaild(((ApiException) e).getMsgString());
				} else {
					callBack.onFaild(e.getMessage());
				}
			}
		};
		NetworkRequestMethods.getInstance(context, true)
				.ReturnSchedule(new ProgressSubscriber<>(returnGoodsListener, context), mRequestParam);
	}
	
	public void returnMoney(Context context, RequestParam mRequestParam,
							   final OnHttpCallBack<ReturnGoodsEntry, List<String>> callBack) {
		returnMoneyListener = new SubscriberOnNextListener<ReturnGoodsEntry>() {
			@Override
			public void onNext(ReturnGoodsEntry returnGoodsEntry) {
				callBack.onSuccessful(returnGoodsEntry, null);
			}
			
			@Override
			public void onError(Throwable e) {
				if (e instanceof ApiException) {
					callBack.onFaild(((ApiException) e).getMsgString());
				} else {
					callBack.onFaild(e.getMessage());
				}
			}
		};
		NetworkRequestMethods.getInstance(context, true)
				.returnMoney(new ProgressSubscriber<>(returnMoneyListener, context), mRequestParam);
	}
	/**
	 * Failures split by type here: an ApiException gives onFaild both getMsgString and getMessage,
	 * while any other throwable calls onOtherFailed with no detail.
	 */
	public void lookLogistics(Context context, RequestParam mRequestParam,
							  final OnHttpCallWithErrorBack<ArrayList<LookLogisticsEntry>, List<String>> callBack) {
		lookLogisticsListener = new SubscriberOnNextListener<ArrayList<LookLogisticsEntry>>() {
			@Override
			public void onNext(ArrayList<LookLogisticsEntry> lookLogisticsList) {
				callBack.onSuccessful(lookLogisticsList, null);
			}
			
			@Override
			public void onError(Throwable e) {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;
					callBack.onFaild(apiException.getMsgString(), apiException.getMessage());
				}else {
					callBack.onOtherFailed();
				}
			}
		};
		NetworkRequestMethods.getInstance(context, true)
				.lookLogistics(new ProgressSubscriber<>(lookLogisticsListener, context,"数据请求中","12"), mRequestParam);
	}

	

}
