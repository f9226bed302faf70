/*
 * Screen for editing a tour guide's name, certificate type, certificate number and travel agency,
 * driven by ReviseGuideInfoPresenter. The presenter is given this activity as its view, so it can
 * read the current field values through the getters and call back setbeginData, showHintDialog,
 * complete or toHomeActivity. Saving comes from the right title text, and leaving comes from the
 * title back arrow or the back key; every route goes through the presenter. The certificate type
 * can't be typed: it is picked from a wheel of ConstantUtils.PAGERSTYPE values.
 */
package com.renneren.gotiananmen.module.user.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.EditTextUtils;
import com.renneren.gotiananmen.common.utils.WheelViewUtlis;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.user.presenter.ReviseGuideInfoPresenter;

import java.util.Arrays;

/**
 * 修改导游信息
 *
 */

public class ReviseGuideInfoActivity extends BaseActivity implements ReviseGuideInfoViewImpl {

    /**
     * Filled from the presenter in setbeginData and read back by getName.
     */
    private EditText mEdtTxtName;
    /**
     * A TextView rather than an EditText, so the certificate type only changes through the wheel
     * picker opened in onClick.
     */
    private TextView mTvCertificateType;
    private EditText mEdtTxtCertificateNumber;
    private EditText mEdtTxtTravelAgency;
    private RelativeLayout mLlyoutPapersType;
    private ReviseGuideInfoPresenter mReviseGuideInfoPresenter;

    @Override
    protected void initData() {
        // Passing this activity lets the presenter pull field values through the getters and push
        // results back through the view methods.
        mReviseGuideInfoPresenter = new ReviseGuideInfoPresenter(this);
        mReviseGuideInfoPresenter.initViewAbout();
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.string_titlecenter_reviseguideinfoactivity));
        // The right title text is the save action; the presenter reads whatever the fields hold at
        // click time.
        setTitleRightTv(getString(R.string.string_titleright_reviseguideinfoactivity), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReviseGuideInfoPresenter.saveGuideInfo();
            }
        });
        setLeftOnclickListener(true);
        // The title back arrow calls the same exitJudge as onBackPressed, so both ways out share
        // one check.
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReviseGuideInfoPresenter.exitJudge();
            }
        });


        mEdtTxtName = findViewById(R.id.edtTxt_name);
        mTvCertificateType = findViewById(R.id.tv_certificate_type);
        mEdtTxtCertificateNumber = findViewById(R.id.edtTxt_certificate_number);
        mEdtTxtTravelAgency = findViewById(R.id.edtTxt_travel_agency);
        mLlyoutPapersType = findViewById(R.id.llyout_papers_type);
        // The activity itself handles this row's click; onClick opens the certificate type picker.
        mLlyoutPapersType.setOnClickListener(this);
    }

    //隐藏键盘的方法
    @Override
    public void hideInput() {
        // Using the decor view's window token closes the keyboard whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void setbeginData() {
        mEdtTxtName.setText(mReviseGuideInfoPresenter.getName());
        mTvCertificateType.setText(mReviseGuideInfoPresenter.getCardType());
        // The number is filled from getIdNumber but read back through getCardNumber.
        mEdtTxtCertificateNumber.setText(mReviseGuideInfoPresenter.getIdNumber());
        mEdtTxtTravelAgency.setText(mReviseGuideInfoPresenter.getTravelName());
        // Puts the cursor after the prefilled name; for a two-character name the selection index
        // is 2.
        mEdtTxtName.setSelection(EditTextUtils.getString(mEdtTxtName).length());
    }

    @Override
    public void showHintDialog() {
        // Only a positive answer (issure true) closes the screen; any other answer leaves the user
        // editing.
        HintPopView hintDialogView = new HintPopView(ReviseGuideInfoActivity.this,
                getString(R.string.string_hintpop_title_reviseguideinfo),
                getString(R.string.string_hintpop_left_reviseguideinfo),
                getString(R.string.string_hintpop_tright_reviseguideinfo),
                R.layout.activity_revise_guide_info);
        hintDialogView.setOnIsSure(new HintPopView.OnIsSure() {
            @Override
            public void isSure(boolean issure) {
                if (issure) {
                    ReviseGuideInfoActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void complete() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first, then the certificate type row is checked here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyout_papers_type: //证件类型
                // The keyboard is hidden first so it doesn't cover the wheel.
                hideInput();
                WheelViewUtlis wheelViewUtlis = new WheelViewUtlis(ReviseGuideInfoActivity.this, Arrays.asList(ConstantUtils.PAGERSTYPE));
                wheelViewUtlis.setOnSelectedString(new WheelViewUtlis.OnSelectedString() {
                    @Override
                    public void onSelectedString(String string) {
                        // The picked string becomes the value getCardType later returns to the
                        // presenter.
                        mTvCertificateType.setText(string);
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key doesn't finish directly; the presenter decides through exitJudge.
        mReviseGuideInfoPresenter.exitJudge();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_revise_guide_info;
    }


    //获取编辑姓名
    @Override
    public String getName() {
        return EditTextUtils.getString(mEdtTxtName);
    }

    //获取编辑证件类型
    @Override
    public String getCardType() {
        // Read straight from the TextView, since the type field isn't an EditText.
        return mTvCertificateType.getText().toString();
    }

    //获取编辑证件号码
    @Override
    public String getCardNumber() {
        return EditTextUtils.getString(mEdtTxtCertificateNumber);
    }

    //获取编辑单位
    @Override
    public String getTravelName() {
        return EditTextUtils.getString(mEdtTxtTravelAgency);
    }

    //获取当前页面的context
    @Override
    public Context getContext() {
        return ReviseGuideInfoActivity.this;
    }

    @Override
    public void toHomeActivity() {
        // Only finishes this screen, as complete does.
        finish();
    }
}
