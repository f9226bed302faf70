/*
 * Read-only screen listing the stored guide details: name, document type, document number and
 * travel agency, all obtained through GuideInfoPresenter. The fields are filled again in every
 * onResume, so the values are re-read each time the screen comes back, for example after returning
 * from ReviseGuideInfoActivity, which the button opens.
 */
package com.renneren.gotiananmen.module.user.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.user.presenter.GuideInfoPresenter;

/**
 * 领队信息的界面
 */

public class GuideInfoActivity extends BaseActivity implements GuideInfoViewImpl {
    private TextView mTvName;
    private TextView mTvCertificateType;
    private TextView mTvTravelAgency;
    private TextView mTvCertificateNumber;
    private Button mBtnReverse;
    private GuideInfoPresenter mGuideInfoPresenter;
    private LinearLayout mLlyoutPapersType;

    @Override
    public int initRootLayout() {
        return R.layout.activity_guide_info;
    }

    @Override
    protected void initData() {
        // The presenter receives this activity as its view, and it must exist before onResume
        // reads from it.
        mGuideInfoPresenter = new GuideInfoPresenter(this);
    }

    @Override
    protected void initView() {
        setTitleCenter((getString(R.string.string_titlecenter_guideinfoactivity)));
        setLeftOnclickListener(true);

        mTvName = findViewById(R.id.tv_name);
        mTvCertificateType = findViewById(R.id.tv_certificate_type);
        mTvCertificateNumber = findViewById(R.id.tv_certificate_number);
        mTvTravelAgency = findViewById(R.id.tv_travel_agency);
        mBtnReverse = findViewById(R.id.btn_reverse);
        mBtnReverse.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so edits made on the revise screen appear when
        // the user returns.
        mTvName.setText(mGuideInfoPresenter.getName());
        mTvCertificateType.setText(mGuideInfoPresenter.getCardType());
        mTvCertificateNumber.setText(mGuideInfoPresenter.getIdNumber());
        mTvTravelAgency.setText(mGuideInfoPresenter.getTravelName());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_reverse:  //领队信息重新编辑按钮
                goToActivity(GuideInfoActivity.this, ReviseGuideInfoActivity.class);
                break;
        }
    }

    @Override
    public GuideInfoActivity getContext() {
        // Gives the presenter this activity as its context.
        return GuideInfoActivity.this;
    }
}
