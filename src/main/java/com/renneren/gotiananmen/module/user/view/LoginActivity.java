/*
 * Phone-and-code login screen that also offers WeChat, QQ and Sina login. All work is delegated to
 * LoginPresenter. The presenter calls back through LoginViewImpl to read the phone, code and
 * agreement checkbox, and to drive the countdown label, error hint, focus, keyboard and final
 * navigation. Two intent extras read in initView decide where a successful login leads.
 * Third-party login results return through onActivityResult, which forwards them to UMShareAPI.
 */
package com.renneren.gotiananmen.module.user.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.EditTextUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.user.presenter.LoginPresenter;

public class LoginActivity extends BaseActivity implements LoginViewImpl {
    private LoginPresenter mLoginPresenter;

    private ImageView mIvLoginWX;
    private CheckBox mCbAgreeAgreement;
    private TextView mTvRegisterAgreement;
    private ImageView mIvLoginSina;
    private ImageView mIvLoginQQ;
    private EditText mEdtPhone;
    private EditText mEdtAuthcode;
    private TextView mTvGetAuthcode;
    private Button mBtnLogingo;
    private TextView mTvAuthcodeErrorhint;
    /**
     * Both flags default to false and are set only from the ISOTHER and ISMESSAGE extras;
     * toHomeActivity branches on them.
     */
    private boolean is_other = false;
    private boolean is_message = false;
    public static final String ISOTHER = "is_other";
    public static final String ISMESSAGE = "is_message";
    /**
     * Result code handed back to the caller when the screen was opened with is_other.
     */
    public static int RESULTCODE = 2;

    @Override
    protected void initData() {
        // The presenter receives this activity as its LoginViewImpl. mEdtPhone is bound in
        // initView, so this block needs initView to have run first.
        mLoginPresenter = new LoginPresenter(this);
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getUserPhone(this))) {
            mEdtPhone.setText(SharedPreferencesUtil.getUserPhone(this));
            // Puts the cursor after the prefilled saved phone number so the user can keep typing
            // or delete from the end.
            mEdtPhone.setSelection(mEdtPhone.getText().length());
        }
    }

    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.string_title_loginactivity));
        setLeftOnclickListener(true);
        // Without an intent or extras, both flags stay false and a successful login goes to
        // HomeChangeActivity.
        if (getIntent() != null) {
            is_other = getIntent().getBooleanExtra(ISOTHER, false);
            is_message = getIntent().getBooleanExtra(ISMESSAGE, false);
        }
        mEdtPhone = findViewById(R.id.edt_phone);
        mEdtAuthcode = findViewById(R.id.edt_authcode);
        mTvGetAuthcode = findViewById(R.id.tv_get_authcode);
        mTvAuthcodeErrorhint = findViewById(R.id.tv_authcode_errorhint);
        mTvGetAuthcode.setOnClickListener(this);

        mBtnLogingo = findViewById(R.id.btn_logingo);
        mBtnLogingo.setOnClickListener(this);

        mCbAgreeAgreement = findViewById(R.id.cb_agree_agreement);
        mTvRegisterAgreement = findViewById(R.id.tv_register_agreement);
        mTvRegisterAgreement.setOnClickListener(this);

        mIvLoginWX = findViewById(R.id.iv_login_wechat);
        mIvLoginQQ = findViewById(R.id.iv_login_qq);
        mIvLoginSina = findViewById(R.id.iv_login_sina);
        mIvLoginWX.setOnClickListener(this);
        mIvLoginQQ.setOnClickListener(this);
        mIvLoginSina.setOnClickListener(this);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first; the switch below only handles this screen's own view
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_login_sina://新浪登录
                mLoginPresenter.loginSINA(this);
                break;

            case R.id.iv_login_wechat://微信登录
                mLoginPresenter.loginWX(this);
                break;

            case R.id.iv_login_qq://qq登录
                mLoginPresenter.loginQQ(this);
                break;

            case R.id.tv_register_agreement://登录协议
                goToActivity(this, UseragreementActivity.class);
                break;
            case R.id.tv_get_authcode://获取验证码
                mLoginPresenter.getCodeForInter();
                // The error hint is cleared each time a new code is requested or a login is
                // attempted, so an old message is not left showing.
                mTvAuthcodeErrorhint.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_logingo:
                mLoginPresenter.doLogin();
                mTvAuthcodeErrorhint.setVisibility(View.INVISIBLE);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPhone() {
        return EditTextUtils.getString(mEdtPhone);
    }

    @Override
    public String getCode() {
        return EditTextUtils.getString(mEdtAuthcode);
    }

    @Override
    public Context getContext() {
        return this;
    }

    //展示网络提示语句
    @Override
    public void setLoginErrorTxt(String errorTxt) {
        mTvAuthcodeErrorhint.setVisibility(View.VISIBLE);
        mTvAuthcodeErrorhint.setText(errorTxt);

    }

    @Override
    public void showGetCodeWait(long time) {
        // Integer division gives whole seconds: a time of 59500 shows "59s后重新发送". The label is
        // also disabled so it cannot be tapped during the countdown.
        mTvGetAuthcode.setText(time / 1000 + "s" + "后重新发送");
        mTvGetAuthcode.setEnabled(false);
        mTvGetAuthcode.setTextColor(getResources().getColor(R.color.tv_getauthcodewait_loginactivity));
        mTvGetAuthcode.setBackgroundResource(R.drawable.shape_authcode_wait);

    }

    @Override
    public void showGetCodeAgain() {
        // Re-enables the label and restores its normal colour and background once the countdown
        // ends.
        mTvGetAuthcode.setText("重新获取验证码");
        mTvGetAuthcode.setEnabled(true);
        mTvGetAuthcode.setTextColor(getResources().getColor(R.color.tv_getauthcode_stroke));
        mTvGetAuthcode.setBackgroundResource(R.drawable.shape_authcode);

    }

    @Override
    public boolean agreeUserAgreement() {
        // The presenter reads this checkbox state to decide whether login may proceed.
        return mCbAgreeAgreement.isChecked();
    }

    @Override
    public void hideCodeErrorHint() {
        mTvAuthcodeErrorhint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void toHomeActivity() {
        // is_other takes precedence over is_message. With is_other, no new screen is started and
        // the caller receives RESULTCODE with an empty intent. finish runs in all three cases.
        if (is_other) {
            Intent intent = new Intent();
            setResult(RESULTCODE, intent);
        } else if (is_message) {
            goToActivity(this, MessageActivity.class);
        } else {
            goToActivity(this, HomeChangeActivity.class);
        }
        finish();
    }

    @Override
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //强制隐藏键盘
        if (imm != null) {
            // The decor view's window token lets the keyboard be hidden whichever field currently
            // has focus; the null check skips this if the service is unavailable.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void changeFocus() {
        mEdtAuthcode.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Umeng SDK so a WeChat, QQ or Sina login started by the presenter
        // receives the other app's reply.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
}
