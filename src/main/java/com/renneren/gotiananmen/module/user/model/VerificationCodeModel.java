/*
 * Asks the server to send a verification code to a phone number through NetworkRequestMethods. The
 * caller's listener is wrapped in a ProgressSubscriber labelled "获取中", so the
 * VerificationCodeEntity result reaches that listener.
 */
package com.renneren.gotiananmen.module.user.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class VerificationCodeModel {
    public static void getEntity(Context context, SubscriberOnNextListener<VerificationCodeEntity> getVerificationCodeListener, String phone) {

        NetworkRequestMethods.getInstance(context).getVerificationCode(
                new ProgressSubscriber<>(getVerificationCodeListener, context,"获取中"),phone);
    }
}
