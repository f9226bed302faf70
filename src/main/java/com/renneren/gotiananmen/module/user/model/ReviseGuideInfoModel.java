/*
 * Sends guide edits through editGuide, with the caller's listener wrapped in a ProgressSubscriber.
 */
package com.renneren.gotiananmen.module.user.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class ReviseGuideInfoModel {
    /**
     * Static, so it needs no model instance. Errors go straight to the caller's listener.
     */
    public static void getEntity(Context context, SubscriberOnNextListener<String> getEntityListener, String uid, String name, int idType, String pagersNum, String travelname) {
        NetworkRequestMethods.getInstance(context)
                .editGuide(new ProgressSubscriber< String>(getEntityListener, context,"提交中"),uid, name, idType, pagersNum, travelname);
    }
}
