/*
 * Issues two network calls, one fetching a MsgEntity for an app name and one posting user message
 * content with an sid, and forwards each result to an OnHttpCallWithErrorBack. Both wrap a
 * SubscriberOnNextListener in a ProgressSubscriber. Success passes the body with a null second
 * argument, an ApiException is split into its message string and message for onFaild, and any
 * other error goes to onOtherFailed.
 */
package com.renneren.gotiananmen.module.message.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.List;

public class MessageDetailModel {
    /**
     * Each call replaces the stored listener with a new one, so only the latest request's listener
     * is held here.
     */
    private SubscriberOnNextListener mPostUserMessageListener;
    private SubscriberOnNextListener mMsgEntitySubscriberOnNextListener;
    private OnHttpCallBack<ShopListEntry, List<String>> callBack;

    public void getNetData(Context context, String appName, final OnHttpCallWithErrorBack<MsgEntity, List<String>> callBack){
        mMsgEntitySubscriberOnNextListener = new SubscriberOnNextListener<MsgEntity>() {
            @Override
            public void onNext(MsgEntity o) {
                callBack.onSuccessful(o, null);
            }

            @Override
            public void onError(Throwable e) {
                // Only an ApiException carries a server message string; all other throwables reach
                // onOtherFailed with no detail.
                if(e instanceof ApiException){
                    ApiException t = (ApiException)e;
                    callBack.onFaild(t.getMsgString(), t.getMessage());
                }else{
                    callBack.onOtherFailed();
                }
            }
        };
        NetworkRequestMethods.getInstance(context).getMsgList(new ProgressSubscriber(mMsgEntitySubscriberOnNextListener, context, "null"), appName);
    }

    public void postUserMessage(Context context, String content, String sid, final OnHttpCallWithErrorBack<Object, List<String>> callBack){
        mPostUserMessageListener = new SubscriberOnNextListener<Object>() {
            @Override
            public void onNext(Object o) {
                callBack.onSuccessful(o, null);
            }

            @Override
            public void onError(Throwable e) {
                if(e instanceof ApiException){
                    ApiException t = (ApiException)e;
                    callBack.onFaild(t.getMsgString(), t.getMessage());
                }else{
                    callBack.onOtherFailed();
                }
            }
        };
        // content and sid are passed unchanged to the request; nothing here checks them for null
        // or emptiness.
        NetworkRequestMethods.getInstance(context).postUserMessage(new ProgressSubscriber(mPostUserMessageListener, context, "null"), content, sid);
    }
}
