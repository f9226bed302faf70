/*
 * Asks the server to create a record for the chosen visit date, visit time and entrance, and adds
 * the phone number read from UserModel. The ProgressSubscriber shows "生成备案信息中" (generating record
 * info) while waiting and passes the AddRecordInfoEntity to the listener.
 */
package com.renneren.gotiananmen.module.record.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.user.model.UserModel;

public class AddRecordInfoModel {
    public static void getEntity(final Context context, final SubscriberOnNextListener<AddRecordInfoEntity> addRecordInfoEntityListener, final String visit_date, final String visit_time, final String entrance_id) {
        NetworkRequestMethods.getInstance(context).addRecordInfo(new ProgressSubscriber<AddRecordInfoEntity>(addRecordInfoEntityListener, context, "生成备案信息中"), visit_date, visit_time, entrance_id,UserModel.getUser_phone(context));
    }
}
