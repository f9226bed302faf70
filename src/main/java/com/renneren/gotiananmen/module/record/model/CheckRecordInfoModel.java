/*
 * Requests the current record info with only the context as input. The ProgressSubscriber shows
 * "正在更新入口信息" (updating entrance info) while waiting and passes the CheckRecordInfoEntity to the
 * listener.
 */
package com.renneren.gotiananmen.module.record.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class CheckRecordInfoModel {
    public static void getEntity(final Context context, final SubscriberOnNextListener<CheckRecordInfoEntity> checkRecordInfoEntityListener) {
        NetworkRequestMethods.getInstance(context).checkRecordInfo(new ProgressSubscriber<CheckRecordInfoEntity>(checkRecordInfoEntityListener, context,"正在更新入口信息"),context);
    }
}
