/*
 * Deletes the tourist identified by tourist_id through NetworkRequestMethods. A ProgressSubscriber
 * shows "删除中" (deleting) during the call and hands the resulting DelTouristInfoEntity to the given
 * listener.
 */
package com.renneren.gotiananmen.module.record.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class DelTouristInfoModel {
    public static void getEntity(final Context context, final SubscriberOnNextListener<DelTouristInfoEntity> deleteTouristInfoEntityListener, final String tourist_id) {
        NetworkRequestMethods.getInstance(context).delTouristInfo(new ProgressSubscriber<DelTouristInfoEntity>(deleteTouristInfoEntityListener, context,"删除中"),tourist_id);
    }
}
