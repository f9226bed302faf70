/*
 * Sends an unlock-scenic request for a phone and an id, adds the user id stored by UserModel, and
 * hands the resulting list to the caller's listener through a ProgressSubscriber.
 */
package com.renneren.gotiananmen.module.home.entity;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;

public class UnLockScenicModel {

    public static void getEntity(Context context, SubscriberOnNextListener<ArrayList<UnLockScenicEntity>> subscriberOnNextListener, String phone,String id){
        String uid= UserModel.getUid(context);
        // The literal "null" message is the same one ScenicListModel passes when isShowProgress is
        // false.
        NetworkRequestMethods.getInstance(context).unLockScenic(new ProgressSubscriber<ArrayList<UnLockScenicEntity>>(subscriberOnNextListener, context,"null"),phone,id,uid);
    }

}
