/*
 * Static shortcut that requests the message list for an app name, passing the caller's own
 * listener straight into a ProgressSubscriber instead of adapting it to a callback as
 * MessageDetailModel does.
 */
package com.renneren.gotiananmen.module.message.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class MsgModel {
    public static void getEntity(Context context, SubscriberOnNextListener<MsgEntity> mMsgEntitySubscriberOnNextListener, String appname){
        NetworkRequestMethods.getInstance(context).getMsgList(new ProgressSubscriber(mMsgEntitySubscriberOnNextListener, context, "null", "12"), appname);
    }
}
