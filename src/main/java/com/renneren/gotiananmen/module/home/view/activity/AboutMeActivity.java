/*
 * Screen for the about page: it sets the centered title and the left-button action, then places a
 * new AboutMeFragment in the container view. Its data hooks are empty, and its presenter is a
 * plain AboutMePresenter.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.module.home.presenter.AboutMePresenter;
import com.renneren.gotiananmen.module.home.view.fragment.AboutMeFragment;

/**
 * Description:关于我们
 */
public class AboutMeActivity extends MVPBaseActivity<AboutMeViewImpl, AboutMePresenter> implements AboutMeViewImpl {
    @Override
    protected void initData() {

    }

    @Override
    public void getNetData() {

    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_user));
        setLeftOnclickListener(true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        AboutMeFragment mPullToZoomFragment = new AboutMeFragment();
        // replace drops whatever fragment the container already holds; commit schedules the change
        // rather than running it at once.
        fragmentTransaction.replace(R.id.container, mPullToZoomFragment);
        fragmentTransaction.commit();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_about_me;
    }

    @Override
    protected AboutMePresenter createPresenter() {
        return new AboutMePresenter();
    }
}
