/*
 * Requests a version-update check for a user id and client version code, then hands the
 * UpdateEntity result to the listener. Every call passes the fixed final argument 1 and the "null"
 * message used elsewhere when no progress is wanted.
 */
package com.renneren.gotiananmen.module.home.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.home.entity.UpdateEntity;

public class UpdateModel {

    public static void getEntity(Context context, SubscriberOnNextListener<UpdateEntity> subscriberOnNextListener, String uid, int version_code){
        NetworkRequestMethods.getInstance(context).checkVersionUpdate(new ProgressSubscriber<UpdateEntity>(subscriberOnNextListener, context,"null"),uid,version_code,1);
    }

}
