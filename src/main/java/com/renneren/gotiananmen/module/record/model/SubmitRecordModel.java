/*
 * Submits the record given by record_id through NetworkRequestMethods. The ProgressSubscriber
 * shows "提交中" (submitting) during the request and hands the SubmitRecordEntity to the listener.
 */
package com.renneren.gotiananmen.module.record.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class SubmitRecordModel {
    public static void getEntity(final Context context, final SubscriberOnNextListener<SubmitRecordEntity> submitRecordEntityListener, final String record_id) {
        NetworkRequestMethods.getInstance(context).submitRecordInfo(new ProgressSubscriber<SubmitRecordEntity>(submitRecordEntityListener, context, "提交中"), record_id);
    }
}
