/*
 * Screen for binding a phone number with a verification code, driven by BindMobilePresenter. The
 * activity gathers input and renders state: clicks go to the presenter, which reads the phone and
 * code back through getPhone and getCode and answers through the view callbacks. While the
 * presenter reports remaining time, the code button is disabled and shows a countdown;
 * showGetCodeAgain restores it. After a successful bind, the number is saved to preferences and
 * returned to the caller as the activity result.
 */
package com.renneren.gotiananmen.module.user.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.EditTextUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.user.presenter.BindMobilePresenter;
import com.renneren.gotiananmen.module.user.presenter.LoginPresenter;

/**
 * 绑定手机页面
 */
public class BindMobileActivity extends
        MVPBaseActivity<IBindMobileView, BindMobilePresenter>
        implements IBindMobileView{

    private EditText mEdtPhone;
    private EditText mEdtAuthcode;
    private TextView mTvGetAuthcode;
    private TextView mTvAuthcodeErrorhint;
    private Button mBtnLogingo;

    private LoginPresenter mLoginPresenter;
    private ImageView mIvLoginWX;
    private ImageView mIvLoginQQ;
    private ImageView mIvLoginSina;

    @Override
    public int initRootLayout() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_bind_mobile));

        setLeftOnclickListener(true);

        // 号码输入框
        mEdtPhone = findViewById(R.id.edt_phone);
        // 验证码输入框
        mEdtAuthcode = findViewById(R.id.edt_authcode);
        // 获取验证码按钮
        mTvGetAuthcode = findViewById(R.id.tv_get_authcode);
        // 验证码错误提示
        mTvAuthcodeErrorhint = findViewById(R.id.tv_authcode_errorhint);

        // Both clickable views route to onClick below, with this activity as their listener.
        mTvGetAuthcode.setOnClickListener(this);

        // 绑定按钮
        mBtnLogingo = findViewById(R.id.btn_logingo);
        mBtnLogingo.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        // Loads the initial data through the presenter as soon as the views are set up.
        getNetData();
    }

    @Override
    protected BindMobilePresenter createPresenter() {
        return new BindMobilePresenter();
    }

    @Override
    public void getNetData() {
        mPresenter.getNetData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_logingo: // 绑定按钮
                mPresenter.doBind();
                // The error hint is cleared on each new attempt so an old message does not linger.
                mTvAuthcodeErrorhint.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_get_authcode: // 获取验证码
                mPresenter.getCodeForInter();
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
    public void setLoginErrorTxt(String str) {
        // The hint is made visible before its text is set. The clicks and hideCodeErrorHint hide
        // it again with INVISIBLE, so the layout keeps its space.
        mTvAuthcodeErrorhint.setVisibility(View.VISIBLE);
        mTvAuthcodeErrorhint.setText(str);
    }

    @Override
    public void showGetCodeWait(long millisUntilFinished) {
        // Shows whole seconds by integer division, so 59500 ms displays as 59. The button stays
        // disabled until showGetCodeAgain enables it again.
        mTvGetAuthcode.setText(millisUntilFinished / 1000 + "s后重新发送");
        mTvGetAuthcode.setEnabled(false);
        mTvGetAuthcode.setTextColor(getResources().getColor(
                R.color.tv_getauthcodewait_loginactivity));
        mTvGetAuthcode
                .setBackgroundResource(R.drawable.shape_authcode_wait);
    }

    @Override
    public void showGetCodeAgain() {
        mTvGetAuthcode.setText("重新获取验证码");
        mTvGetAuthcode.setEnabled(true);
        mTvGetAuthcode.setTextColor(getResources().getColor(
                R.color.tv_getauthcode_stroke));
        mTvGetAuthcode
                .setBackgroundResource(R.drawable.shape_authcode);
    }


    @Override
    public void hideCodeErrorHint() {
        mTvAuthcodeErrorhint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the keyboard is hidden only when a manager is
        // available.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    0);
        }
    }

    @Override
    public void bindSuccess(String phone) {
        // The phone is stored before finishing. Result code RESULT_CODE_TWO with extra "bind_phone"
        // carries it back to the starting activity.
        SharedPreferencesUtil.saveData(this, "USER_INFO",
                "USER_PHONE", phone);

        Intent intent = new Intent();
        intent.putExtra("bind_phone", phone);
        setResult(PersonInformationActivity.RESULT_CODE_TWO, intent);
        finish();
    }

    @Override
    public void showToast(String msg) {
        Utils.showToastStr(this, msg, true);
    }

    @Override
    public void changeFocus() {
        // Moves input focus to the verification code field.
        mEdtAuthcode.requestFocus();
    }

}
