/*
 * Loads the details of one record, identified by record_id. The ProgressSubscriber shows "获取审核详情中"
 * (fetching review details) while waiting and passes the RecordDetailEntity to the given listener.
 */
package com.renneren.gotiananmen.module.record.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class RecordDetailModel {
    public static void getEntity(final Context context, final SubscriberOnNextListener<RecordDetailEntity> getRecordDetailEntityListener, final String record_id ) {
        NetworkRequestMethods.getInstance(context).getRecordDetail(new ProgressSubscriber<RecordDetailEntity>(getRecordDetailEntityListener, context, "获取审核详情中"), record_id);
    }
}
