/*
 * Guide screen with a ViewPager and no title bar; the adapter's next-click callback is routed back
 * here and moves the pager forward.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import android.support.v4.view.ViewPager;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.home.adapter.GuidesViewpagerAdapter;

//***************************
// Description:新手引导界面
// ***************************
public class GuidesActivity extends BaseActivity implements GuidesViewpagerAdapter.OnNextFragmentClick {
    private ViewPager mViewpager;

    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_guides;
    }

    @Override
    protected void initView() {
        GuidesViewpagerAdapter guidesViewpagerAdapter = new GuidesViewpagerAdapter(getSupportFragmentManager(), this);
        guidesViewpagerAdapter.setOnNextFragmentClick(this);
        mViewpager = findViewById(R.id.vp);
        mViewpager.setAdapter(guidesViewpagerAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void OnNextFragmentClick() {
        // Jumps to page index 1 whichever page raised the click; mViewpager is set in initView,
        // which has to run before any click arrives.
        mViewpager.setCurrentItem(1);
    }
}
