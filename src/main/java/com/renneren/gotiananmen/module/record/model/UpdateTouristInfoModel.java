/*
 * Updates an existing tourist's name, document type and document number, selected by tourist_id.
 * Here the id comes first, while AddTouristInfoModel puts record_id last. The ProgressSubscriber
 * shows "更新中" (updating) and hands the UpdateTouristInfoEntity to the listener.
 */
package com.renneren.gotiananmen.module.record.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class UpdateTouristInfoModel {
    public static void getEntity(final Context context, final SubscriberOnNextListener<UpdateTouristInfoEntity> updateTouristInfoEntityListener, final String tourist_id, final String user_name, final String id_type, final String id_number) {
        NetworkRequestMethods.getInstance(context).updateTouristInfo(new ProgressSubscriber<UpdateTouristInfoEntity>(updateTouristInfoEntityListener, context, "更新中"), tourist_id, user_name, id_type, id_number);
    }
}
