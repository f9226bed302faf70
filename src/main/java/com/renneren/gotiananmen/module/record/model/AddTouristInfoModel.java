/*
 * Adds a tourist, with name, document type and document number, to the record given by record_id.
 * A ProgressSubscriber shows "添加中" (adding) during the request and hands the AddTouristInfoEntity
 * to the listener.
 */
package com.renneren.gotiananmen.module.record.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class AddTouristInfoModel {
    public static void getEntity(final Context context, final SubscriberOnNextListener<AddTouristInfoEntity> addTouristInfoEntityListener, final String user_name, final String id_type, final String id_number, final String record_id) {
        NetworkRequestMethods.getInstance(context).addTourist(new ProgressSubscriber<AddTouristInfoEntity>(addTouristInfoEntityListener, context, "添加中"), user_name, id_type, id_number,record_id);
    }
}
