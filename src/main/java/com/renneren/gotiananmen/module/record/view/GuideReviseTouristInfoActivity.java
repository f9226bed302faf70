/*
 * Edits or deletes one tourist entry made of a name, a certificate type and a certificate number.
 * initData builds the presenter, passing this activity as its view, and asks it to load data;
 * initViewBegin then fills the three fields from the presenter's getters. The presenter reads the
 * edits back through getName, getChooice and getPagerName, the picked type arrives through
 * setTvpaer, and deleteSuccess and changeInfoSuccess both just close the screen. initViewBegin
 * writes into the widgets, so it only works after initView has looked them up.
 */
package com.renneren.gotiananmen.module.record.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.EditTextUtils;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.record.presenter.GuideReviseTouristInfoPresenter;

public class GuideReviseTouristInfoActivity extends BaseActivity implements GuideReviseTouristInfoViewImpl {


    private EditText mTvName;
    private TextView mTvCertificateType;
    private EditText mEdtCertificateNumber;
    private RelativeLayout mRlyoutChoosePagerstype;
    private TextView mTvReverse;
    private TextView mTvDelete;
    /**
     * Null until initData runs; initViewBegin and every click handler depend on it.
     */
    private GuideReviseTouristInfoPresenter mGuideReviseTouristInfoPresenter;

    @Override
    protected void initData() {
        mGuideReviseTouristInfoPresenter = new GuideReviseTouristInfoPresenter(this);
        mGuideReviseTouristInfoPresenter.initData();
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.string_titlecenter_guideaddactivity));
        setLeftOnclickListener(true);
        mTvName = findViewById(R.id.tv_name);
        mTvCertificateType = findViewById(R.id.tv_certificate_type);
        mEdtCertificateNumber = findViewById(R.id.tv_certificate_number);
        mRlyoutChoosePagerstype = findViewById(R.id.rlyout_choose_pagerstype);
        mRlyoutChoosePagerstype.setOnClickListener(this);
        mTvReverse = findViewById(R.id.tv_reverse);
        mTvReverse.setOnClickListener(this);
        mTvDelete = findViewById(R.id.tv_delete);
        mTvDelete.setOnClickListener(this);
    }

    /**
     * Hides the keyboard for the whole window through the decor view's token, so it works
     * whichever field has focus; flags 0 adds no extra conditions, and nothing happens if the
     * input service is unavailable.
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The type row is not a text field, so any open keyboard is closed before the
            // presenter shows the picker.
            case R.id.rlyout_choose_pagerstype:
                hideInput();
                mGuideReviseTouristInfoPresenter.showWheelView();
                break;
            case R.id.tv_reverse:
                // Saving is left wholly to the presenter; the screen closes only when
                // changeInfoSuccess is called.
                mGuideReviseTouristInfoPresenter.updateInfo();
                break;
            case R.id.tv_delete:
                //弹出一个对话框，询问用户是否删除，删除后先调接口，然后关闭，接口返回成功，关闭此页面，
                HintPopView hintDialogView = new HintPopView(this,
                        getString(R.string.string_hintpop_title_guiderevisetouristinfoactivity),
                        getString(R.string.string_hintpop_left_guiderevisetouristinfoactivity),
                        getString(R.string.string_hintpop_right_guiderevisetouristinfoactivity),
                        R.layout.activity_guide_revise_touristinfo);
                hintDialogView.setOnIsSure(new HintPopView.OnIsSure() {
                    @Override
                    public void isSure(boolean isSure) {
                        // Declining leaves the entry and the screen as they are.
                        if (isSure) { //点击了确定
                            mGuideReviseTouristInfoPresenter.deleteInfo();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_guide_revise_touristinfo;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initViewBegin() {
        mTvName.setText(mGuideReviseTouristInfoPresenter.getUsername());
        // Moves the cursor after the last character; the presenter's name, like the ID number
        // below, must not be null here because its length is read.
        mTvName.setSelection(mGuideReviseTouristInfoPresenter.getUsername().length());
        mTvCertificateType.setText(mGuideReviseTouristInfoPresenter.getIdType());
        mEdtCertificateNumber.setText(mGuideReviseTouristInfoPresenter.getIdNumber());
        mEdtCertificateNumber.setSelection(mGuideReviseTouristInfoPresenter.getIdNumber().length());

    }

    @Override
    public void deleteSuccess() {
        finish();
    }

    @Override
    public void changeInfoSuccess() {
        finish();
    }

    @Override
    public String getName() {
        return EditTextUtils.getString(mTvName);
    }

    @Override
    public String getChooice() {
        // The type is read straight from the label, so it is whatever setTvpaer or initViewBegin
        // last wrote.
        return mTvCertificateType.getText().toString();
    }

    @Override
    public String getPagerName() {
        return EditTextUtils.getString(mEdtCertificateNumber);
    }

    @Override
    public void setTvpaer(String text) {
        mTvCertificateType.setText(text);
    }
}
