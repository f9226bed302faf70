/*
 * Contract for the bind-phone screen: the presenter reads the phone and code from it, then drives
 * the error hint, the resend countdown, focus, keyboard and the success callback.
 */
package com.renneren.gotiananmen.module.user.view;

import com.renneren.gotiananmen.common.base.IBaseView;

/**
 *
 * 绑定手机的接口
 */
public interface IBindMobileView extends IBaseView {
    String getPhone();

    String getCode();

    //展示网络提示语句
    void setLoginErrorTxt(String errorTxt);

    //展示短信发送成功语句，并开启读秒
    void showGetCodeWait(long time);

    //展示重新跳转的文字
    void showGetCodeAgain();

    //隐藏掉展示网络错误的标志语
    void hideCodeErrorHint();

    //隐藏输入法
    void hideInput();

    //改变但输入框
    void changeFocus();

    //绑定成功返回
    void bindSuccess(String str);

    void showToast(String str);

}
