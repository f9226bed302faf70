/*
 * Drives a phone-binding screen: it reads the phone number and code from the view, checks them
 * locally, asks for a verification code and then submits the binding. Results come back through
 * two listener fields that getNetData builds. getCodeForInter and doBind pass those listeners to
 * the models, so getNetData has to run first. A successful code request starts a 60-second resend
 * countdown on the view, and any countdown already running is cancelled first. The view doubles as
 * the Activity used for resources, toasts and model calls.
 */
package com.renneren.gotiananmen.module.user.presenter;

import android.app.Activity;
import android.os.CountDownTimer;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.RegexUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.model.VerificationCodeEntity;
import com.renneren.gotiananmen.module.user.model.VerificationCodeModel;
import com.renneren.gotiananmen.module.user.view.IBindMobileView;

import java.util.ArrayList;

public class BindMobilePresenter extends BasePresenter<IBindMobileView> {
    /**
     * Receives the binding response. It is assigned in initListener and stays null until
     * getNetData has run.
     */
    private SubscriberOnNextListener bindListener;
    /**
     * Receives the verification-code response. It is assigned in initListener alongside
     * bindListener.
     */
    private SubscriberOnNextListener getVerificationCodeListener;

    /**
     * Only forwards to the base class; this presenter reads none of the extra objects.
     */
    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
    }

    /**
     * Must be called before getCodeForInter or doBind, because it creates the listeners that those
     * methods hand to the models.
     */
    public void getNetData() {
        initListener();

    }

    /**
     * Kept in a field so a later successful code request can cancel the countdown that is still
     * running.
     */
    private CountDownTimer codeTimer;

    /**
     * Builds both listeners. Their callbacks go only to the view, apart from the timer that the
     * code listener starts.
     */
    private void initListener() {
        getVerificationCodeListener = new SubscriberOnNextListener<VerificationCodeEntity>() {

            @Override
            public void onNext(VerificationCodeEntity mEntity) {
                //请求验证码成功，开始计时
                if (codeTimer != null) {
                    // Without this cancel, an older timer would keep ticking and could call
                    // showGetCodeAgain in the middle of the new countdown.
                    codeTimer.cancel();
                }
                // The timer runs 60 000 ms in 1000 ms steps, so the view gets the remaining
                // milliseconds about once a second (for example, roughly 59 000 after the first
                // second). onFinish fires once the full minute has passed.
                codeTimer = new CountDownTimer(60 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        //进度读秒
                        getView().showGetCodeWait(millisUntilFinished);

                    }

                    @Override
                    public void onFinish() {
                        //读秒完成
                        getView().showGetCodeAgain();

                    }
                };
                codeTimer.start();
            }

            @Override
            public void onError(Throwable e) {

                // The message "315" shows a hint, and other errors are shown as a toast. The view
                // is cast to Activity to read resources, so it must be an Activity.
                if ("315".equals(e.getMessage())) {
                    getView().setLoginErrorTxt(((Activity) getView()).getResources().getString(R.string.string_tv_userphone_errorhint_login));
                } else if (e instanceof ApiException) {
                    // ApiException carries a server message to display.
                    getView().showToast(((ApiException) e).getMsgString());
                } else {
                    // Any other failure gets a fixed message asking the user to check the network.
                    getView().showToast("请检查网络！");
                }
            }
        };
        bindListener = new SubscriberOnNextListener<ArrayList<String>>() {

            @Override
            public void onNext(ArrayList<String> arrayList) {
                //绑定成功
                getView().bindSuccess(getView().getPhone());
                // The phone reported as bound is whatever the view holds at success time, not the
                // value captured when the request was sent.
                getView().hideInput();

            }

            @Override
            public void onError(Throwable e) {
                // Only ApiException has a message to show; every other error falls back to the
                // network message.
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    getView().showToast(exception.getMsgString());
                } else {
                    getView().showToast("请检查网络！");
                }

            }
        };

    }


    /**
     * 获取验证码
     */
    public void getCodeForInter() {
        // Checks run in order. An empty phone string shows the empty-phone toast. A non-empty
        // string that fails RegexUtils.isMobilePhoneNumber shows the format toast. Only a number
        // that passes both checks goes on to the request.
        String phoneString = getView().getPhone();
        if (phoneString.length() <= 0) {
            Utils.showToastStr((Activity) getView(), ((Activity) getView()).getResources().getString(R.string.string_toast_null_phone_hint_loginactivity));
        } else if (!RegexUtils.isMobilePhoneNumber(phoneString)) {
            Utils.showToastStr((Activity) getView(), ((Activity) getView()).getResources().getString(R.string.string_toast_phone_error_hint));
        } else {
            getView().changeFocus();
            // Relies on getVerificationCodeListener having been created by getNetData.
            VerificationCodeModel.getEntity((Activity) getView(), getVerificationCodeListener, phoneString);
        }

    }


    public void doBind() {
        // Clears any earlier code error hint before validating again, so a stale hint is never
        // left beside a new result.
        getView().hideCodeErrorHint();
        String phoneString = getView().getPhone();
        String codeStrong = getView().getCode();
        // Checks phone emptiness, then phone format, then code emptiness. The first failing check
        // shows its toast and nothing is sent. The code's format is not checked here.
        if (phoneString.length() <= 0) {
            Utils.showToastStr((Activity) getView(), ((Activity) getView()).getResources().getString(R.string.string_toast_null_phone_hint_loginactivity), true);
        } else if (!RegexUtils.isMobilePhoneNumber(phoneString)) {
            Utils.showToastStr((Activity) getView(), ((Activity) getView()).getResources().getString(R.string.string_toast_phone_error_hint), true);
        } else if (codeStrong.length() <= 0) {
            Utils.showToastStr((Activity) getView(), ((Activity) getView()).getResources().getString(R.string.string_toast_authcode_null_hint), true);
        } else {
            // The result reaches bindListener, which getNetData must already have created.
            UserModel.getBind((Activity) getView(), bindListener, phoneString, codeStrong);

        }
    }

}
