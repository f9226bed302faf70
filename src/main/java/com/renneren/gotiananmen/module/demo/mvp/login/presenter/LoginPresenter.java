/*
 * Turns login-screen actions into network calls, reading the Context, phone number and code from
 * an ILoginView. The constructor stores the view and its Context and builds both listeners, so
 * getCode and login can wrap them in a new ProgressSubscriber on each call. getCode requests a
 * verification code for the phone number; login sends the JPush registration ID, phone, code, six
 * empty strings and the stored Context.
 */
package com.renneren.gotiananmen.module.demo.mvp.login.presenter;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.demo.mvp.login.view.ILoginView;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.VerificationCodeEntity;

public class LoginPresenter {
    private ILoginView mLogingView;
    private Context mContext;
    public LoginPresenter(ILoginView mLogingView) {
        this.mLogingView = mLogingView;
        // Read once here and passed as the last argument of userLogin; the other calls ask the
        // view for its Context again.
        this.mContext = mLogingView.getContext();
        initListener();
    }

    SubscriberOnNextListener getVerificationCodeListener, loginListener;

    private void initListener() {
        getVerificationCodeListener = new SubscriberOnNextListener<VerificationCodeEntity>() {
            @Override
            public void onNext(VerificationCodeEntity verificationCodeEntity) {
            }

            @Override
            public void onError(Throwable e) {
            }
        };

        loginListener = new SubscriberOnNextListener<UserEntity>() {
            @Override
            public void onNext(UserEntity userEntity) {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }

    public void getCode() {
        // The phone number is read from the view at call time; the last ProgressSubscriber
        // argument is the progress message.
        NetworkRequestMethods.getInstance(mLogingView.getContext()).getVerificationCode(new ProgressSubscriber<VerificationCodeEntity>(getVerificationCodeListener, mLogingView.getContext(), "获取中"), mLogingView.getEdtPhoneNum());
    }

    public void login() {
        NetworkRequestMethods.getInstance(mLogingView.getContext()).userLogin(new ProgressSubscriber<UserEntity>(loginListener, mLogingView.getContext(), "登录中"),
                JPushInterface.getRegistrationID( mLogingView.getContext()),
                mLogingView.getEdtPhoneNum(),
                mLogingView.getEdtCodeNum(),
                "", "", "", "", "", "", mContext);
    }
}
