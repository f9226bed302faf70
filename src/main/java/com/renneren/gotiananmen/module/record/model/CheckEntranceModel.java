/*
 * Queries the entrances for a date and a type, and also passes the context into the request. The
 * ProgressSubscriber shows "获取入口信息中" (fetching entrance info) and delivers a CheckEntranceEntity
 * to the listener.
 */
package com.renneren.gotiananmen.module.record.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class CheckEntranceModel {
    public static void getEntity(final Context context, final SubscriberOnNextListener<CheckEntranceEntity> checkEntranceEntityListener, final String date, final String type) {
        NetworkRequestMethods.getInstance(context).checkEntranceInfo(new ProgressSubscriber<CheckEntranceEntity>(checkEntranceEntityListener, context, "获取入口信息中"), context ,date, type);
    }
}
