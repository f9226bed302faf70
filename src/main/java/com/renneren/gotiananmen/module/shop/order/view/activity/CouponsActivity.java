/*
 * Shows coupons as tabbed pages. initView sets up the title bar, binds a TabTitleAdapter to the
 * ViewPager and links the XTabLayout to it, then initData asks CouponsPresenter to load data. The
 * back arrow and the system back key both finish with result code 1 and an empty Intent, so the
 * caller gets the same result either way.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.view.xTabLayout.XTabLayout;
import com.renneren.gotiananmen.module.shop.order.adapter.TabTitleAdapter;
import com.renneren.gotiananmen.module.shop.order.presenter.CouponsPresenter;

/**
 * 优惠卷
 */
public class CouponsActivity extends MVPBaseActivity<ICouponsView, CouponsPresenter> implements ICouponsView {

    private XTabLayout mXTabLayout;
    private ViewPager mViewpager;
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    protected void initView() {
        setTitleCenter("优惠券");
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so the calling
                // screen must check for 1.
                setResult(1, mIntent);
                finish();

            }
        });
        setTitleLeftImg(R.drawable.titlebar_back);
        mXTabLayout = findViewById(R.id.xTabLayout);
        mViewpager = findViewById(R.id.viewpager);
        TabTitleAdapter titlePagerAdapter = new TabTitleAdapter(getSupportFragmentManager(),this);
        mViewpager.setAdapter(titlePagerAdapter);
        mViewpager.addOnPageChangeListener(onPageChangeListener);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setCurrentItem(0);
        // Linking is done last, once the adapter and the first page are set.
        mXTabLayout.setupWithViewPager(mViewpager);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_coupons;
    }

    @Override
    protected CouponsPresenter createPresenter() {
        return new CouponsPresenter();
    }

    @Override
    public void getNetData() {
        mPresenter.getNetData();
    }

    @Override
    public void onBackPressed() {
        // Same result as the title back arrow, so both exits look alike to the caller.
        Intent mIntent = new Intent();
        setResult(1, mIntent);
        finish();
    }
}
