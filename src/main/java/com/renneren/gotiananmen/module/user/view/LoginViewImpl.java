/*
 * Callbacks LoginPresenter uses to read input from the login screen and update it. Unlike
 * IBindMobileView, it also supplies a Context, the agreement state and post-login navigation.
 */
package com.renneren.gotiananmen.module.user.view;

import android.content.Context;

/**
 *
 * 登录页面的layout接口
 */
public interface LoginViewImpl {
    String getPhone();
    String getCode();
    Context getContext();


    //展示网络提示语句
    void setLoginErrorTxt(String errorTxt);

    //展示短信发送成功语句，并开启读秒
    void showGetCodeWait(long time);

    //展示重新跳转的文字
    void showGetCodeAgain();

    //同意注册协议
    boolean agreeUserAgreement();

    //隐藏掉展示网络错误的标志语
    void hideCodeErrorHint();

    //跳到主界面
    void toHomeActivity();

    //隐藏输入法
    void hideInput();

    //改变但输入框
    void changeFocus();
}
