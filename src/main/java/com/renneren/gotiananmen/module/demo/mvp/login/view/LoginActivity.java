/*
 * Login screen with phone and code fields and two buttons, acting as the ILoginView a
 * LoginPresenter reads from. initView finds the widgets and sets this activity as the click
 * listener of both buttons; initData creates the presenter. Clicks go through onClick to the
 * presenter's getCode or login, which read the field text back through getEdtPhoneNum and
 * getEdtCodeNum.
 */
package com.renneren.gotiananmen.module.demo.mvp.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.demo.mvp.login.presenter.LoginPresenter;

public class LoginActivity extends BaseActivity implements ILoginView {
    private LoginPresenter mLoginPresenter;
    private Button btnLogin, btnGetCode;
    private EditText edtPhone, edtCode;

    /**
     * 设置按钮在点击获取验证码后，倒数 计时期
     *
     * @param getCodeStr   按钮显示的文字
     * @param enableButtom 是否启用按钮，如果启用，按钮是可点击；反之，不可点击
     */
    @Override
    public void setBtnGetCodeCountDown(String getCodeStr, boolean enableButtom) {
        btnGetCode.setEnabled(enableButtom);
        btnGetCode.setText(getCodeStr);
    }

    @Override
    public String getEdtPhoneNum() {
        // Returns the current text, empty if nothing is typed; the presenter sends it as it is.
        return edtPhone.getText().toString();
    }

    @Override
    public String getEdtCodeNum() {
        return edtCode.getText().toString();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initData() {
        mLoginPresenter = new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        btnGetCode = findViewById(R.id.btn_get_code);
        btnLogin = findViewById(R.id.btn_login);
        edtCode = findViewById(R.id.edt_code);
        edtPhone = findViewById(R.id.edt_phone);

        // Both buttons share one listener, so onClick tells them apart by view id; any other id
        // falls to the default branch and does nothing.
        btnLogin.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
    }

    @Override
    public int initRootLayout() {
        return R.layout.test_activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_get_code:
                mLoginPresenter.getCode();
                break;
            case R.id.btn_login:
                mLoginPresenter.login();
                break;
            default:break;
        }
    }
}
