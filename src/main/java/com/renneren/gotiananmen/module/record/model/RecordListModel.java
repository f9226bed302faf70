package com.renneren.gotiananmen.module.record.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.user.model.UserModel;

/**
 * Fetches the record list for the phone stored in UserModel. The message argument is the
 * four-letter text "null", not a null reference; the second one hands network errors on too.
 */
public class RecordListModel {
    public static void getEntity(final Context context, final SubscriberOnNextListener<RecordListEntity> getRecordListEntityListener) {
        NetworkRequestMethods.getInstance(context).getRecordList(new ProgressSubscriber<RecordListEntity>(getRecordListEntityListener, context, "null", "12"),  UserModel.getUser_phone(context) );
    }
}
