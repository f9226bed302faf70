/*
 * Shows the user's coupon list by placing a CouponsFragment, created with "2" and the page title,
 * into the container view during initView; initData does nothing.
 */
package com.renneren.gotiananmen.module.user.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.shop.order.view.fragment.CouponsFragment;

public class MyCouponsActivity extends BaseActivity {
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleCenter("我的优惠券");
        setLeftOnclickListener(true);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        CouponsFragment couponsFragment = CouponsFragment.getInstance("2","我的优惠券");
        // replace removes any fragment already in the container, so the coupon list is never
        // stacked on another fragment there.
        ft.replace(R.id.container, couponsFragment);
        ft.commit();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_my_coupons;
    }
}
