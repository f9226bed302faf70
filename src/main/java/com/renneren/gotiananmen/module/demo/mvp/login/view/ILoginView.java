package com.renneren.gotiananmen.module.demo.mvp.login.view;

import android.content.Context;

public interface ILoginView {
    /**
     * Read once in the presenter constructor and again on every request.
     */
    Context getContext();
    void setBtnGetCodeCountDown(String getCodeStr,boolean enableBtn);
    String getEdtPhoneNum();
    String getEdtCodeNum();
}
