/*
 * Shows the apply-for-refund layout under a title bar with a back image and a right title text
 * item whose click does nothing. initData calls getNetData, whose body is empty in this class, so
 * nothing is loaded. RefundsPresenter is created through createPresenter for the base MVP
 * activity.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.module.shop.order.presenter.RefundsPresenter;

/**
 * 申请退款
 */

public class RefundActivity extends MVPBaseActivity<IRefundView, RefundsPresenter> implements IRefundView {
    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    protected void initView() {
        setTitleCenter("申请退款");
        showMsg();
        setTitleLeftImg(R.drawable.titlebar_back);
        setLeftOnclickListener(true);
        setTitleRightTv("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_refund;
    }

    @Override
    protected RefundsPresenter createPresenter() {
        return new RefundsPresenter();
    }

    @Override
    public void getNetData() {

    }
}
